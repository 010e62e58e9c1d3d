/*
 * Writes PCM WAV data. createHeader fills a 44-byte RIFF header from an AudioInfo, and
 * writeSampleRate appends one sample in little-endian order at the buffer's position.
 */
package audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavFormat implements FormatWriter {

	@Override
	public ByteBuffer createHeader(AudioInfo audioInfo) {
		// The RIFF size written below is 44 + dataSize - 8, e.g. 176436 for 176400 data bytes.
		ByteBuffer headerBytes = ByteBuffer.allocate(44);
		for (int i = 0; i < "RIFF".length(); i++) {
			headerBytes.put((byte) "RIFF".charAt(i));
		}

		// chunk size
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putInt(44 + (int) audioInfo.getDataSize() - 8);
		// file type
		for (int i = 0; i < "WAVE".length(); i++) {
			headerBytes.put((byte) "WAVE".charAt(i));
		}

		// fmt chunk
		for (int i = 0; i < "fmt ".length(); i++) {
			headerBytes.put((byte) "fmt ".charAt(i));
		}

		// The fmt chunk body is 16 bytes, and format code 1 marks integer PCM.
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putInt(16);
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1);
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putShort((short) audioInfo.getChannelCount());
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putInt(audioInfo.getSampleRate());
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putInt(audioInfo.getByteRate());
		// Block align is bytes per sample times channels, e.g. 2 * 2 = 4 for 16-bit stereo.
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putShort((short) (audioInfo.getChannelLayout().getBytes() * audioInfo.getChannelCount()));
		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putShort((short) audioInfo.getChannelLayout().getBits());

		// data chunk
		for (int i = 0; i < "data".length(); i++) {
			headerBytes.put((byte) "data".charAt(i));
		}

		headerBytes.order(ByteOrder.LITTLE_ENDIAN).putInt((int) audioInfo.getDataSize());

		// Returned with its position at 44, so a caller must flip or rewind it before reading.
		return headerBytes;
	}

	@Override
	public void writeSampleRate(AudioInfo audioInfo, ByteBuffer headerBytes, double sample) {
		// The sample goes into a big-endian long, and the loop copies its low bytes from the last
		// index backwards, so they come out least significant first.
		ByteBuffer sampleBytes = ByteBuffer.allocate(Long.BYTES);
		// The cast drops any fraction. For 16-bit, 300 (0x012C) writes 0x2C and then 0x01, and
		// bytes beyond the sample width are dropped.
		sampleBytes.putLong((long) sample);
		// little endianize
		for (int i = Long.BYTES - 1; i >= (Long.BYTES) - audioInfo.getChannelLayout().getBytes(); i--) {
			headerBytes.put(sampleBytes.get(i));
		}
	}

}
