package audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FormatWriter for the Aiff file format.
 */
public class AiffWriter implements FormatWriter<ByteBuffer>{
    /**
     * @see audio.codec.FormatWriter#createHeader(AudioInfo<ByteBuffer>)
     */
    @Override
    public ByteBuffer createHeader(AudioInfo<ByteBuffer> audiofile){
        // 54 bytes hold the FORM header (12), the COMM chunk (8 + 18) and the SSND header with its
        // offset and block size (16).
        ByteBuffer bb = ByteBuffer.allocate(54);
        for(int i = 0; i < "FORM".length(); i++){
            bb.put((byte)"FORM".charAt(i));
        }
        // The FORM size leaves out the 8 bytes of its own id and size field, so 1000 data bytes
        // give 1046.
        bb.order(ByteOrder.BIG_ENDIAN).putInt((int)(54+audiofile.getDataSize()-8));
        for(int i = 0; i < "AIFF".length(); i++){
            bb.put((byte)"AIFF".charAt(i));
        }
        for(int i = 0; i < "COMM".length(); i++){
            bb.put((byte)"COMM".charAt(i));
        }
        // The COMM body is 18 bytes: channels (2), frames (4), bits (2) and the 80-bit sample rate
        // (10).
        bb.order(ByteOrder.BIG_ENDIAN).putInt(18);
        //Number of channels (short)
        bb.order(ByteOrder.BIG_ENDIAN).putShort((short)(audiofile.getChannelCount()));
        //Number of samples (uint)
        bb.order(ByteOrder.BIG_ENDIAN).putInt((int)((audiofile.getDataSize()/audiofile.getChannelLayout().getBytes()/audiofile.getChannelCount())));
        //Bits per sample (short)
        bb.order(ByteOrder.BIG_ENDIAN).putShort((short)audiofile.getChannelLayout().getBits());
        
        byte[] sampleRateExt = new byte[10];
        toExtended80(audiofile.getSampleRate(),sampleRateExt);
        bb.put(sampleRateExt);
        for(int i = 0; i < "SSND".length(); i++){
            bb.put((byte)"SSND".charAt(i));
        }
        // The SSND size counts the data plus the 8 bytes of offset and block size written below.
        bb.order(ByteOrder.BIG_ENDIAN).putInt((int)(audiofile.getDataSize()+8));
        // The offset and block size are both zero, so sample data starts right after this header.
        bb.order(ByteOrder.BIG_ENDIAN).putInt(0);
        bb.order(ByteOrder.BIG_ENDIAN).putInt(0);
        return bb;
    }

    /**
     * @see audio.codec.FormatWriter#writeSampleRate(AudioInfo<ByteBuffer>, ByteBuffer, double)
     */
    @Override
    public void writeSampleRate(AudioInfo<ByteBuffer> audiofile, ByteBuffer place, double sample) {
        ByteBuffer bb = ByteBuffer.allocate(8);
        // The fraction is dropped. Little-endian order puts the least significant byte at index 0,
        // so the loop writes the low getBytes() bytes most significant first. For example, 258.0
        // at 2 bytes gives 0x01 0x02.
        bb.order(ByteOrder.LITTLE_ENDIAN).putLong((long)sample);
        for(int i = audiofile.getChannelLayout().getBytes()-1; i >= 0; i--){
            place.put(bb.get(i));
        }
    }

    /**
     * used for inserting sub-chunks into other chunks
     * DANGER: parameters are not validated beyond the chunk size!!
     * 
     * creates a ByteBuffer of size chunk size + 12
     * the buffer that is returned contains the chunkId followed by 4 bytes of
     * chunkSize,
     * followed by the bytes of data.
     * 
     * @param chunk chunk providing SIZE and ID
     * @param data data to be contained within the wrapper.
     * @return ByteBuffer which contains Chunk ID (4B), Chunk Size (4B), data; empty if the chunk size is not positive
     */
    public static ByteBuffer wrapChunk(Chunk chunk, ByteBuffer data){
        // The result is not flipped and its position is after the data. Data longer than the chunk
        // size plus 4 overflows the buffer.
        if(chunk.getSize() > 0){
            ByteBuffer bb = ByteBuffer.allocate((int)chunk.getSize()+4+8);
            for(int i = 0; i < chunk.getId().length; i++){
                bb.put((byte)chunk.getId()[i]);
            }
            bb.order(ByteOrder.BIG_ENDIAN).putInt((int)chunk.getSize());
            bb.put(data);
            return bb;
        }else{
            return ByteBuffer.allocate(0);
        }
    }

