package audio.codec;

import java.io.File;
import java.nio.file.Path;

/**
 * Turns a file found by a {@link FileScanner} into an item.
 */
public interface ItemCallback {

    /**
     * @param file the file found
     * @param base the file or folder that was dropped or chosen
     * @return the item, or null when the file gives none
     * @throws Exception when the file cannot be read
     */
    Object onItem(File file, Path base) throws Exception;
}
