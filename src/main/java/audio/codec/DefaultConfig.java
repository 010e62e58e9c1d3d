package audio.codec;

/**
 * Default implementation of {@link VersionFormat}.
 *
 * @see VersionFormat
 */
public class DefaultConfig implements VersionFormat {

    /**
     * Returns the default count.
     *
     * @return always 4
     */
    @Override
    public int count() {
        // Fixed value; count() never varies.
        return 4;
    }
}
