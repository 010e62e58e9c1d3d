package audio.codec;

/**
 * Playback states, each with the button label shown to the user while in that state.
 */
public enum PlaybackState {
    RUNNING("Stop"),
    PAUSED("Go on"),
    STOPPED("Start"),
    STOPPING("Wait...");
    private final String label;

    private PlaybackState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
