package com.ixtavik.feo.gui.main;

import audio.codec.BitDepth;
import audio.codec.BitDepth2;

import java.io.File;
import java.nio.file.Path;

import org.jaudiotagger.tag.Tag;

/**
 * A queued file, its analysis results and the progress of its two passes.
 */
public class ConversionTask {

    private final File file;
    private final Path outputPath;
    private final SampleRate sampleRate;
    private final BitDepth2 bitDepth;
    private final Options options = new Options();
    private volatile JobState state = JobState.WAITING;
    private volatile int firstPassProgress;
    private volatile int secondPassProgress;
    private volatile int cutOffFrequency;
    private volatile int filterFrequency;
    private volatile int truncation;
    private volatile BitDepth snrMode;
    private volatile Tag tag;

    /**
     * @param file the source file
     * @param outputPath its path relative to the parent of the dropped or chosen folder
     * @param sampleRate its sample rate
     * @param bitDepth its sample width
     */
    public ConversionTask(File file, Path outputPath, SampleRate sampleRate, BitDepth2 bitDepth) {
        this.file = file;
        this.outputPath = outputPath;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
    }

    public File getFile() {
        return file;
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public SampleRate getSampleRate() {
        return sampleRate;
    }

    public BitDepth2 getBitDepth() {
        return bitDepth;
    }

    /** @return the block layout of DSD sources */
    public Options getOptions() {
        return options;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    public int getFirstPassProgress() {
        return firstPassProgress;
    }

    public void setFirstPassProgress(int progress) {
        firstPassProgress = progress;
    }

    public synchronized void incrementFirstPassProgress() {
        firstPassProgress++;
    }

    public int getSecondPassProgress() {
        return secondPassProgress;
    }

    public void setSecondPassProgress(int progress) {
        secondPassProgress = progress;
    }

    public synchronized void incrementSecondPassProgress() {
        secondPassProgress++;
    }

    public int getCutOffFrequency() {
        return cutOffFrequency;
    }

    public void setCutOffFrequency(int frequency) {
        cutOffFrequency = frequency;
    }

    public int getFilterFrequency() {
        return filterFrequency;
    }

    public void setFilterFrequency(int frequency) {
        filterFrequency = frequency;
    }

    /** @return the low bits cut from the samples */
    public int getTruncation() {
        return truncation;
    }

    public void setTruncation(int bits) {
        truncation = bits;
    }

    public BitDepth getSnrMode() {
        return snrMode;
    }

    public void setSnrMode(BitDepth snrMode) {
        this.snrMode = snrMode;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /** Block layout of a DSD source; no DSD decoder sets it. */
    public static class Options {
        private int blockSize;
        private int channelLayout;

        public int getBlockSize() {
            return blockSize;
        }

        public int getChannelLayout() {
            return channelLayout;
        }
    }
}
