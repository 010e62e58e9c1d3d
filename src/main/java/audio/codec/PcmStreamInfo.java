/*
 * Describes a PCM stream from a javax AudioFormat and a byte length supplied by the caller,
 * deriving rate, depth and duration from them. Label, bit depth, sample format and buffer return
 * fixed values.
 */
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
	public BitDepth2 getChannelLayout() {
		return BitDepth2.fromBits(format.getSampleSizeInBits());
	}

	@Override
	public int getByteRate() {
		// Bytes per second, e.g. 44100 Hz * 2 channels * 2 bytes = 176400.
		return getSampleRate() * getChannelCount() * getChannelLayout().getBytes();
	}

	@Override
	public int getChannelCount() {
		return format.getChannels();
	}

	@Override
	public NumericType getSampleFormat() {
		return NumericType.NONE;
	}

	@Override
	public int getDurationSeconds() {
		// Integer division drops part seconds: 352800 bytes at 176400 per second gives 2.
		return byteLength / getByteRate();
	}

	@Override
	public long getDataSize() {
		return byteLength;
	}

	@Override
	public String getLabel() {
		return "No name";
	}

	@Override
	public int getBitDepth() {
		return 0;
	}

	@Override
	public AudioFormat2 getContainer() {
		return AudioFormat2.MP3;
	}

	public ByteBuffer emptyBuffer() {
		return ByteBuffer.allocate(0);
	}

	@Override
	public Object getBuffer() {
		return emptyBuffer();
	}
}
