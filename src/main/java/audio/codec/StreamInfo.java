/*
 * Parses a STREAMINFO block in its fixed bit order and keeps the block size, rate, channel count,
 * sample width and total samples; the getters return what the constructor read.
 */
package audio.codec;

import java.io.IOException;

/**
 * The STREAMINFO metadata block.
 */
public class StreamInfo extends Block
{
    private final int maxBlockSize;
    private final int sampleRate;
    private final int channelCount;
    private final int bitsPerSample;
    private final long totalSamples;

    public StreamInfo( BitReader reader, int length, boolean last ) throws IOException
    {
        super(last, length);
        reader.skip(16); // minimum block size
        maxBlockSize = reader.readBits(16);
        reader.skip(48); // minimum and maximum frame size
        sampleRate = reader.readBits(20);
        // Both fields are stored minus one, so 3 bits give 1 to 8 channels and 5 bits give 1 to 32
        // bits.
        channelCount = reader.readBits(3) + 1;
        bitsPerSample = reader.readBits(5) + 1;
        totalSamples = reader.readLong(36);
        // The fields read so far take 16+16+48+20+3+5+36 = 144 bits, which is 18 bytes, so the
        // rest of the block follows by its length.
        reader.readBytes(null, length - 18); // MD5 signature
    }

    public int getMaxBlockSize()
    { return maxBlockSize; }

    public int getSampleRate()
    { return sampleRate; }

    public int getChannelCount()
    { return channelCount; }

    public int getBitsPerSample()
    { return bitsPerSample; }

    /** @return samples per channel, 0 when unknown */
    public long getTotalSamples()
    { return totalSamples; }
}
