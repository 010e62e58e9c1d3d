/*
 * Builds the main window and drives a run over the queue. Files enter by drops or through the Add
 * chooser, and both paths go through the shared FileDropHandler into the table model. At start,
 * the settings panel is read once into a PanelState, and each queued task is submitted to a fresh
 * thread pool as an analysis job whose Future feeds a conversion job. The playback state in the
 * TaskRegistry singleton is the shared switch: the start, pause and stop actions set it,
 * updateButtons reads it, and refresh ends each run by setting it back to STOPPED. startRun must
 * come before pauseRun, stopRun or refresh, since they use the executor and latch it creates.
 */
package com.ixtavik.feo.gui.main;

import audio.codec.AudioConvertTask;
import audio.codec.AudioFormat2;
import audio.codec.BitDepth;
import audio.codec.BitDepth2;
import audio.codec.CleanupWorker;
import audio.codec.CutFilterMode;
import audio.codec.FileChooserOptions;
import audio.codec.FileDropHandler;
import audio.codec.FileSelectionMode;
import audio.codec.FlacCompressionLevel;
import audio.codec.FlacConvertTask;
import audio.codec.LatchGcRunner;
import audio.codec.PlaybackState;
import audio.codec.Refreshable;
import audio.codec.SyncPrimitives;
import audio.codec.TaskRegistry;
import audio.codec.ThreadCount;

import com.ixtavik.feo.FlacEntropyOptimizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;

/**
 * The main window: the queue of files, which files and folders are dropped on
 * or added to, the settings of a run and the buttons that start, pause and
 * stop it.
 */
public class MainFrame extends JFrame implements Refreshable {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private and also handed to the drop handler below, which adds scanned files to it.
     * startRun and stopRun read its task list.
     */
    final QueueTableModel queueTableModel = new QueueTableModel();
    private final FileDropHandler fileDropHandler = new FileDropHandler(queueTableModel);
    /**
     * Kept for the life of the window, so the Add chooser reopens in the folder that choose last
     * recorded in it.
     */
    private final FileChooserOptions addOptions = new FileChooserOptions();
    private final JTable queueTable = new JTable(queueTableModel);
    private final JComboBox<FlacCompressionLevel> compression = new JComboBox<>(FlacCompressionLevel.values());
    private final JComboBox<BitDepth> truncation = new JComboBox<>(BitDepth.values());
    private final JComboBox<CutFilterMode> filter = new JComboBox<>(CutFilterMode.values());
    private final JComboBox<ThreadCount> threads = new JComboBox<>();
    private final JTextField outputDir = new JTextField(24);
    private final JTextField namePattern = new JTextField("<Name>-feo", 24);
    private final JCheckBox createSubfolders = new JCheckBox("Create subfolders");
    private final JCheckBox overwrite = new JCheckBox("Overwrite");
    private final JButton addButton = new JButton("Add...");
    private final JButton startButton = new JButton();
    private final JButton pauseButton = new JButton();
    /**
     * Repaints the queue every 250 ms so the state and progress columns follow the running tasks.
     * It runs only from startRun to refresh.
     */
    private final Timer timer = new Timer(250, e -> queueTable.repaint());
    /**
     * Both are replaced by each startRun; stopRun and refresh act on whichever ones are current.
     */
    private ExecutorService executor;
    private CountDownLatch latch;

