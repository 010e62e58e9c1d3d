/*
 * Bit depths from 1 to 8 plus AUTOMATIC, whose value is 0.
 */
package audio.codec;

public enum BitDepth {
    AUTOMATIC(0),
    Bit_1(1),
    Bit_2(2),
    Bit_3(3),
    Bit_4(4),
    Bit_5(5),
    Bit_6(6),
    Bit_7(7),
    Bit_8(8);
    private final int value;

    private BitDepth(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Zero shows as "Automatic"; any other value shows as its digit, so Bit_4 gives "4".
        return value > 0 ? value + "" : "Automatic";
    }
}
