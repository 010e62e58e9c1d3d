package audio.codec;

/** Kind of sample data. */
public enum SampleType {
    /**
     * PCM is multibit samples, DSD one-bit streams; NONE where neither applies.
     */
    PCM, DSD, NONE
}
