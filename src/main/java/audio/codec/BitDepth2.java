package audio.codec;

/**
 * Width of one audio sample.
 */
public enum BitDepth2 {
    BIT_1(1), BIT_8(8), BIT_16(16), BIT_24(24), BIT_32(32), BIT_64(64);

    private final int bits;

    BitDepth2(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    public int getBytes() {
        return Math.max(1, bits / 8);
    }

    public static BitDepth2 fromBits(int bits) {
        for (BitDepth2 depth : values()) {
            if (depth.bits == bits) {
                return depth;
            }
        }
        return null;
    }

    /**
     * Scales an integer sample of this width to [-1, 1).
     *
     * @param sample the integer sample
     * @return the normalised sample
     */
    public double normalize(long sample) {
        return sample / Math.pow(2, bits - 1);
    }
}
