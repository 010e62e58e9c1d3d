package audio.codec;

import com.ixtavik.feo.gui.main.ConversionTask;
import com.ixtavik.feo.gui.main.PanelState;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A pass over one file. Progress is counted in frames; each time it passes
 * another step, the pass's {@link Task#execute()} moves its progress bar on.
 */
public abstract class BaseTask implements Callable<ConversionTask>, Task {

    private ConversionTask task;
    private final PanelState settings;
    private final SyncPrimitives sync;
    private long progress;
    private long stepSize = 1;
    private long stepsDone;

    protected BaseTask(ConversionTask task, PanelState settings, SyncPrimitives sync) {
        this.task = task;
        this.settings = settings.copy();
        this.sync = sync;
        if (task != null) {
            register(this);
        }
    }

    public ConversionTask getTask() {
        return task;
    }

    public void setTask(ConversionTask task) {
        this.task = task;
    }

    /** @return this task's own copy of the settings */
    public PanelState getSettings() {
        return settings;
    }

    /** Registers the file of a task, which then holds a slot until {@link #cleanup()}. */
    public void register(BaseTask task) {
        TaskRegistry.getInstance().register(task);
    }

    public Semaphore getSemaphore() {
        return sync.getSemaphore();
    }

    /** @return whether the run still goes on */
    public boolean isActive() {
        PlaybackState state = TaskRegistry.getInstance().getPlaybackState();
        return state == PlaybackState.RUNNING || state == PlaybackState.PAUSED;
    }

    /** Marks the file as done: its slot is freed and the run's latch counts down. */
    public void cleanup() {
        TaskRegistry.getInstance().expire(task);
        CountDownLatch latch = sync.getLatch();
        synchronized (latch) {
            latch.countDown();
            latch.notifyAll();
        }
    }

    /** Starts counting anew, towards the given number of steps. */
    public void setTotalSteps(int steps) {
        progress = 0;
        stepsDone = 0;
    }

    /** @param size the frames of one step */
    public void setStepSize(int size) {
        stepSize = Math.max(1, size);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /** Calls {@link Task#execute()} once for each step the progress has passed. */
    public void advance() {
        while (progress >= (stepsDone + 1) * stepSize) {
            stepsDone++;
            execute();
        }
    }

    public void log(String message) {
        Logger.getLogger(getClass().getName()).log(Level.FINE, message);
    }

    public String getLogPrefix() {
        return task.getFile().getName() + ": ";
    }
}
