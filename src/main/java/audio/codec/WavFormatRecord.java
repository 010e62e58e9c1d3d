/*
 * Stores AudioInfo values in plain fields, either passed one by one or snapshotted from another
 * AudioInfo. Sample rate, sample format, label, bit depth, container and buffer can only be set
 * through a constructor. Channel layout, byte rate, channel count, duration and data size also
 * have setters, so they can be adjusted after copying.
 */
package audio.codec;

public class WavFormatRecord<T> implements AudioInfo {

    private int sampleRate;
    private BitDepth2 channelLayout;
    private int byteRate;
    private int channelCount;
    private NumericType sampleFormat;
    private int durationSeconds;
    private long dataSize;
    private String label;
    private int bitDepth;
    private AudioFormat2 container;
    private T buffer;
    /**
     * Leaves every numeric field at 0 and every reference field at null.
     */
    public WavFormatRecord() {
    }
    public WavFormatRecord(int sampleRate, BitDepth2 channelLayout, int byteRate, int channelCount, NumericType sampleFormat, int durationSeconds, long dataSize, String label, int bitDepth, AudioFormat2 container, T buffer) {
        this.sampleRate = sampleRate;
        this.channelLayout = channelLayout;
        this.byteRate = byteRate;
        this.channelCount = channelCount;
        this.sampleFormat = sampleFormat;
        this.durationSeconds = durationSeconds;
        this.dataSize = dataSize;
        this.label = label;
        this.bitDepth = bitDepth;
        this.container = container;
        this.buffer = buffer;
    }

    /**
     * Calls each getter of the source once and keeps the results, so later changes to the source
     * do not reach this record. The buffer reference is stored exactly as the source returns it.
     * For example, copying a WavFormatView yields the label "No name", the container WAV and a
     * zero-length ByteBuffer.
     */
    public WavFormatRecord(AudioInfo<T> info) {
        this(info.getSampleRate(), info.getChannelLayout(), info.getByteRate(), info.getChannelCount(), info.getSampleFormat(), info.getDurationSeconds(), info.getDataSize(), info.getLabel(), info.getBitDepth(), info.getContainer(), info.getBuffer());
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public BitDepth2 getChannelLayout() {
        return channelLayout;
    }

    @Override
    public int getByteRate() {
        return byteRate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public NumericType getSampleFormat() {
        return sampleFormat;
    }

    @Override
    public int getDurationSeconds() {
        return durationSeconds;
    }

    @Override
    public long getDataSize() {
        return dataSize;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getBitDepth() {
        return bitDepth;
    }

    @Override
    public AudioFormat2 getContainer() {
        return container;
    }

    @Override
    public T getBuffer() {
        return buffer;
    }

    /**
     * Together with the setters below, this lets derived values such as duration be recomputed
     * after construction without rebuilding the record.
     */
    public void setChannelLayout(BitDepth2 channelLayout) {
        this.channelLayout = channelLayout;
    }

    public void setByteRate(int byteRate ) {
        this.byteRate = byteRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setDataSize(long dataSize ) {
        this.dataSize = dataSize;
    }
}
