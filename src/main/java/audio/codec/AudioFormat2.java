/*
 * Lists the audio sources the program knows, each paired with a file extension and a PCM, DSD or
 * NONE sample type.
 */
package audio.codec;

public enum AudioFormat2 {
    /**
     * ALAC and AAC both map to "m4a", so the extension alone cannot tell them apart.
     */
    ALAC("m4a", SampleType.PCM),
    AAC("m4a", SampleType.PCM),
    WAV("wav", SampleType.PCM),
    FLAC("flac", SampleType.PCM),
    DSF("dsf", SampleType.DSD),
    DFF("dff", SampleType.DSD),
    MP3("mp3", SampleType.PCM),
    AIFF("aif", SampleType.PCM),
    /**
     * AUDIO_IN, TCP_IN and NONE have an empty extension.
     */
    AUDIO_IN("", SampleType.PCM),
    TCP_IN("", SampleType.PCM),
    TEMP("tmp", SampleType.NONE),
    NONE("", SampleType.NONE);
    private final String extension;
    private final SampleType sampleType;

    private AudioFormat2(String extension, SampleType sampleType) {
        this.extension = extension;
        this.sampleType = sampleType;
    }

    public String getExtension() {
        return extension;
    }

    public SampleType getSampleType() {
        return sampleType;
    }

    @Override
    public String toString() {
        // For DSF and DFF the text gets a suffix, for example "DSF - (DSD)"; every other constant
        // shows its plain name.
        if ((this == DFF) || (this == DSF)) {
            return super.toString() + " - (" + "DSD" + ')';
        }
        return super.toString();
    }
}
