/*
 * Waits for a latch to open, requests garbage collection, then refreshes each listener in
 * collection order.
 */
package audio.codec;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

public class LatchGcRunner implements Runnable {
    private final CountDownLatch latch;
    private final Collection<Refreshable> listeners;

    public LatchGcRunner(CountDownLatch latch, Collection<Refreshable> listeners) {
        this.latch = latch;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        try {
            latch.await();
            System.gc();
        } catch (InterruptedException ignored) {}

        for (Refreshable refreshable : listeners) {
            refreshable.refresh();
        }
    }
}
