package audio.codec;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * What the tasks of one run share: the slots that bound how many files are
 * worked on at once, and a latch that reaches zero when every file is done.
 */
public class SyncPrimitives {

    private final Semaphore semaphore;
    private final CountDownLatch latch;

    /**
     * @param threads the number of files worked on at once
     * @param files the number of files of the run
     */
    public SyncPrimitives(int threads, int files) {
        this.semaphore = new Semaphore(threads);
        this.latch = new CountDownLatch(files);
    }

    public Semaphore getSemaphore() {
        return semaphore;
    }

    public CountDownLatch getLatch() {
        return latch;
    }
}
