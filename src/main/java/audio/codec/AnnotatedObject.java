package audio.codec;

/**
 * An audio decoder; its {@link Aliases} name the file extensions it reads.
 */
public interface AnnotatedObject {

    /**
     * Opens a file.
     *
     * @param path the file
     * @return a ready decoder, or null when the file is not usable
     * @throws Exception when the file cannot be read
     */
    AnnotatedObject open(String path) throws Exception;

    /**
     * Reads little-endian interleaved PCM.
     *
     * @return the bytes read, -1 at the end
     */
    int read(byte[] b, int off, int len);

    /** @return the format of the file */
    AudioInfo getAudioInfo();

    /** @return the format of the decoded PCM */
    AudioInfo getInfo();

    /**
     * Releases the file held by a decoder that open returned; the caller calls it once reading is
     * done.
     */
    void close();
}
