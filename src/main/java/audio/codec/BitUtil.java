/*
 * Computes the integer base-2 logarithm of a value, rounded down.
 */
package audio.codec;

public final class BitUtil {

    public static int floorLog2(int value) {
        int logarithm = 0;
        while ((value >>= 1) != 0) {
            logarithm++;
        }
        return logarithm;
    }
}
