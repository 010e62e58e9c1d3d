/*
 * Converts one queued audio job into a FLAC file. The job arrives through a future; the source is
 * decoded and pushed through a chain of processing stages that ends in a temporary WAV writer. The
 * chain is driven step by step while honoring pause and interruption, then the WAV is encoded to
 * FLAC, copied to a non-colliding output path, and given the source's tags and artwork. call()
 * depends on prepareInput() running first, because that method assigns tempFile and lowPassFilter,
 * which the rest of call() reads. Job state moves through POSTPROCESSING, ENCODING, TAGGING and
 * FINISHED, or ends in ERROR or FILE_ALREADY_EXISTS.
 */
package audio.codec;

import com.ixtavik.feo.FlacEntropyOptimizer;
import com.ixtavik.feo.gui.main.ConversionTask;
import com.ixtavik.feo.gui.main.JobState;
import com.ixtavik.feo.gui.main.PanelState;
import com.ixtavik.flac.encoder.FlacEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.flac.metadatablock.MetadataBlockDataPicture;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentFieldKey;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTagField;

public class FlacConvertTask extends BaseTask implements Task {

    private final ProcessChain taskQueue;
    private final AudioLoader decoder;
    /**
     * Assigned in prepareInput as the last stage of the chain; call() closes its stream before
     * encoding and again during teardown.
     */
    private AudioFileWriter tempFile;
    private FormatDescription nameBuilder;
    private final Future<ConversionTask> inputFuture;
    /**
     * Stays null unless a cut filter is chosen and the source runs at 88200 Hz or more; call()
     * then reports a filter frequency of 0.
     */
    private LowPassFilter lowPassFilter;

    public FlacConvertTask(Future<ConversionTask> future, PanelState panelState, SyncPrimitives syncPrimitives) {
        super(null, panelState, syncPrimitives);
        this.inputFuture = future;
        this.taskQueue = new ProcessChain();
        // Readers for WAV, AIFF, MP3, FLAC, Ogg and WMA input are handed to the loader, which
        // load() uses to open the job's source file.
        decoder = new AudioLoader(new WavReader(), new AiffReader(), new Mp3Decoder(), new FlacDecoder(), new OggDecoder(), new WmaDecoder());
    }

