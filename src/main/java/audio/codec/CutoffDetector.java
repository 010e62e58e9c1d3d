/*
 * Estimates a source's frequency cutoff from its audio while passing the audio through unchanged.
 * getTrack pulls 512-sample blocks and, after a warm-up of about ten seconds, stores the magnitude
 * spectrum of each full block. Once 20000 spectra are stored, analyzeSpectrogram binarizes each
 * band against its mean and votes on bins whose above-mean share and run-length pattern fall in
 * fixed ranges. The lowest bin with both votes sets the cutoff, and resetAccumulators clears the
 * counters. reset must run first, since it creates the FFT and derives the bin width and warm-up
 * from the sample rate.
 */
package audio.codec;

import java.util.Arrays;

/**
 * Cutoff Detector
 */
public class CutoffDetector extends AbstractTagNode {

    private int sampleRate;             //Sample rate of the source in hertz
    private double binHz;               //Hertz per frequency bin
    private int spectrumCount;          //Number of spectra stored
    private int blockCount;             //Number of full blocks read
    private int blockThreshold;         //Number of blocks skipped before spectra are stored
    /**
     * Per band, how many stored spectra were at or above that band's mean after binarizing.
     */
    private final int[] countsAbove = new int[256];
    /**
     * Per band, 0 to 2 votes: one from the above-mean count test and one from the run-length test.
     */
    private final int[] candidateVotes = new int[256];
    private final int[] bandFlags = new int[256];
    private final int[] harmonicFlags = new int[256];
    /**
     * Per band, the previous binarized value, used to detect where a run of equal values ends.
     */
    private final int[] lastRunValue = new int[256];
    private AnalysisResult sampleBuffer;
    private double[] currentBlock;      //The blocks currently processing
    private final double[] imagPart = new double[512];     //The imaginary part of the FFT data
    private final double[] realPart = new double[512];
    private WindowedFft fft;            //FFT transformer
    /**
     * Rows are stored spectra and columns are the 256 bins; 20000 x 256 doubles is about 41 MB.
     */
    private final double[][] spectrogram = new double[20000][256];
    private final double[] bandMean = new double[256];        //The mean value of each band
    private final double[] bandVariance = new double[256];    //The variance of each band
    private final double[] bandMin = new double[256];         //The min of each band
    private final double[] bandMax = new double[256];         //The max of each band
    private int cutoffFrequency;        //The detected cutoff frequency

    /**
     * Most recent cutoff derived from a bin index; starts at the Nyquist frequency.
     */
    private int calculatedCutoff;

    @Override
    public void reset() {
        sampleRate = getContent().getSampleRate();
        cutoffFrequency = 0;
        calculatedCutoff = sampleRate / 2;
        fft = new WindowedFft(512);
        blockCount = 0;
        spectrumCount = 0;
        binHz = (double) sampleRate / 512;
        // Integer division, so at 44100 Hz this is 441000 / 512 = 861 blocks, roughly ten seconds
        // of audio.
        blockThreshold = 10 * sampleRate / 512;
        for (int i = 0; i < 256; i++) {
            // Starting at 1 lets any smaller magnitude replace it in the minimum search.
            bandMin[i] = 1;
        }
    }

    public int getCutoffFrequency() {

        // A detected value between 0 and 22000 is raised to 22000, and a Nyquist fallback becomes
        // 0; the field itself is overwritten.
        if (cutoffFrequency < 22000 && cutoffFrequency > 0) {
            cutoffFrequency = 22000;
        } else if (cutoffFrequency == sampleRate/2) {
            cutoffFrequency = 0;
        }
        System.out.println("XiFEO Cut Off Frequency: " + cutoffFrequency);
        return cutoffFrequency;
    }

    //Resets accumulators
    public void resetAccumulators() {

        for (int i = 0; i < 256; i++) {
            bandMean[i] = 0;
            bandVariance[i] = 0;
            countsAbove[i] = 0;
            candidateVotes[i] = 0;
            lastRunValue[i] = 0;
            harmonicFlags[i] = 0;
            bandFlags[i] = 0;
            for (int block = 0; block < 20000; block++) {
                bandMin[i] = 1;
                bandMax[i] = 0;
            }
        }
        spectrumCount = 0;
    }

