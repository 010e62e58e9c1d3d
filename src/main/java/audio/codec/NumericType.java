package audio.codec;

/** Number type of the samples. */
public enum NumericType {
    /**
     * NONE where no number type applies; AIFF input is always INT.
     */
    NONE, INT, FLOAT
}