    /**
     * an internal class which decomposes double values in order to properly round
     * them.
     * Needed by toExtended80();
     *
     */
    private static class FloatParts {
        public int exponent = 0;
        public double mantissa = 0.0;
    }

    /**
     * decomposes a double into a mantissa and an exponent, both of which are stored
     * in a FloatParts instance.
     * 
     * @param x the double value to be decomposed.
     * @return the decomposed double.
     */
    private static FloatParts decompose(double x) {
        FloatParts parts = new FloatParts();
        long bits = Double.doubleToLongBits(x);
        // x + x == x holds for zero and infinity. NaN, zero and infinity come back unchanged with
        // exponent 0.
        if (Double.isNaN(x) || x + x == x || Double.isInfinite(x)) {
            parts.exponent = 0;
            parts.mantissa = x;
        } else {
            boolean negative = bits < 0;
            int exponent = (int) ((bits >> 52) & 0x7ffL);
            long mantissa = bits & 0xfffffffffffffL;
            // Subnormals have no implicit leading bit and use an exponent field of 1.
            if (exponent == 0) exponent += 1;
            else mantissa = mantissa | (1L << 52);
            // 1075 is the bias of 1023 plus 52 fraction bits, so x equals the integer mantissa
            // times 2^exponent.
            exponent -= 1075;
            double fmantissa = (double) mantissa;
            // Halving the mantissa until it is at most 1 moves its scale into the exponent. For
            // example, 44100 becomes 0.67291259765625 times 2^16.
            while (fmantissa > 1) {
                mantissa >>= 1;
                fmantissa /= 2;
                exponent += 1;
            }
            if (negative) fmantissa *= -1;
            parts.exponent = exponent;
            parts.mantissa = fmantissa;
        }
        return parts;
    }

    /**
     * the SampleRate value stored in the comm chunk is stored in the obscure 80 bit
     * float format(in ieee) that the people of apple had decided to use.
     * 
     * @param value double precision float to be converted.
     * @param out output for the function, must be at least 10 bytes in length.
     */
    private void toExtended80(double value, byte[] out) {
        // The sign is removed before decompose and returns as bit 0x8000 of the exponent word.
        int sign = 0;
        if (value < 0.0) {
            sign = 0x8000;
            value *= -1.0;
        }
        int exp = 0;
        long mant = 0;
        long norm = 0;
        if (value == 0.0) {
            exp = 0;
            mant = 0L;
            norm = 0L;
        } else {
            FloatParts parts = decompose(value);
            exp = parts.exponent;
            double fp = parts.mantissa;
            if (!(exp <= 16384 && fp < 1.0)) {
                exp = sign | 0x7fff;
                mant = 0L;
                norm = 0L;
            } else {
                // 16382 is one below the 16383 bias, because the mantissa is below 1 rather than
                // between 1 and 2.
                exp = exp + 16382;
                // Below the smallest exponent, the mantissa is scaled down and the exponent is
                // stored as 0.
                if (exp < 0) {
                    fp *= Math.pow(2.0, exp);
                    exp = 0;
                }
                exp = exp | sign;
                // The high and low 32 bits of the 64-bit significand are taken in turn. For 44100
                // the output is 40 0E AC 44 00 00 00 00 00 00.
                fp *= Math.pow(2.0,32.0);
                norm = (long)Math.floor(fp);
                fp -= (double)norm;
                fp *= Math.pow(2.0,32.0);
                mant = (long)Math.floor(fp);
            }
        }
        // Bytes 3 to 0 of a little-endian long are its low 32 bits in big-endian order.
        ByteBuffer expBytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(norm);
        ByteBuffer mantBytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(mant);
        out[0] = (byte)(exp >> 8);
        out[1] = (byte)(exp);
        out[2] = expBytes.get(3);
        out[3] = expBytes.get(2);
        out[4] = expBytes.get(1);
        out[5] = expBytes.get(0);
        out[6] = mantBytes.get(3);
        out[7] = mantBytes.get(2);
        out[8] = mantBytes.get(1);
        out[9] = mantBytes.get(0);
    }
}
