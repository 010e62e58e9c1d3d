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
		this.bitDepth = BitDepth2.fromBits( bits );
		this.sampleRate = sampleRate;
		channelCount = channels;
		this.duration = duration;
	}
	

	@Override
	public int getChannels()
	{
		return channelCount;
	}


	@Override
	public BitDepth2 getSampleType()
	{
		return bitDepth;
	}


	@Override
	public int getFrameSize()
	{
		return getSampleSize() * getSampleType().getBytes() * getChannels();
	}


	@Override
	public int getSampleSize()
	{
		return sampleRate;
	}


	@Override
	public int getFrameCount()
	{
		return (int) duration;
	}


	@Override
	public NumericType getCodec()
	{
		return NumericType.NONE;
	}


	@Override
	public long getDataLength()
	{
		return (long) (duration * getFrameSize());
	}


	@Override
	public String getName()
	{
		return "No Name";
	}


	@Override
	public int getBitDepth()
	{
		return 0;
	}


	@Override
	public AudioFormat2 getFileType()
	{
		return AudioFormat2.AAC;
	}


	public ByteBuffer emptyBuffer()
	{
		return ByteBuffer.allocate(0);
	}


	@Override
	public Object getRawData()
	{
		return emptyBuffer();
	}
}
