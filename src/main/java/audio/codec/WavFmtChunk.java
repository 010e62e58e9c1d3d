/*
 * Parses the body of the RIFF chunk tagged "fmt " into its audio format fields. readBody reads six
 * little-endian values from the buffer's current position in a fixed order.
 */
package audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@ChunkInfo(name="fmt ")
public class WavFmtChunk extends ChunkBase {

	private short audioFormat;
	private short numChannels;
	private int sampleRate;
	private int byteRate;
	private short blockAlign;
	private short bitsPerSample;


	public short getAudioFormat() {
		return audioFormat;
	}

	public short getNumChannels() {
		return numChannels;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getByteRate() {
		return byteRate;
	}

	public short getBitsPerSample() {
		return bitsPerSample;
	}

	@Override
	public void readBody(ByteBuffer buffer) {

		// Each call sets the buffer to little-endian, and that order stays on the caller's buffer
		// afterwards. The 16 bytes consumed are format (2), channels (2), sample rate (4), byte
		// rate (4), block align (2) and bits per sample (2), so reordering these reads shifts
		// every field.
		audioFormat = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
		numChannels = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
		sampleRate = buffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
		byteRate = buffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
		blockAlign = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bitsPerSample = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
	}
}
