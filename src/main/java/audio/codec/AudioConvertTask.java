package audio.codec;

import com.ixtavik.feo.gui.main.ConversionTask;
import com.ixtavik.feo.gui.main.JobState;
import com.ixtavik.feo.gui.main.PanelState;

/**
 * Analysis task that processes an individual audio file.
 *
 * <p>This class handles the processing pipeline including:
 * <ul>
 *   <li>Audio file loading</li>
 *   <li>Audio analysis (cutoff frequency detection, truncated bit detection)</li>
 *   <li>Progress tracking, pausing and interruption</li>
 * </ul>
 *
 * <p>The class extends BaseTask and implements Task to integrate with the
 * application's task management system.
 */
public class AudioConvertTask extends BaseTask implements Task {

    /**
     * Pipeline for loading various audio file formats.
     */
    private final AudioLoader pipeline;

    /**
     * Analyzer for detecting truncated bits when the bit depth is automatic.
     */
    private TruncationAnalyzer truncationAnalyzer;

    /**
     * The most recently returned pipeline step.
     */
    private AnalysisResult currentStep;

    /**
     * Collector for storing cutoff frequency detection results.
     */
    private CutoffDetector cutoffDetector;

    /**
     * Constructs a new AudioConvertTask.
     *
     * @param task the conversion task containing file and settings information
     * @param panel the panel state for progress updates and notifications
     * @param sync the synchronization primitives for task coordination
     */
    public AudioConvertTask(final ConversionTask task, final PanelState panel,
                            final SyncPrimitives sync) {
        super(task, panel, sync);
        this.pipeline = new AudioLoader(
                new WavReader(),
                new AiffReader(),
                new Mp3Decoder(),
                new FlacDecoder(),
                new OggDecoder(),
                new WmaDecoder()
        );
    }

    /**
     * Executes the audio analysis pipeline.
     *
     * <p>This method performs the following steps:
     * <ol>
     *   <li>Acquires a processing slot from the semaphore</li>
     *   <li>Loads the audio file</li>
     *   <li>Builds a processing pipeline with analyzers</li>
     *   <li>Executes each step in the pipeline</li>
     *   <li>Collects analysis results (cutoff frequency, truncated bits)</li>
     * </ol>
     *
     * @return the conversion task with updated analysis results
     * @throws Exception if an error occurs during audio loading or analysis
     */
    @Override
    public ConversionTask call() throws Exception {
        // A true result does not mean a permit is held: acquireSlot also returns true once the
        // task is no longer active. False comes only from an interrupt, and the task is then
        // returned unchanged.
        if (!acquireSlot()) {
            return getTask();
        }

        // Thread.interrupted() clears the interrupt flag as it reads it. A WAITING task leaves
        // here before it is registered.
        if (Thread.interrupted()
                || getTask().getState() == JobState.WAITING) {
            return getTask();
        }

        register(this);

        // A file the loader cannot open marks the task ERROR, and no pipeline is built.
        if (!pipeline.load(getTask().getFile().getAbsolutePath())) {
            getTask().setState(JobState.ERROR);
            return getTask();
        }

        ProcessTreeWrapper wrapper = buildPipeline();

        // A null wrapper means the chain failed to build. Analysis and process() are then both
        // skipped, and the task's state is left unchanged.
        if (wrapper != null) {
            int stepSize = calcStepSize(wrapper);

            setTotalSteps(stepSize);
            setStepSize(stepSize);

            getTask().setState(JobState.PREPROCESSING);
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 3);

            TaskRegistry registry = TaskRegistry.getInstance();

            // The loop ends on an interrupt or on the EmptyStep that closes the chain. Only the
            // EmptyStep path records the cutoff frequency.
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (registry) {
                    // wait() releases the registry monitor, so resuming needs a notify on the
                    // registry. An interrupt while paused throws out of call().
                    while (registry.getPlaybackState() == PlaybackState.PAUSED) {
                        registry.wait();
                    }
                }
                currentStep = wrapper.getTrack();

                if (currentStep instanceof EmptyStep) {
                    getTask().setCutOffFrequency(
                            cutoffDetector.getCutoffFrequency());
                    break;
                }

                setProgress(getProgress() + currentStep.getWeight());
                this.advance();
            }