    public MainFrame() {
        super("FLAC Entropy Optimizer");
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        compression.setSelectedItem(FlacCompressionLevel.FLAC_5);
        // One choice per processor, e.g. 1 to 8 on an 8-processor machine. The last one, all
        // processors, is selected by default.
        for (int i = 1; i <= Runtime.getRuntime().availableProcessors(); i++) {
            threads.addItem(new ThreadCount(i));
        }
        threads.setSelectedIndex(threads.getItemCount() - 1);
        namePattern.setToolTipText("<Date>, <Name>, <Compression>, <Truncation>, <Filter>");

        JProgressBar bar = new JProgressBar(0, 100);
        bar.setStringPainted(true);
        // One progress bar serves every cell of both progress columns. Each call sets it to the
        // cell's value, a percentage from 0 to 100, and returns it to be painted, so nothing is
        // kept per row.
        TableCellRenderer progress = (table, value, selected, focused, row, column) -> {
            bar.setValue((Integer) value);
            return bar;
        };
        // Columns 3 and 4 are the Analysis and Conversion columns of the table model.
        queueTable.getColumnModel().getColumn(3).setCellRenderer(progress);
        queueTable.getColumnModel().getColumn(4).setCellRenderer(progress);
        // Drop targets on both the frame and the table, so a drop anywhere in the window reaches
        // the same handler.
        new DropTarget(this, fileDropHandler);
        new DropTarget(queueTable, fileDropHandler);

        // The Add chooser takes any mix of files and folders at once.
        addOptions.setSelectionMode(FileSelectionMode.FILES_AND_DIRECTORIES);
        addOptions.setMultiSelectionEnabled(true);
        addOptions.setParent(this);
        addButton.addActionListener(e -> addFiles(choose(addOptions)));
        // One button both starts and stops: it starts only from STOPPED and stops in any other
        // state. updateButtons disables it while STOPPING, so a stop can't be repeated.
        startButton.addActionListener(e -> {
            if (TaskRegistry.getInstance().getPlaybackState() == PlaybackState.STOPPED) {
                startRun();
            } else {
                stopRun();
            }
        });
        pauseButton.addActionListener(e -> pauseRun());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(addButton);
        buttons.add(startButton);
        buttons.add(pauseButton);

        JButton chooseOutput = new JButton("...");
        // Builds fresh options each time, so this chooser starts in the default folder. The
        // for-each sets the text only when a folder was chosen, since a cancel gives an empty
        // array.
        chooseOutput.addActionListener(e -> {
            FileChooserOptions options = new FileChooserOptions();
            options.setSelectionMode(FileSelectionMode.DIRECTORIES_ONLY);
            options.setParent(this);
            for (File dir : choose(options)) {
                outputDir.setText(dir.getAbsolutePath());
            }
        });
        JPanel output = new JPanel(new BorderLayout());
        output.add(outputDir, BorderLayout.CENTER);
        output.add(chooseOutput, BorderLayout.EAST);

        // Two columns, so each label sits beside its control and the two check boxes share the
        // last row.
        JPanel settings = new JPanel(new GridLayout(0, 2, 8, 4));
        settings.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        settings.add(new JLabel("Compression"));
        settings.add(compression);
        settings.add(new JLabel("Truncation (bits)"));
        settings.add(truncation);
        settings.add(new JLabel("Filter"));
        settings.add(filter);
        settings.add(new JLabel("Threads"));
        settings.add(threads);
        settings.add(new JLabel("Output folder (with Create subfolders)"));
        settings.add(output);
        settings.add(new JLabel("Name pattern"));
        settings.add(namePattern);
        settings.add(createSubfolders);
        settings.add(overwrite);

        JScrollPane queue = new JScrollPane(queueTable);
        queue.setPreferredSize(new Dimension(720, 240));
        add(buttons, BorderLayout.NORTH);
        add(queue, BorderLayout.CENTER);
        add(settings, BorderLayout.SOUTH);

        JMenuItem about = new JMenuItem("About");
        about.addActionListener(e -> FlacEntropyOptimizer.showAboutDialog());
        JMenuItem activate = new JMenuItem("Activate");
        activate.addActionListener(e -> FlacEntropyOptimizer.startCommandThread());
        JMenu help = new JMenu("Help");
        help.add(about);
        help.add(activate);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(help);
        setJMenuBar(menuBar);

        // The start and pause buttons were made without text; setting it before pack lets the
        // layout size them.
        updateButtons();
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Queues the audio files among the given files and folders (with their
     * subfolders). Call it on the event dispatch thread: it returns when the
     * scan is done.
     */
    void addFiles(File... files) {
        // An empty array, as from a cancelled chooser, also skips the reset.
        if (files.length > 0) {
            for (File file : files) {
                // Each file or folder goes through the drop handler as a drop would; the handler
                // is then reset once for the whole batch.
                fileDropHandler.addFile(file);
            }
            fileDropHandler.reset();
        }
    }

    /** Starts a run of the files of the queue; none is in a run while stopped. */
    void startRun() {
        // An empty queue returns here, before the state, the pool or the buttons change.
        List<ConversionTask> tasks = queueTableModel.getTasks();
        if (tasks.isEmpty()) {
            return;
        }
        // Every task, finished or not, is queued again with both progress values at zero, so a new
        // run redoes the whole queue.
        for (ConversionTask task : tasks) {
            task.setState(JobState.QUEUED);
            task.setFirstPassProgress(0);
            task.setSecondPassProgress(0);
        }
        // Settings are read once here, so later changes in the panel don't reach this run.
        PanelState settings = createSettings();
        // The chosen thread count and the number of tasks go only to SyncPrimitives; the pool
        // below has no bound of its own.
        SyncPrimitives sync = new SyncPrimitives(((ThreadCount) threads.getSelectedItem()).getCount(), tasks.size());
        latch = sync.getLatch();
        // A cached pool starts a new thread for any submission that finds none idle, so the two
        // jobs of each file never wait for a free thread.
        executor = Executors.newCachedThreadPool();
        // The state becomes RUNNING and drops are refused before any job is submitted.
        TaskRegistry.getInstance().setPlaybackState(PlaybackState.RUNNING);
        fileDropHandler.setAcceptingFiles(false);
        // Both helper threads get this run's latch. The frame itself is passed as the Refreshable
        // whose refresh ends the run.
        new Thread(new CleanupWorker(latch)).start();
        new Thread(new LatchGcRunner(latch, List.of(this))).start();
        for (ConversionTask task : tasks) {
            // The analysis job yields its task through a Future, which is handed to the conversion
            // job of the same file.
            Future<ConversionTask> analysed = executor.submit(new AudioConvertTask(task, settings, sync));
            executor.submit(new FlacConvertTask(analysed, settings, sync));
        }
        timer.start();
        updateButtons();
    }

    /** Pauses the run, or lets a paused run go on. */
    void pauseRun() {
        // Toggles between PAUSED and RUNNING. The pause button is enabled only in those two
        // states, so no other state reaches here from it.
        TaskRegistry registry = TaskRegistry.getInstance();
        registry.setPlaybackState(registry.getPlaybackState() == PlaybackState.PAUSED
                ? PlaybackState.RUNNING : PlaybackState.PAUSED);
        updateButtons();
    }

    /**
     * Stops the run: the files not begun yet wait again, the others are
     * interrupted; {@link #refresh()} follows when all have ended.
     */
    void stopRun() {
        // STOPPING keeps the start button disabled until refresh sets STOPPED.
        TaskRegistry.getInstance().setPlaybackState(PlaybackState.STOPPING);
        for (ConversionTask task : queueTableModel.getTasks()) {
            // Only tasks not yet begun go back to WAITING; started ones keep their state while
            // they are interrupted.
            if (task.getState() == JobState.QUEUED) {
                task.setState(JobState.WAITING);
            }
        }
        // Local copies keep the waiting thread on this run's pool and latch, whatever the fields
        // hold later.
        ExecutorService stopped = executor;
        CountDownLatch stoppedLatch = latch;
        // shutdownNow interrupts running jobs and drops those not yet started.
        stopped.shutdownNow();
        // The wait happens off the event dispatch thread, so the window stays responsive while
        // jobs end.
        new Thread(() -> {
            try {
                stopped.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // end the run all the same
            }
            TaskRegistry.getInstance().getTasks().clear();
            // Counts the latch down to zero and notifies on its monitor. This releases anything
            // still waiting on this run, by await or on the monitor, including counts that dropped
            // jobs never gave.
            while (stoppedLatch.getCount() > 0) {
                stoppedLatch.countDown();
            }
            synchronized (stoppedLatch) {
                stoppedLatch.notifyAll();
            }
        }).start();
        updateButtons();
    }

    /** @return the settings of a run, as chosen in this window */
    PanelState createSettings() {
        // The output format, the 24-bit depth and the null argument are fixed here rather than
        // taken from the panel. Compression is passed as its level number.
        return new PanelState(createSubfolders.isSelected(), overwrite.isSelected(),
                ((FlacCompressionLevel) compression.getSelectedItem()).getLevel(),
                (BitDepth) truncation.getSelectedItem(), (CutFilterMode) filter.getSelectedItem(),
                AudioFormat2.FLAC, BitDepth2.BIT_24, null, outputDir.getText(), namePattern.getText());
    }

    /** Ends the run, when its last file is done or it has been stopped. */
    @Override
    public void refresh() {
        // Runs on the event dispatch thread because Swing components are touched. shutdown lets a
        // pool that is still running finish its jobs but takes no new ones.
        SwingUtilities.invokeLater(() -> {
            executor.shutdown();
            timer.stop();
            TaskRegistry.getInstance().setPlaybackState(PlaybackState.STOPPED);
            fileDropHandler.setAcceptingFiles(true);
            queueTable.repaint();
            updateButtons();
        });
    }

    private void updateButtons() {
        PlaybackState state = TaskRegistry.getInstance().getPlaybackState();
        // A paused run shows RUNNING's label on the start button. For example, PAUSED gives start
        // with RUNNING's label and pause with PAUSED's label, both enabled, and Add disabled. Add
        // is enabled only when STOPPED, so the queue can't grow during a run.
        startButton.setText((state == PlaybackState.PAUSED ? PlaybackState.RUNNING : state).getLabel());
        startButton.setEnabled(state != PlaybackState.STOPPING);
        pauseButton.setText(state == PlaybackState.PAUSED ? state.getLabel() : "Pause");
        pauseButton.setEnabled(state == PlaybackState.RUNNING || state == PlaybackState.PAUSED);
        addButton.setEnabled(state == PlaybackState.STOPPED);
    }

    /** @return the chosen files, none when the chooser was cancelled */
    private static File[] choose(FileChooserOptions options) {
        // Starts in the path last recorded in the options, or in the default folder when none is.
        JFileChooser chooser = new JFileChooser(
                options.getCurrentPath() == null ? null : options.getCurrentPath().toFile());
        chooser.setDialogType(options.getDialogType().getCode());
        chooser.setFileSelectionMode(options.getSelectionMode().getCode());
        chooser.setMultiSelectionEnabled(options.isMultiSelectionEnabled());
        // Any result but approve, such as a cancel or a closed dialog, gives an empty array.
        if (chooser.showDialog(options.getParent(), null) != JFileChooser.APPROVE_OPTION) {
            return new File[0];
        }
        // The folder is recorded so the next dialog with the same options opens there.
        options.setCurrentPath(chooser.getCurrentDirectory().toPath());
        // A single choice is wrapped in an array, so callers always get an array.
        return options.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
    }
}
