package audio.codec;

import java.nio.ByteBuffer;

/**
 * The format of an AIFF file, read from the chunks of its {@link AudioSource}.
 */
public class AudioFileInfo implements AudioInfo<ByteBuffer> {
    private final AudioSource source;

    public AudioFileInfo(AudioSource source) {
        this.source = source;
    }

    /** @return whether the samples are little-endian (AIFC compression "sowt") */
    public boolean hasMagicTag() {
        return new String(source.getComment().getCompressionType()).equals("sowt");
    }

    @Override
    public int getSampleRate() {
        return (int) source.getComment().getSampleRate();
    }

    /** @return the sample width; samples of other sizes are stored left-justified in whole bytes */
    @Override
    public BitDepth2 getChannelLayout() {
        // Rounds the bit count up to whole bytes: a sample size of 20 gives (20 + 7) / 8 * 8 = 24
        // bits.
        return BitDepth2.fromBits((source.getComment().getSampleSize() + 7) / 8 * 8);
    }

    @Override
    public int getByteRate() {
        return getSampleRate() * getChannelCount() * getChannelLayout().getBytes();
    }

    @Override
    public int getChannelCount() {
        return source.getComment().getChannelCount();
    }

    @Override
    public NumericType getSampleFormat() {
        return NumericType.INT;
    }

    @Override
    public int getDurationSeconds() {
        // Integer division gives whole seconds: 96000 frames at 48000 Hz give 2. A sample rate of
        // 0 throws ArithmeticException.
        return source.getComment().getFrameCount() / getSampleRate();
    }

    @Override
    public long getDataSize() {
        // Widened to long before multiplying, so large files do not overflow int: 96000 frames × 2
        // channels × 3 bytes = 576000.
        return (long) source.getComment().getFrameCount() * getChannelCount() * getChannelLayout().getBytes();
    }

    @Override
    public String getLabel() {
        return "No name";
    }

    @Override
    public int getBitDepth() {
        return (int) source.getDataStart();
    }

    @Override
    public AudioFormat2 getContainer() {
        return AudioFormat2.AIFF;
    }

    @Override
    public ByteBuffer getBuffer() {
        // An empty buffer, not null, when the source has no tag.
        return source.getTag() != null ? source.getTag().getBuffer() : ByteBuffer.allocate(0);
    }
}
