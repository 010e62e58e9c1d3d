/*
 * Lists what a file chooser may select, with each constant carrying a fixed integer code from 0 to
 * 2.
 */
package audio.codec;

public enum FileSelectionMode {
    FILES_ONLY(0),
    DIRECTORIES_ONLY(1),
    FILES_AND_DIRECTORIES(2);

    private final int code;
    FileSelectionMode(int code) { this.code = code; }
    public int getCode() { return code; }
}
