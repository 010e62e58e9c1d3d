package audio.codec;

/** File name helper. */
public final class FileExtensions {

    /**
     * @param fileName a file name or path
     * @return the text after the last dot of the name, or "" when it has none
     */
    public static String extensionOf(String fileName) {
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        return dot > slash ? fileName.substring(dot + 1) : "";
    }
}
