/*
 * Lists the two dialog kinds, open and save, each paired with a fixed code of 0 or 1.
 */
package audio.codec;

public enum FileDialogMode {
    OPEN(0),
    SAVE(1);

    private final int code;
    FileDialogMode(int code) { this.code = code; }
    public int getCode() { return code; }
}
