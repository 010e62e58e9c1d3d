/*
 * Supplies AudioInfo from four constructor values, deriving byte rate and data size from them
 * instead of reading any file.
 */
package audio.codec;

import java.nio.ByteBuffer;

// Audio info built from fixed values; reports the AAC file type.
class FixedFormat
	implements AudioInfo
{
	private final BitDepth2 bitDepth;
	private final int sampleRate, channelCount;
	private final double duration;
	
	
	public FixedFormat( int bits, int sampleRate, int channels, double duration )
	{
		// The bit count is mapped to a BitDepth2 once here, and getChannelLayout returns that
		// depth.
		this.bitDepth = BitDepth2.fromBits( bits );
		this.sampleRate = sampleRate;
		channelCount = channels;
		this.duration = duration;
	}
	

	@Override
	public int getChannelCount()
	{
		return channelCount;
	}


	@Override
	public BitDepth2 getChannelLayout()
	{
		return bitDepth;
	}


	@Override
	public int getByteRate()
	{
		// Bytes per second: 44100 Hz × 2 bytes × 2 channels gives 176400.
		return getSampleRate() * getChannelLayout().getBytes() * getChannelCount();
	}


	@Override
	public int getSampleRate()
	{
		return sampleRate;
	}


	@Override
	public int getDurationSeconds()
	{
		// The cast truncates, so 2.9 seconds reports 2.
		return (int) duration;
	}


	@Override
	public NumericType getSampleFormat()
	{
		return NumericType.NONE;
	}


	@Override
	public long getDataSize()
	{
		// Uses the fractional duration, so 1.5 s at 176400 bytes per second gives 264600 bytes.
		return (long) (duration * getByteRate());
	}


	@Override
	public String getLabel()
	{
		return "No Name";
	}


	@Override
	public int getBitDepth()
	{
		return 0;
	}


	@Override
	public AudioFormat2 getContainer()
	{
		return AudioFormat2.AAC;
	}


	public ByteBuffer emptyBuffer()
	{
		return ByteBuffer.allocate(0);
	}


	@Override
	public Object getBuffer()
	{
		return emptyBuffer();
	}
}