    @Override
    public ConversionTask call() throws Exception {

        try {
            // Blocks until the upstream producer supplies the job; on interruption the flag is
            // restored and null is returned, so the caller gets no task.
            setTask(inputFuture.get());
        } catch (InterruptedException | ExecutionException e) {
            Logger.getLogger(FlacConvertTask.class.getName()).log(Level.SEVERE, null, e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return null;
        }
        // Thread.interrupted() also clears the flag; a job still WAITING is handed back
        // unprocessed after cleanup.
        if (Thread.interrupted() || getTask().getState() == JobState.WAITING) {
            cleanup();
            return getTask();
        }
        register(this);
        if (!decoder.load(this.getTask().getFile().getAbsolutePath())) {
            this.getTask().setState(JobState.ERROR);
            cleanup();
            return getTask();
        }
        getTask().setFirstPassProgress(decoder.getFrameCount());
        getTask().setSnrMode(this.getSettings().getLayout());
        try {
            // A failed tag read only leaves the tag null, which makes copyTags return without
            // touching the output.
            AudioFile file = AudioFileIO.read(getTask().getFile());
            getTask().setTag(file.getTag());
        } catch (CannotReadException | IOException | ReadOnlyFileException | InvalidAudioFrameException | TagException ex) {
            getTask().setTag(null);
        }

        // Must run before the filter-frequency lines, since prepareInput is what may assign
        // lowPassFilter.
        ProcessTreeWrapper wrapper = prepareInput();
        if (lowPassFilter != null) {
            getTask().setFilterFrequency(lowPassFilter.getFrequency());
        } else {
            getTask().setFilterFrequency(0);
        }

        String baseName = uniqueBaseName(getTask().getFile());
        String parent = getTask().getFile().getParent();
        // In compact mode the output goes under the directory named by the title setting plus the
        // parent of the job's output path; if that lookup throws, subDir is empty and the file
        // lands directly in the title directory.
        if (getSettings().isCompact()) {
            File outputDir = new File(getSettings().getTitle());
            String subDir;
            try {
                subDir = getTask().getOutputPath().getParent().toString();
            } catch (Exception e) {
                subDir = "";
            }
            File dir = new File(outputDir, subDir);
            parent = dir.getAbsolutePath();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        if (wrapper != null) {
            int stepSize = calcStepSize(wrapper);
            this.setTotalSteps(stepSize);
            this.setStepSize(stepSize);
            getTask().setState(JobState.POSTPROCESSING);
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 3);   //normal+3
            TaskRegistry registry = TaskRegistry.getInstance();
            // Each pass checks for interruption, waits while playback is paused, then pulls one
            // result from the chain; an EmptyStep means the chain has been drained.
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                synchronized (registry) {
                    while (registry.getPlaybackState() == PlaybackState.PAUSED) {
                        // wait() releases the registry monitor, so the loop resumes only after
                        // another thread notifies on the registry.
                        registry.wait();
                    }
                }
                try {
                    AnalysisResult result = wrapper.getTrack();
                    if (result instanceof EmptyStep && !Thread.currentThread().isInterrupted() && isActive()) {
                        getTask().setState(JobState.ENCODING);
                        // The temp WAV stream is closed first so the encoder reads a complete
                        // file.
                        tempFile.closeStream();
                        // The compression level comes from the column-count setting; the file name
                        // is parent, base name and the model's extension.
                        String outputPath = encodeFlac(tempFile.getFile().getAbsolutePath(), parent + File.separatorChar + baseName + "." + getSettings().getModel().getExtension(), getSettings().getColumnCount());
                        getTask().setState(JobState.TAGGING);
                        copyTags(new File(outputPath), getTask().getTag());
                        getTask().setSecondPassProgress(100);
                        getTask().setState(JobState.FINISHED);
                        wrapper.process();
                        break;
                    } else {
                        // Intermediate steps advance progress by the step's weight and log its
                        // name with the task prefix.
                        setProgress(getProgress() + result.getWeight());
                        log(this.getLogPrefix() + result.getName());
                        advance();
                    }
                } catch (Exception e) {
                    // Interrupting its own thread makes the next loop check exit; Files.copy
                    // without REPLACE_EXISTING raises FileAlreadyExistsException, which gets its
                    // own state.
                    Thread.currentThread().interrupt();
                    Logger.getLogger(FlacConvertTask.class.getName()).log(Level.SEVERE, null, e);
                    if (e instanceof FileAlreadyExistsException) {
                        getTask().setState(JobState.FILE_ALREADY_EXISTS);
                    } else {
                        getTask().setState(JobState.ERROR);
                    }
                    tempFile.close();
                }
            }
            if (!isActive()) {
                tempFile.close();
            }
        } else {
            getTask().setState(JobState.ERROR);
        }
        if (wrapper != null) {
            wrapper.process();
        }
        tempFile.closeStream();
        cleanup();
        return getTask();
    }

    @Override
    public void execute() {
        // For FLAC output, increments stop once progress reaches 80, and the TAGGING step later
        // sets it to 100; any other model always increments.
        if (this.getTask().getSecondPassProgress() < 80 || this.getSettings().getModel() != AudioFormat2.FLAC) {
            this.getTask().incrementSecondPassProgress();
        }
    }

