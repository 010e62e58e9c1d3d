/*
 * Parses an AIFF COMM chunk from a big-endian buffer: the channel count, the frame count and the
 * sample size, then the sample rate stored as an 80-bit extended float, and lastly a
 * four-character compression type that is read only when four more bytes remain. The getters
 * expose the parsed fields, and the compression type is returned as a copy.
 */
package audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@ChunkInfo(name = "COMM", required = true)
public class CommentFrame extends AbstractChunk {
	
	private short channelCount;
	private int frameCount;
	private short sampleSize;
	private double sampleRate;
	@FixedLength(length=4)
	private char[] compressionType = new char[4];


	public short getChannelCount() {
		return channelCount;
	}

	public int getFrameCount() {
		return frameCount;
	}
	
	public short getSampleSize() {
		return sampleSize;
	}
	
	public double getSampleRate() {
		return sampleRate;
	}
	public char[] getCompressionType() {
		return compressionType.clone();
	}

	@Override
	public void write(ByteBuffer data) {
		channelCount = data.order(ByteOrder.BIG_ENDIAN).getShort();
		frameCount = data.order(ByteOrder.BIG_ENDIAN).getInt();
		sampleSize = data.order(ByteOrder.BIG_ENDIAN).getShort();

		byte[] extendedValue = new byte[10];
		for (int i = 0; i < extendedValue.length; i++) {
			extendedValue[i] = data.get();
		}		
		 sampleRate = readExtendedFloat(extendedValue);
		 // Plain AIFF chunks can end after the sample rate; in that case compressionType keeps its
		 // initial four NUL characters.
		 if( data.position() + 4  <= data.limit()) {
				for (int i = 0; i < compressionType.length; i++) {
					compressionType[i] = (char) data.get();
				}	
		 }
		
	}	
	
	// 80-bit IEEE 754 extended precision value
	private double readExtendedFloat(byte[] bytes) {
        long exponent;
        long mantissaH = 0;
        long mantissaL = 0;
 
		// The top bit of byte 0 is the sign, so it is masked off here and tested at the end; the
		// exponent is the remaining 15 bits.
		exponent = ((bytes[0] & 0x7F) << 8) | (bytes[1] & 0xFF);
 
        mantissaH = bytes[2] & 0xFF;
        mantissaH = mantissaH << 24;
        // Each shifted byte is masked because bytes are signed and would otherwise sign-extend
        // into the higher bits.
        mantissaH = mantissaH | ((bytes[3] << 16) & 0x00FF0000);
        mantissaH = mantissaH | ((bytes[4] << 8) & 0x0000FF00);
        mantissaH = mantissaH | (bytes[5] & 0x000000FF);
 
        mantissaL = bytes[6] & 0xFF;
        mantissaL = mantissaL << 24;
        mantissaL = mantissaL | ((bytes[7] << 16) & 0x00FF0000);
        mantissaL = mantissaL | ((bytes[8] << 8) & 0x0000FF00);
        mantissaL = mantissaL | (bytes[9] & 0x000000FF);
 
        double result;
        if ((exponent == 0) && (mantissaH == 0) && (mantissaL == 0)) {
            result = 0;
        } else if (exponent == 32767) {
            result = Double.MAX_VALUE;
        } else {
            // Removes the 16383 bias and places the upper mantissa word; for 44100 Hz the bytes
            // begin 40 0E AC 44, so the exponent is 16398 and 16398-16383-31 = -16, and 0xAC440000
            // * 2^-16 = 44100.
            exponent -= 16383;
            exponent -= 31;
            result = (mantissaH * Math.pow(2, exponent));
            // The lower word sits 32 bits further down.
            exponent -= 32;
            result += (mantissaL * Math.pow(2, exponent));
        }
 
        if ((bytes[0] & 0x80) == 0x80) {
            return -result;
        }
        return result;
    }
}
