package audio.codec;

import java.io.DataInputStream;
import java.io.IOException;

class BitReader {

    private DataInputStream input;
    private int bitCount;
    private byte buffer[];

    public BitReader() {
        bitCount = 0;
        buffer = new byte[8];
    }

    public DataInputStream getInput() {
        return input;
    }

    public void setInput(DataInputStream input) {
        this.input = input;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Reads an unsigned number, most significant bit first.
     *
     * @param n the number of bits, 0 to 32
     */
    public int readBits(int n) throws IOException {
        int value = 0;
        while (n > 0) {
            if (bitCount == 0) {
                buffer[0] = input.readByte();
                bitCount = 8;
            }
            int k = Math.min(n, bitCount);
            bitCount -= k;
            value = (value << k) | ((buffer[0] >> bitCount) & ((1 << k) - 1));
            n -= k;
        }
        return value;
    }

    /**
     * Reads an unsigned number of up to 64 bits.
     */
    public long readLong(int n) throws IOException {
        long value = 0;
        while (n > 0) {
            int k = Math.min(n, 16);
            value = (value << k) | readBits(k);
            n -= k;
        }
        return value;
    }

    /**
     * Reads a two's complement number of n bits; n = 0 gives 0.
     */
    public int readSigned(int n) throws IOException {
        return n == 0 ? 0 : readBits(n) << (32 - n) >> (32 - n);
    }

    /**
     * Reads n bytes into b, or skips them when b is null.
     */
    public void readBytes(byte[] b, int n) throws IOException {
        for (int i = 0; i < n; i++) {
            int value = readBits(8);
            if (b != null) {
                b[i] = (byte) value;
            }
        }
    }

    /**
     * Skips bits; skipping getBitCount() bits goes to the next byte boundary.
     */
    public void skip(int bits) throws IOException {
        while (bits > 0) {
            int k = Math.min(bits, 32);
            readBits(k);
            bits -= k;
        }
    }

    /**
     * Reads Rice coded residuals, mapped back from FLAC's zig-zag order to signed values.
     */
    public void readRice(int[] out, int off, int count, int param) throws IOException {
        for (int i = 0; i < count; i++) {
            int quotient = 0;
            while (true) {
                if (bitCount == 0) {
                    buffer[0] = input.readByte();
                    bitCount = 8;
                }
                int rest = buffer[0] & ((1 << bitCount) - 1);
                if (rest != 0) {
                    int zeros = Integer.numberOfLeadingZeros(rest) - (32 - bitCount);
                    quotient += zeros;
                    bitCount -= zeros + 1;
                    break;
                }
                quotient += bitCount;
                bitCount = 0;
            }
            int value = (quotient << param) | readBits(param);
            out[off + i] = (value >>> 1) ^ -(value & 1);
        }
    }
    
}
