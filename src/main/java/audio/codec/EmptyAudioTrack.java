/*
 * Describes a track with fixed parameters and no audio data. Sample rate, sample count, channel
 * count and bit layout come from the constructor, while byte rate, data size and duration are
 * derived from them. The buffer is a zero-length ByteBuffer.
 */
package audio.codec;

import java.nio.ByteBuffer;

public class EmptyAudioTrack implements AudioInfo {
	private final int sampleRate;
	private final BitDepth2 channelLayout;
	private final int channelCount;
	private final int sampleCount;

	EmptyAudioTrack(int sampleRate, int sampleCount, int channelCount,
			BitDepth2 channelLayout) {
		this.sampleRate = sampleRate;
		this.sampleCount = sampleCount;
		this.channelCount = channelCount;
		this.channelLayout = channelLayout;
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
		// Bytes per second, e.g. 2 bytes × 2 channels × 44100 Hz = 176400.
		return getChannelLayout().getBytes() * getChannelCount()
				* getSampleRate();
	}

	@Override
	public int getChannelCount() {
		return channelCount;
	}

	@Override
	public NumericType getSampleFormat() {
		return NumericType.NONE;
	}

	@Override
	public int getDurationSeconds() {
		// Integer division truncates: 400000 bytes / 176400 bytes per second gives 2.
		return (int) (getDataSize() / getByteRate());
	}

	@Override
	public long getDataSize() {
		// The cast to long comes before the multiplication, so large sample counts do not overflow
		// int.
		return (long) sampleCount * channelCount * getChannelLayout().getBytes();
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
		return AudioFormat2.ALAC;
	}

	@Override
	public Object getBuffer() {
		return getEmptyBuffer();
	}

	public ByteBuffer getEmptyBuffer() {
		return ByteBuffer.allocate(0);
	}
}
