package audio.codec;

/**
 * The layout of a version number.
 */
public interface VersionFormat {

    /**
     * @return the number of parts of the version number
     */
    int count();
}
