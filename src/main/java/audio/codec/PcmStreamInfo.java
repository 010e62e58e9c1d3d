package audio.codec;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

class PcmStreamInfo implements AudioInfo {
	private AudioFormat format;
	private int byteLength;

	public PcmStreamInfo(AudioFormat format, int byteLength)  {
		this.format = format;
		this.byteLength = byteLength;
	}

	@Override
	public int getSampleRate() {
		return (int) format.getSampleRate();
	}

	@Override
	public BitDepth2 getBitDepth() {
		return BitDepth2.fromBits(format.getSampleSizeInBits());
	}

	@Override
	public int getBitRate() {
		return getSampleRate() * getChannels() * getBitDepth().getBytes();
	}

	@Override
	public int getChannels() {
		return format.getChannels();
	}

	@Override
	public NumericType getChannelMode() {
		return NumericType.NONE;
	}

	@Override
	public int getFrameCount() {
		return byteLength / getBitRate();
	}

	@Override
	public long getLength() {
		return byteLength;
	}

	@Override
	public String getName() {
		return "No name";
	}

	@Override
	public int getPadding() {
		return 0;
	}

	@Override
	public AudioFormat2 getFileType() {
		return AudioFormat2.MP3;
	}

	public ByteBuffer emptyBuffer() {
		return ByteBuffer.allocate(0);
	}

	@Override
	public Object getExtraData() {
		return emptyBuffer();
	}
}
