package audio.codec;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Turns the files and folders added to it into items for its sink: each file,
 * and the files of each folder (with its subfolders when asked), goes through
 * an {@link ItemCallback}. Files of an unknown type are skipped.
 *
 * @param <T> the type of the items
 */
public class FileScanner<T> implements Runnable {

    private final ValueSink<T> sink;
    private final TaskRunner window;
    private final Queue<Entry> pending = new ConcurrentLinkedQueue<>();

    public FileScanner(ValueSink<T> sink, TaskRunner window) {
        this.sink = sink;
        this.window = window;
    }

    /**
     * Adds a file or folder to the next scan.
     *
     * @param file the file or folder
     * @param recursive whether the subfolders of a folder are scanned too
     * @param callback what turns each file into an item
     */
    public void addFile(File file, boolean recursive, ItemCallback callback) {
        pending.add(new Entry(file, recursive, callback));
    }

    /** @return the window that runs the scans */
    public TaskRunner getWindow() {
        return window;
    }

    /** Scans what was added so far. */
    public void submitScans() {
        window.start();
    }

    @Override
    public void run() {
        Entry entry;
        while (!Thread.currentThread().isInterrupted() && (entry = pending.poll()) != null) {
            Path base = entry.file().toPath();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(base, entry.recursive() ? Integer.MAX_VALUE : 1)) {
                files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            } catch (IOException | UncheckedIOException e) {
                Logger.getLogger(FileScanner.class.getName()).log(Level.WARNING, base.toString(), e);
                continue;
            }
            for (Path file : files) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                scan(file.toFile(), base, entry.callback());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void scan(File file, Path base, ItemCallback callback) {
        try {
            T item = (T) callback.onItem(file, base);
            if (item != null) {
                sink.accept(item);
            }
        } catch (UnsupportedFormatException e) {
            // not an audio file
        } catch (Exception e) {
            Logger.getLogger(FileScanner.class.getName()).log(Level.WARNING, file.toString(), e);
        }
    }

    /** A file or folder waiting to be scanned. */
    private record Entry(File file, boolean recursive, ItemCallback callback) {
    }
}