    private ProcessTreeWrapper prepareInput() throws IOException, FileNotFoundException {
        Object token = CommandRunner.getInstance().getToken();
        // Stages are added in processing order: lookup, an optional backoff, an optional low-pass,
        // dither, truncation, an optional wasted-bits adjuster, and finally the temp WAV writer,
        // which must receive the finished samples.
        taskQueue.add(new LenientLookup(decoder));
        // The handler is set from the decoder's input info here because the sample-rate and
        // channel-layout checks below read it.
        this.getSettings().setHandler(decoder.getInputInfo());
        // The hex literal is turned into text by hexToString; if there is no token, or either
        // activation test fails, a BackoffSequence stage is inserted. The cast assumes the token
        // is an ActivationToken.Status.
        if (token == null || !new ActivationCheck(new ActivationRequest(this.hexToString("646c6b653833346a67686573"), token).withFlag(((ActivationToken.Status) token).getFlag())).isValid() || !new ActivationRequest(this.hexToString("646c6b653833346a67686573"), token).isActive()) {
            taskQueue.add(new BackoffSequence());
        }
        // For example, a 96000 Hz source gets the filter, a 44100 Hz source does not.
        if (this.getSettings().getTheme() != CutFilterMode.NONE && this.getSettings().getHandler().getSampleRate() >= 88200) {
            lowPassFilter = new LowPassFilter(this.getSettings().getTheme(), this.getSettings().getLayout().getValue());
            lowPassFilter.setCutoff(this.getTask().getCutOffFrequency());
            taskQueue.add(lowPassFilter);
        }

        taskQueue.add(new NoiseDitherStage(this.getSettings().getTheme(), this.getSettings().getLayout().getValue()));

        // AUTOMATIC takes the job's own truncation value; any other layout uses the layout's bit
        // value.
        if (this.getSettings().getLayout() == BitDepth.AUTOMATIC) {
            taskQueue.add(new TruncationStage(this.getTask().getTruncation()));
        } else {
            taskQueue.add(new TruncationStage(this.getSettings().getLayout().getValue()));
        }
        // A 24-bit source reduced to 8 bits, by setting or by the job's truncation, also gets an
        // adjuster targeting 16 bits.
        if (this.getSettings().getHandler().getChannelLayout() == BitDepth2.BIT_24 && (this.getSettings().getLayout() == BitDepth.Bit_8 || this.getTask().getTruncation() == 8)) {
            taskQueue.add(new WastedBitsAdjuster(BitDepth2.BIT_16));
        }
        File file = FlacEntropyOptimizer.getWorkspace().createTempFile();
        tempFile = new AudioFileWriter(file, AudioFormat2.WAV);
        taskQueue.add(tempFile);
        // A failed build returns null, which call() turns into ERROR.
        if (taskQueue.build()) {
            return taskQueue.getResult();
        }

        return null;
    }

    /**
     * Computes frames per channel split into 80 steps; DFF and DSF models take the channel count
     * from the job's options instead of the file.
     */
    private int calcStepSize(ProcessTreeWrapper wrapper) {
        int channels;
        if (this.getSettings().getModel() == AudioFormat2.DFF || this.getSettings().getModel() == AudioFormat2.DSF) {
            channels = this.getTask().getOptions().getChannelLayout();
        } else {
            channels = wrapper.getAudioFile().getChannelCount();
        }
        // Example: 10,584,000 data bytes, 2 channels, 2 bytes per sample give 2,646,000 frames,
        // and 2,646,000 / 80 = 33,075. Integer division can yield 0 for tiny inputs.
        return (int) (wrapper.getAudioFile().getDataSize() / channels / wrapper.getAudioFile().getChannelLayout().getBytes() / 80);
    }

    /**
     * Strips the extension, renders the name template from the subtitle setting, and, unless
     * animated mode is on, probes the source's own directory for rendered.flac, rendered_1.flac
     * and so on.
     */
    private String uniqueBaseName(File file) {
        String extension = FileExtensions.extensionOf(file.getName());
        String name = file.getName();
        String baseName = name.substring(0, name.length() - (extension.length() + 1));
        nameBuilder = new FormatDescription(this.getSettings(), this.getTask(), baseName);
        String rendered = nameBuilder.render(this.getSettings().getSubtitle());
        if (!getSettings().isAnimated()) {
            boolean suffixed = false;
            String candidate = rendered + "." + AudioFormat2.FLAC.getExtension();
            int index = 1;
            while (new File(file.getParent() + File.separator + candidate).exists()) {
                candidate = rendered + "_" + index + "." + AudioFormat2.FLAC.getExtension();
                index++;
                suffixed = true;
            }
            // The loop leaves index one past the free suffix. Example: song.flac and song_1.flac
            // exist, song_2.flac is checked and found free with index 3, and the decrement gives
            // song_2.
            index--;
            return suffixed ? rendered + "_" + index : rendered;
        }
        return rendered;
    }

