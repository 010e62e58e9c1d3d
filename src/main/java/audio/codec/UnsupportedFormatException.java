package audio.codec;

/** Thrown when no decoder reads a file's extension. */
public class UnsupportedFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedFormatException(String message) {
        super(message);
    }
}
