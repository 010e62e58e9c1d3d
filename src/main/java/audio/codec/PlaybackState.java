package audio.codec;

public enum PlaybackState {
    RUNNING("Stop"),
    PAUSED("Go on"),
    STOPPED("Start"),
    STOPPING("Wait...");
    private final String label;

    private PlaybackState(String state) {
        this.label = state;
    }

    public String getLabel() {
        return label;
    }
}