            // truncationAnalyzer exists only for AUTOMATIC, so this test must match the one in
            // buildPipeline.
            if (getSettings().getLayout() == BitDepth.AUTOMATIC) {
                getTask().setTruncation(truncationAnalyzer.getBitsTruncated());
            } else {
                getTask().setTruncation(getSettings().getLayout().getValue());
            }
        }

        if (wrapper != null) {
            wrapper.process();
        }

        return getTask();
    }

    /**
     * Advances the first pass progress, unless it has already reached 100
     * for the FLAC format.
     */
    @Override
    public void execute() {
        // Only FLAC stops at 100. Other formats keep incrementing past it.
        if (getTask().getFirstPassProgress() >= 100
                && getSettings().getModel() == AudioFormat2.FLAC) {
            return;
        }

        getTask().incrementFirstPassProgress();
    }

    /**
     * Attempts to acquire a processing slot from the semaphore.
     * Waits until a slot becomes available or the task is no longer active.
     *
     * @return true if a slot was acquired or the task is no longer active,
     *         false if interrupted
     */
    private boolean acquireSlot() {
        synchronized (getSemaphore()) {
            while (true) {
                // Waiters sleep on the semaphore's monitor, so whoever releases a permit or
                // deactivates the task must notify it.
                if (getSemaphore().tryAcquire() || !isActive()) {
                    return true;
                }
                try {
                    getSemaphore().wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
    }

    /**
     * Builds the processing pipeline with appropriate analyzers.
     *
     * <p>The pipeline consists of:
     * <ul>
     *   <li>LenientLookup - Pre-loaded audio file decoder</li>
     *   <li>CutoffDetector - Analyzes frequency spectrum for cutoff</li>
     *   <li>TruncationAnalyzer - If the bit depth is automatic</li>
     *   <li>FinalStep - Final step of the pipeline</li>
     * </ul>
     *
     * @return the built process tree wrapper
     */
    private ProcessTreeWrapper buildPipeline() {
        ProcessChain builder = new ProcessChain();

        // Pre-loaded audio file decoder
        builder.add(new LenientLookup(pipeline));

        // Frequency cutoff detector for analysis
        cutoffDetector = new CutoffDetector();
        builder.add(cutoffDetector);

        // Analyzer for automatic bit depth detection
        if (getSettings().getLayout() == BitDepth.AUTOMATIC) {
            // Assigned only here; it stays null for fixed bit depths.
            truncationAnalyzer = new TruncationAnalyzer();
            builder.add(truncationAnalyzer);
        }

        // Final step of the pipeline
        builder.add(new FinalStep());

        return builder.build() ? builder.getResult() : null;
    }

    /**
     * Calculates the progress step size from the audio data size, sample
     * width and channel count. DSD formats (DFF, DSF) use the task's block size.
     *
     * @param wrapper the process tree wrapper containing audio information
     * @return the step size for progress calculation
     */
    private int calcStepSize(ProcessTreeWrapper wrapper) {
        int divisor;

        if (getSettings().getModel() == AudioFormat2.DFF
                || getSettings().getModel() == AudioFormat2.DSF) {
            divisor = getTask().getOptions().getBlockSize();
        } else {
            divisor = wrapper.getAudioFile().getChannelLayout().getBytes();
        }

        // Gives one hundredth of the per-channel sample count. For example, 10,584,000 data bytes
        // with 2-byte samples and 2 channels gives 10,584,000 / 2 / 2 / 100 = 26,460.
        return (int) (wrapper.getAudioFile().getDataSize() / divisor
                / wrapper.getAudioFile().getChannelCount() / 100);
    }
}