    //Analyzes the stored spectra and updates the cutoff frequency
    private void analyzeSpectrogram() {
        int[][] runHist = new int[8][256];
        int[] runLength = new int[256];

        // step 1 — mean & min/max
        for (int i = 0; i < 256; i++) {
            for (int block = 0; block < 20000; block++) {
                bandMean[i] += spectrogram[block][i];

                if (bandMin[i] > spectrogram[block][i]) {
                    bandMin[i] = spectrogram[block][i];
                }
                if (bandMax[i] < spectrogram[block][i]) {
                    bandMax[i] = spectrogram[block][i];
                }
            }
            bandMean[i] = bandMean[i] / 20000;
        }

        // step 2 — variance
        for (int i = 0; i < 256; i++) {
            for(int block = 0; block < 20000; block++) {
                bandVariance[i] = bandVariance[i] + Math.pow(bandMean[i] - spectrogram[block][i], 2);
            }
            bandVariance[i]  = bandVariance[i] / 20000;
        }

        // step 3 — binarize (mutating the matrix)
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 20000; j++) {
                // Overwrites the magnitudes with 1 or 0, so the stored spectra are unusable after
                // this step.
                if (spectrogram[j][i] >= bandMean[i]) {
                    spectrogram[j][i] = 1;
                } else {
                    spectrogram[j][i] = 0;
                }
            }
        }

        // step 4a — countsAbove
        for (int i = 0; i < 256; i++) {
            for(int j = 0; j < 20000; j++) {
                if (spectrogram[j][i] == 1) {
                    countsAbove[i]++;
                }
            }
        }

        // step 4b — runHist
        for (int i = 0; i < 256; i++) {
            for(int j = 0; j < 20000; j++) {
                // runLength counts repeats since the last change; on a change the count, capped
                // into bucket 6, goes into the histogram.
                if (spectrogram[j][i] == lastRunValue[i]) {
                    runLength[i]++;
                } else {
                    if (runLength[i] < 6) {
                        runHist[runLength[i]][i]++;
                    } else {
                        runHist[6][i]++;
                    }
                    lastRunValue[i] = (int) spectrogram[j][i];
                    runLength[i] = 0;
                }
            }
        }


        // band-candidate votes from countsAbove
        for (int i = 0; i < 256; i++) {
            // Accepts bands that were above their mean in roughly 45 to 52 percent of the 20000
            // spectra.
            if (countsAbove[i] > 9050 && countsAbove[i] < 10346) {
                candidateVotes[i]++;
                bandFlags[i] = 1;
            }
        }

        // run-length votes from runHist
        for (int i = 0; i < 256; i++) {
            int r1 = runHist[1][i], r2 = runHist[2][i], r3 = runHist[3][i];
            int r4 = runHist[4][i], r5 = runHist[5][i], r6 = runHist[6][i];

            if (r1 >= 2267 && r1 <= 2733 && r2 >= 1079 && r2 <= 1421 && r3 >= 502 && r3 <= 748 && r4 >= 223 && r4 <= 402 && r5 >= 90 && r5 <= 223 && r6 >= 90 && r6 <= 223) {
                candidateVotes[i]++;
                harmonicFlags[i] = 1;
            }
        }

        // first bin with both votes gives the cutoff
        for (int i = 0; i < 256; i++) {
            if (candidateVotes[i] == 2) {
                // At 44100 Hz a bin is 86.13 Hz wide, so bin 200 gives (int) 17226.56 = 17226.
                calculatedCutoff = (int) (i * binHz);

                System.out.println("Calculated Cut-Off Frequency: " + calculatedCutoff);

                // cutoffFrequency only grows, keeping the highest value across repeated analyses.
                if (calculatedCutoff > cutoffFrequency) {
                    cutoffFrequency = calculatedCutoff;
                }
                break;
            }
        }

        // fallback
        if (cutoffFrequency == 0) {
            // With no bin getting both votes, the cutoff falls back to half the sample rate.
            cutoffFrequency = sampleRate / 2;
        }
    }


    //Reads the next block of raw audio, stores its spectrum and passes the block on
    @Override
    public AnalysisResult getTrack() {
        sampleBuffer = findTrack(512);
        // An EmptyStep result is returned as is, with no analysis or counting.
        if (sampleBuffer instanceof EmptyStep) {return sampleBuffer;}

        int length = sampleBuffer.getLength();
        currentBlock = sampleBuffer.getSamples();
        System.arraycopy(currentBlock, 0, realPart, 0, length);

        // Shorter blocks are passed through but neither transformed nor counted.
        if (length == 512) {

            if (spectrumCount < 20000 && blockCount > blockThreshold) {
                // Cleared because the transform writes its output back into realPart and imagPart,
                // which are then read as the spectrum.
                Arrays.fill(imagPart, 0, 512, 0.0);
                fft.transform(1, true, realPart,imagPart);
                for (int i = 0; i < 256; i++) { //Only bins below the Nyquist frequency
                    spectrogram[spectrumCount][i] = Math.sqrt(realPart[i] * realPart[i] + imagPart[i] * imagPart[i]);
                }
                spectrumCount++;
            } else if (spectrumCount >= 20000) {
                analyzeSpectrogram();
                resetAccumulators();
            }
            blockCount++;
        }

        return sampleBuffer;
    }
}
