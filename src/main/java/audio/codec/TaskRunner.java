package audio.codec;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The window shown while dropped or chosen files are scanned. It runs the
 * attached scan in a thread of its own and closes when the scan ends.
 */
public class TaskRunner extends JDialog {

    private static final long serialVersionUID = 1L;

    private Runnable task;
    private volatile Thread thread;

    public TaskRunner(Frame owner, boolean modal) {
        super(owner, "Scanning", modal);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        panel.add(new JLabel("Scanning files..."), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        add(panel);
        pack();
        setLocationRelativeTo(owner);
    }

    /** @param task the scan this window runs */
    public void attach(Runnable task) {
        this.task = task;
    }

    /**
     * Runs the scan and shows this window until the scan ends; a modal window
     * holds the caller until then. Call it on the event dispatch thread.
     */
    public void start() {
        thread = new Thread(() -> {
            try {
                task.run();
            } finally {
                SwingUtilities.invokeLater(() -> setVisible(false));
            }
        });
        thread.start();
        setVisible(true);
    }

    /** Stops the scan that still goes on, if any, and waits for it to end. */
    public void stopScanning() {
        Thread running = thread;
        if (running != null) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