    /**
     * The output path is made unique before encoding. The encoder writes a .flac next to the
     * input, which is copied out (overwriting only in animated mode) and then deleted, while the
     * temp WAV is handed to the workspace tracker.
     */
    private String encodeFlac(String inputPath, String outputPath, int level) throws Exception {
        String uniquePath = uniqueFileName(outputPath);
        FlacEncoder.create().setCompressionLevel(level).setInputFile(new File(inputPath)).encode();
        File encoded = new File(inputPath.substring(0, inputPath.lastIndexOf('.')) + ".flac");
        if (!getSettings().isAnimated()) {
            Files.copy(encoded.toPath(), new File(uniquePath).toPath());
        } else {
            Files.copy(encoded.toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            uniquePath = outputPath;
        }
        FlacEntropyOptimizer.getWorkspace().track(new File(inputPath));
        Files.delete(encoded.toPath());
        return (new File(uniquePath)).getAbsolutePath();
    }

    /**
     * Appends " 1", " 2" and so on before the extension. Example: if out.flac exists, out 1.flac
     * is tried next. The path needs a dot, which call() always supplies.
     */
    private String uniqueFileName(String path) {
        File f = new File(path);
        String stem = path.substring(0, path.lastIndexOf('.'));
        String ext = path.substring(path.lastIndexOf('.'), path.length());
        int idx = 1;
        while (f.exists()) {
            f = new File(stem + " " + idx + ext);
            idx += 1;
        }
        return f.getAbsolutePath();
    }

    /**
     * Returns silently for a missing file or an empty tag. Standard keys are copied first with
     * trimmed values; failures for one key are swallowed so the rest still copy.
     */
    private void copyTags(File file, Tag tag) {
        if (file == null || !file.exists() || tag == null || tag.isEmpty()) {
            return;
        }

        try {
            AudioFile audioFile = AudioFileIO.read(file);
            if (audioFile != null) {
                Tag tagOrCreateDefault = audioFile.getTagOrCreateDefault();

                for (FieldKey key : FieldKey.values()) {
                    try {
                        if (tag.hasField(key)) {
                            for (String value : tag.getAll(key)) {
                                tagOrCreateDefault.addField(key, value.trim());
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // Vorbis comment fields are added only when no field with the same trimmed text
                // already exists, which avoids duplicating values the first loop copied.
                for (VorbisCommentFieldKey key : VorbisCommentFieldKey.values()) {
                    boolean found = false;
                    try {
                        if (tag.hasField(key.getFieldName())) {
                            for (TagField field : tag.getFields(key.getFieldName())) {
                                // found is reset for each source field, so one match does not
                                // suppress later values of the same key.
                                found = false;
                                String value = field.toString().trim();
                                VorbisCommentTagField newField = new VorbisCommentTagField(key.getFieldName(), value);
                                for (TagField existing : tagOrCreateDefault.getFields(key.getFieldName())) {
                                    if (existing.toString().equals(value)) {
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    tagOrCreateDefault.addField(newField);
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                //art work
                tagOrCreateDefault.deleteArtworkField();
                if (tag instanceof FlacTag) {
                    for (MetadataBlockDataPicture picture : ((FlacTag) tag).getImages()) {
                        tagOrCreateDefault.addField(ArtworkFactory.createArtworkFromMetadataBlockDataPicture(picture));
                    }
                } else {
                    for (Artwork artwork : tag.getArtworkList()) {
                        tagOrCreateDefault.addField(artwork);
                    }
                }
                audioFile.setTag(tagOrCreateDefault);
                // commit() writes the merged tag to disk; read and write failures are only logged.
                audioFile.commit();
            }
        } catch (CannotReadException | IOException | TagException | ReadOnlyFileException | InvalidAudioFrameException | CannotWriteException ex) {
            Logger.getLogger(FlacConvertTask.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Turns each pair of hex digits into one character; an odd-length input throws on the last
     * substring.
     */
    private String hexToString(String hex) {
        StringBuilder builder = new StringBuilder(0);
        for (int i = 0; i < hex.length(); i += 2) {
            builder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return builder.toString();
    }

}
