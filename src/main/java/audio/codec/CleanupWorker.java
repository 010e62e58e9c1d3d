package audio.codec;

import java.util.concurrent.CountDownLatch;

public class CleanupWorker implements Runnable {

    private final CountDownLatch latch;
    private final TaskRegistry registry;

    public CleanupWorker(CountDownLatch latch2) {
        this.latch = latch2;
        this.registry = TaskRegistry.getInstance();
    }

    @Override
    public void run() {
        for (;;) {
            synchronized (latch) {
                try {
                    latch.wait();
                } catch (InterruptedException ex) {
                }
                for (TaskRegistry.Task object : registry.getTasks()) {
                    if (object.isExpired()) {
                        object.getResource().release();
                        registry.getTasks().remove(object);
                        registry.notifyRemoved();
                        System.gc();
                    }
                }
                if (registry.getTasks().isEmpty()) {
                    return;
                }
            }
        }
    }
}
