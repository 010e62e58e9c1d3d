package audio.codec;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages temporary workspace files for audio processing operations.
 *
 * <p>This class provides functionality to create, track, and automatically
 * clean up temporary files. It extends {@link TimerTask} to periodically
 * check for and delete expired files.
 *
 * <p>Features:
 * <ul>
 *   <li>Temporary file creation with a prefix and suffix</li>
 *   <li>File tracking with automatic expiration</li>
 *   <li>Periodic cleanup of expired files via background timer</li>
 *   <li>Thread-safe operations using ConcurrentLinkedQueue</li>
 * </ul>
 */
public class WorkspaceManager extends TimerTask {

    /**
     * The directory path where temporary files are stored.
     */
    private final Path directory;

    /**
     * File name prefix for temporary files.
     */
    private String prefix;

    /**
     * File name suffix for temporary files.
     */
    private String suffix;

    /**
     * Time in milliseconds after which files are considered expired and eligible for deletion.
     * Default is 60 seconds.
     */
    private final long expiryMillis = 60000;

    /**
     * Thread-safe queue for tracking temporary files that need expiration monitoring.
     */
    private ConcurrentLinkedQueue<CacheEntry> trackedFiles;

    /**
     * Constructs a new WorkspaceManager with the specified directory.
     *
     * <p>Starts a background timer that checks for expired files
     * every 60 seconds (as determined by {@link #expiryMillis}).
     *
     * @param directory the directory path where temporary files will be stored
     */
    public WorkspaceManager(final Path directory) {
        this.directory = directory;
        trackedFiles = new ConcurrentLinkedQueue<>();

        // Schedule periodic cleanup of expired files
        new Timer().schedule(this, expiryMillis, expiryMillis);
    }

    /**
     * Creates a new temporary file in the workspace directory.
     *
     * <p>The file is created with the prefix and suffix fields.
     *
     * @return the created temporary file
     * @throws IOException if the file cannot be created
     */
    public synchronized File createTempFile() throws IOException {
        // A null suffix makes Files.createTempFile use ".tmp". The file is not tracked until
        // track() is called.
        return Files.createTempFile(directory, prefix, suffix).toFile();
    }

    /**
     * Registers a file for expiration monitoring.
     *
     * <p>The file is wrapped in a {@link CacheEntry} with the current timestamp.
     * Files registered with this method are deleted by the periodic cleanup
     * once they are older than {@link #expiryMillis} milliseconds.
     *
     * <p>Note: The file is recreated as an empty file before being tracked
     * to ensure it's in a known state.
     *
     * @param file the file to track for expiration
     * @return true if the file was successfully tracked, false if it was already being tracked
     */
    public synchronized boolean track(File file) {
        // Expiry counts from this call, not from when the file was created.
        CacheEntry entry = new CacheEntry(file);
        // The file is emptied before the duplicate check, so tracking an already tracked path
        // still empties it while keeping the old timestamp. A missing file is not created.
        recreateEmpty(entry);

        // The check and the add happen under the same lock as deleteExpired, so one path is never
        // queued twice.
        if (!trackedFiles.contains(entry)) {
            return trackedFiles.add(entry);
        }

        return false;
    }

    /**
     * Deletes all files that have exceeded their expiration time or no
     * longer exist.
     *
     * <p>Files are considered expired if their age exceeds {@link #expiryMillis}.
     * Such entries are removed from the tracking queue.
     *
     * <p>This method is called periodically by the {@link #run()} method.
     */
    public synchronized void deleteExpired() {
        long currentTimeMillis = System.currentTimeMillis();

        for (CacheEntry entry : trackedFiles) {
            // Deletion needs an age strictly above 60,000 ms, checked only on timer runs. For
            // example, a file tracked at 10,000 ms survives the run at 60,000 and is deleted at
            // 120,000, so lifetimes fall between 60 and 120 s.
            if (entry.getCreatedAt() + expiryMillis < currentTimeMillis
                    || !entry.getFile().exists()) {
                // remove from queue if file is deleted
                entry.getFile().delete();
                // ConcurrentLinkedQueue's iterator tolerates this removal. The entry is dropped
                // even when delete() returned false.
                trackedFiles.remove(entry);
            }
        }
    }

    /**
     * TimerTask implementation that triggers the expiration cleanup.
     *
     * <p>Called automatically by the Timer in the constructor.
     */
    @Override
    public void run() {
        // Runs on the Timer thread. deleteExpired is synchronized, so it never interleaves with
        // track().
        deleteExpired();
    }

    /**
     * Recreates a file as an empty file.
     *
     * <p>This method deletes the existing file (if it exists) and then
     * creates a new empty file with the same path. This is used when
     * tracking a file to ensure it's in a known (empty) state.
     *
     * @param entry the cache entry containing the file to recreate
     * @return true if the file was successfully recreated, false otherwise
     */
    private boolean recreateEmpty(CacheEntry entry) {
        // Returns false without creating anything when the file is missing or cannot be deleted.
        if (entry.getFile().exists() && entry.getFile().delete()) {
            try {
                Files.createFile(entry.getFile().toPath());
                // Confirms the new file is empty. An IOException is logged and reported as false.
                return Files.size(entry.getFile().toPath()) == 0;
            } catch (IOException e) {
                Logger.getLogger(WorkspaceManager.class.getName()).log(
                        Level.SEVERE, null, e);
                return false;
            }
        }

        return false;
    }

    /**
     * Inner class representing a tracked temporary file.
     *
     * <p>Stores a file reference along with its creation timestamp
     * for expiration tracking purposes.
     */
    private class CacheEntry {
        /**
         * The tracked file.
         */
        private final File file;

        /**
         * The timestamp when this entry was created (milliseconds since epoch).
         */
        private final long createdAt;

        /**
         * Constructs a new cache entry for the given file.
         *
         * <p>The creation timestamp is set to the current system time.
         *
         * @param file the file to track
         */
        CacheEntry(File file) {
            this.file = file;
            this.createdAt = System.currentTimeMillis();
        }

        /**
         * Returns the tracked file.
         *
         * @return the file object
         */
        public File getFile() {
            return file;
        }

        /**
         * Returns the timestamp when this entry was created.
         *
         * @return creation time in milliseconds since epoch
         */
        public long getCreatedAt() {
            return createdAt;
        }

        /**
         * Compares this cache entry with another object.
         *
         * <p>Two cache entries are considered equal if they
         * have the same absolute path.
         *
         * @param o the object to compare with
         * @return true if the objects are equal, false otherwise
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheEntry) {
                // createdAt is ignored, so a fresh entry matches an older entry for the same path.
                return ((CacheEntry) o).file.getAbsolutePath().equals(file.getAbsolutePath());
            }

            return false;
        }

        /**
         * Returns the hash code for this cache entry.
         *
         * @return the hash code based on the file's absolute path
         */
        @Override
        public int hashCode() {
            // Hashes the absolute path only, which keeps the hash consistent with equals.
            int hash = 7;
            hash = 47 * hash + Objects.hashCode(file.getAbsolutePath());
            return hash;
        }
    }
}
