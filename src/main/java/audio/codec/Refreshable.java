package audio.codec;

/**
 * Something shown to the user that is brought up to date when a run ends.
 */
public interface Refreshable {

    /**
     * Called once a run has ended; MainFrame moves its work to the event thread.
     */
    void refresh();
}
