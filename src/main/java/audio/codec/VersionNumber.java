/*
 * Holds a fixed number of integer parts, sized by the format and filled by index, and prints them
 * joined by dots.
 */
package audio.codec;

/**
 * A version number of dot-separated parts, such as "1.1.3.200207".
 */
public class VersionNumber {

    private final int[] parts;

    public VersionNumber(VersionFormat format) {
        this.parts = new int[format.count()];
    }

    public void set(int index, int value) {
        parts[index] = value;
    }

    @Override
    public String toString() {
        // Unset parts stay 0: a three-part number with only part 0 set to 2 prints "2.0.0".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append('.');
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }
}
