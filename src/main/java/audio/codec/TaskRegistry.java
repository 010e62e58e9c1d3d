package audio.codec;

import com.ixtavik.feo.gui.main.ConversionTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * The files of the running run, each holding a slot until it is done, and the
 * playback state. The registry itself is the pause monitor: paused tasks wait
 * on it and {@link #setPlaybackState} wakes them.
 */
public final class TaskRegistry {

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile PlaybackState playbackState = PlaybackState.STOPPED;
    private volatile Semaphore slots;

    private TaskRegistry() {
    }

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the file of a task once.
     *
     * @param task the task whose file holds a slot of its semaphore
     */
    public synchronized void register(BaseTask task) {
        slots = task.getSemaphore();
        for (Task entry : tasks) {
            if (entry.owner == task.getTask()) {
                return;
            }
        }
        tasks.add(new Task(task.getTask(), task.getSemaphore()));
    }

    /** Marks the file of a task as done, so that its slot is freed. */
    public void expire(ConversionTask owner) {
        for (Task entry : tasks) {
            if (entry.owner == owner) {
                entry.expired = true;
            }
        }
    }

    public List<Task> getTasks() {
        return tasks;
    }

    /** Wakes the tasks that wait for a slot. */
    public void notifyRemoved() {
        Semaphore semaphore = slots;
        if (semaphore != null) {
            synchronized (semaphore) {
                semaphore.notifyAll();
            }
        }
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    /** Sets the state and wakes the paused tasks. */
    public synchronized void setPlaybackState(PlaybackState state) {
        playbackState = state;
        notifyAll();
    }

    /** A registered file. */
    public static final class Task {
        private final ConversionTask owner;
        private final Semaphore resource;
        private volatile boolean expired;

        Task(ConversionTask owner, Semaphore resource) {
            this.owner = owner;
            this.resource = resource;
        }

        public boolean isExpired() {
            return expired;
        }

        /** @return the semaphore whose slot the file holds */
        public Semaphore getResource() {
            return resource;
        }
    }
}
