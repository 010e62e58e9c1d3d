/*
 * Presents FLAC stream info and a tag parser as AudioInfo, deriving byte rate, data size and
 * duration from sample count, channel count and bytes per sample.
 */
package audio.codec;

public class FlacTrack implements AudioInfo {
    private final StreamInfo source;
    private final TagParser metadata;

    public FlacTrack(StreamInfo source, TagParser metadata) {
        this.source = source;
        this.metadata = metadata;
    }

    @Override
    public int getSampleRate() {
        return source.getSampleRate();
    }

    @Override
    public BitDepth2 getChannelLayout() {
        return BitDepth2.fromBits(source.getBitsPerSample());
    }

    @Override
    public int getByteRate() {
        // For example, 2 bytes per sample, 2 channels and 44100 Hz give 176400 bytes per second.
        return (getChannelLayout().getBytes() * getChannelCount()) * getSampleRate();
    }

    @Override
    public int getChannelCount() {
        return source.getChannelCount();
    }

    @Override
    public NumericType getSampleFormat() {
        return NumericType.NONE;
    }

    @Override
    public int getDurationSeconds() {
        // Integer division truncates to whole seconds; a zero byte rate throws
        // ArithmeticException.
        return  (int) (getDataSize() / getByteRate());
    }

    @Override
    public long getDataSize() {
        return source.getTotalSamples() * getChannelCount() * getChannelLayout().getBytes();
    }

    @Override
    public String getLabel() {
        return "NoTrackName";
    }

    @Override
    public int getBitDepth() {
        return -1;
    }

    @Override
    public AudioFormat2 getContainer() {
        return AudioFormat2.FLAC;
    }

    public TagParser getMetadata() {
        return metadata;
    }

    @Override
    public Object getBuffer() {
        // The buffer returned is the tag parser.
        return getMetadata();
    }
}
