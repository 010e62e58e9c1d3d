/*
 * Turns files dropped on a component into queued conversion tasks. Each dropped file goes to a
 * FileScanner with this handler as its callback; the scanner calls onItem, which probes the file
 * with a shared AudioLoader and builds a ConversionTask only for an accepted bit depth. The
 * scanner then passes each task to accept, which adds it to the queue table model. The
 * acceptingFiles flag, set from outside, gates both drag feedback and drops.
 */
package audio.codec;

import com.ixtavik.feo.gui.main.ConversionTask;
import com.ixtavik.feo.gui.main.QueueTableModel;
import com.ixtavik.feo.gui.main.SampleRate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FileDropHandler implements
        ValueSink<ConversionTask>, ItemCallback, DropTargetListener {

    /**
     * Holds only BIT_24, so loadItem builds tasks only for 24-bit input.
     */
    private static final ArrayList<BitDepth2> allowedBitDepths
            = new ArrayList<>(0);

    private static final ArrayList<Integer> allowedSampleRates
            = new ArrayList<>(0);

    private final AudioLoader decoderRegistry;
    private final QueueTableModel queueTableModel;

    private FileScanner<ConversionTask> scanner;
    private TaskRunner loadTask;

    private boolean acceptingFiles = true;

    static {
        allowedBitDepths.add(BitDepth2.BIT_24);

        // Each loop doubles its start value, giving 88200, 176400 and 352800, then 96000, 192000
        // and 384000, and 88200 is appended once more after the loops.
        for (int i = 88200; i <= 352800; i *= 2) {
            allowedSampleRates.add(i);
        }
        for (int i = 96000; i <= 384000; i *= 2) {
            allowedSampleRates.add(i);
        }
        allowedSampleRates.add(88200);
    }

    public FileDropHandler(QueueTableModel queueTableModel) {
        this.queueTableModel = queueTableModel;
        this.decoderRegistry = new AudioLoader(
                new WavReader(),
                new AiffReader(),
                new Mp3Decoder(),
                new FlacDecoder(),
                new OggDecoder(),
                new WmaDecoder()
        );
        // The runner and scanner refer to each other: the scanner is built with the runner, and
        // the runner then attaches the scanner.
        this.loadTask = new TaskRunner(null, true);
        this.scanner = new FileScanner<>(this, loadTask);
        loadTask.attach(scanner);
    }

    @Override
    public void dragEnter(DropTargetDragEvent evt) {}

    @Override
    public void dragOver(DropTargetDragEvent evt) {
        // On macOS the drag is neither accepted nor rejected here.
        if (OsUtils.isMac()) {
            return;
        }

        if (!acceptingFiles) {
            evt.rejectDrag();
            return;
        }

        // The drag is accepted first; the checks below can still reject it.
        evt.acceptDrag(java.awt.dnd.DnDConstants.ACTION_LINK);

        Transferable transferable = evt.getTransferable();

        if (evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                List list = (List) transferable.getTransferData(
                        DataFlavor.javaFileListFlavor);

                if (list instanceof List) {
                    // A list of any size but one returns here and keeps the earlier acceptance,
                    // without checking its entries.
                    if (list.size() != 1) {
                        return;
                    }

                    // A single entry is accepted only if it is a file
                    for (Object element : list) {
                        if (!(element instanceof File)) {
                            evt.rejectDrag();
                            return;
                        }
                    }
                } else {
                    evt.rejectDrag();
                }
            } catch (UnsupportedFlavorException | IOException e) {
                evt.rejectDrag();
            }
        } else {
            evt.rejectDrag();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {}

    @Override
    public void dragExit(DropTargetEvent evt) {}

    @Override
    public void drop(DropTargetDropEvent evt) {
        // The drop is accepted before any check, and dropComplete(true) is reported even when no
        // file was added.
        evt.acceptDrop(java.awt.dnd.DnDConstants.ACTION_MOVE);

        Transferable transferable = evt.getTransferable();

        if (evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                && acceptingFiles) {
            try {
                List list = (List) transferable.getTransferData(
                        DataFlavor.javaFileListFlavor);

                // Entries that are not File objects are skipped.
                if (list instanceof List && list.size() > 0) {
                    for (Object file : list) {
                        if (file instanceof File) {
                            this.addFile((File) file);
                        }
                    }
                }
            } catch (UnsupportedFlavorException | IOException e) {}
        }

        evt.dropComplete(true);
        this.reset();
    }

    public void reset() {
        // Scanning in the scanner's window stops before the pending scans are submitted.
        this.scanner.getWindow().stopScanning();
        this.scanner.submitScans();
    }

    public void addFile(File file) {
        this.scanner.addFile(file, true, this);
    }

    public void setAcceptingFiles(boolean acceptingFiles) {
        this.acceptingFiles = acceptingFiles;
    }

    public synchronized void accept(ConversionTask item) {
        queueTableModel.addTask(item);
    }

    /**
     * Synchronized because every call shares the one decoderRegistry, whose loaded state is read
     * between load and close.
     */
    public synchronized ConversionTask loadItem(File file, Path base)
            throws Exception {

        ConversionTask task = null;

        if (decoderRegistry.load(file.getAbsolutePath())) {
            // The path is taken from the parent of base, so it keeps base's own name: base
            // /music/album and file /music/album/cd1/a.wav give album/cd1/a.wav.
            Path relPath = base.getParent().relativize(file.toPath());
            AudioInfo info = decoderRegistry.getInputInfo();

            // Only supported bit depths produce a task
            if (info != null && allowedBitDepths.contains(info.getChannelLayout())) {
                task = new ConversionTask(
                        file,
                        relPath,
                        SampleRate.fromHertz(info.getSampleRate()),
                        info.getChannelLayout()
                );
            }
        }

        // Reset the decoder to clear the state for the next file.
        decoderRegistry.close();

        // Null when the file fails to load, has no info, or has a bit depth outside
        // allowedBitDepths.
        return task;
    }

    @Override
    public Object onItem(File file, Path base) throws Exception {
        return loadItem(file, base);
    }
}
