/*
 * Runs as a background loop that sleeps on the latch's monitor and, on each wake, releases and
 * removes expired registry tasks, returning once the registry holds none.
 */
package audio.codec;

import java.util.concurrent.CountDownLatch;

public class CleanupWorker implements Runnable {

    private final CountDownLatch latch;
    private final TaskRegistry registry;

    public CleanupWorker(CountDownLatch latch) {
        this.latch = latch;
        this.registry = TaskRegistry.getInstance();
    }

    @Override
    public void run() {
        for (;;) {
            synchronized (latch) {
                try {
                    // Uses the latch as a plain monitor, so some other thread must call notify on
                    // the same latch object to wake this loop.
                    latch.wait();
                } catch (InterruptedException ex) {
                }
                for (TaskRegistry.Task entry : registry.getTasks()) {
                    if (entry.isExpired()) {
                        entry.getResource().release();
                        registry.getTasks().remove(entry);
                        registry.notifyRemoved();
                        // After each removal, listeners are notified and a garbage collection is
                        // requested.
                        System.gc();
                    }
                }
                // The empty check runs only after a wake, so the worker stays blocked on the latch
                // until it is notified again.
                if (registry.getTasks().isEmpty()) {
                    return;
                }
            }
        }
    }
}
