/*
 * Presents a parsed RIFF chunk as AudioInfo without copying it, so each getter reads the chunk's
 * format header or body on every call. Label, container and buffer do not depend on the chunk.
 */
package audio.codec;

import java.nio.ByteBuffer;

public class WavFormatView implements AudioInfo {

	private final RiffChunk source;

	public WavFormatView(RiffChunk source) {
		this.source = source;
	}

	@Override
	public int getSampleRate() {
		return source.getHeader().getSampleRate();
	}

	@Override
	public BitDepth2 getChannelLayout() {
		// The layout is derived from the header's bits-per-sample, while getBitDepth reads the
		// body instead.
		return BitDepth2.fromBits(source.getHeader().getBitsPerSample());
	}

	@Override
	public int getByteRate() {

		return source.getHeader().getByteRate();
	}

	@Override
	public int getChannelCount() {

		return source.getHeader().getNumChannels();
	}

	@Override
	public NumericType getSampleFormat() {

		// WAVE format tag 1 maps to integer samples, tag 3 maps to floating point, and any other
		// tag maps to NONE.
		switch(source.getHeader().getAudioFormat()) {
			case 1: return NumericType.INT;
			case 3: return NumericType.FLOAT;
			default: return NumericType.NONE;
		}
	}

	@Override
	public int getDurationSeconds() {
		// Integer division truncates the result, so 1,800,000 bytes at 176,400 bytes per second
		// gives 10 seconds. A byte rate of zero throws ArithmeticException.
		return (int)(source.getBody().getDataSize()/getByteRate());
	}

	@Override
	public long getDataSize() {

		return source.getBody().getDataSize();
	}

	@Override
	public String getLabel() {

		return "No name";
	}

	@Override
	public int getBitDepth() {

		return (int)source.getBody().getBitDepth();
	}

	@Override
	public AudioFormat2 getContainer() {
		return AudioFormat2.WAV;
	}



	/**
	 * Allocates a new zero-capacity buffer on every call, so getBuffer never carries sample data.
	 */
	public ByteBuffer emptyBuffer() {
		return ByteBuffer.allocate(0);
	}

	@Override
	public Object getBuffer() {
		return emptyBuffer();
	}
}
