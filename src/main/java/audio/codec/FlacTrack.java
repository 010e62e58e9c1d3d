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
    public BitDepth2 getBitDepth() {
        return BitDepth2.fromBits(source.getBitsPerSample());
    }

    @Override
    public int getBitrate() {
        return (getBitDepth().getBytes() * getChannelCount()) * getSampleRate();
    }

    @Override
    public int getChannelCount() {
        return source.getChannelCount();
    }

    @Override
    public NumericType getGainMode() {
        return NumericType.NONE;
    }

    @Override
    public int getDurationSeconds() {
        return  (int) (getTotalSamples() / getBitrate());
    }

    @Override
    public long getTotalSamples() {
        return source.getTotalSamples() * getChannelCount() * getBitDepth().getBytes();
    }

    @Override
    public String getTrackName() {
        return "NoTrackName";
    }

    @Override
    public int getTrackNumber() {
        return -1;
    }

    @Override
    public AudioFormat2 getCodec() {
        return AudioFormat2.FLAC;
    }

    public TagParser getMetadata() {
        return metadata;
    }

    @Override
    public Object getExtra() {
        return getMetadata();
    }
}
