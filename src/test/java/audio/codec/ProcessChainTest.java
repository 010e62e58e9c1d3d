/*
 * Builds processing chains from a loader, analysis or conversion stages and an end step, pulls
 * every block through them, and checks what the stages found or wrote. Analysis is checked on a
 * long, noisy sine with cleared low bits, and conversion on the WAV and AIFF files written. The
 * low-pass filter is checked by the level of sines below and above its frequency, and truncation
 * on samples at full scale. Each chain is read until getTrack returns an EmptyStep and is then
 * finished with process.
 */
package audio.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;
import java.util.function.LongToIntFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessChainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Nodes are added in order from source to end, and the chain must build before its result is
     * used.
     */
    private static ProcessTreeWrapper build(AudioProcessor... nodes) {
        ProcessChain chain = new ProcessChain();
        for (AudioProcessor node : nodes) {
            chain.add(node);
        }
        assertTrue(chain.build());
        return chain.getResult();
    }

    /**
     * Counts the frames of each block up to the EmptyStep that ends the track; process is called
     * only after that.
     */
    private static long runToEnd(ProcessTreeWrapper wrapper) {
        long frames = 0;
        AnalysisResult result;
        while (!((result = wrapper.getTrack()) instanceof EmptyStep)) {
            frames += result.getLength();
        }
        wrapper.process();
        return frames;
    }

    /**
     * True while any thread has a PrefetchBuffer method on its stack. The conversion test uses it
     * to see that the prefetch thread ended.
     */
    private static boolean prefetchThreadAlive() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                if (element.getClassName().equals(PrefetchBuffer.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void analysisChainFindsTheCutoffAndTheBitsToCut() throws Exception {
        // a sine over faint noise, the 4 low bits zero, long enough for the detector's 20,000 spectra
        Random random = new Random(7);
        LongToIntFunction sine = TestAudio.sine(44100, 1, 24, 1000, 0.5);
        // 10,700,000 frames at 44.1 kHz is about 243 s. The & ~0xF clears the 4 low bits, which
        // the truncation analyzer should report.
        File wav = TestAudio.writeWav(folder.newFile("noise.wav"), 44100, 1, 24, 10_700_000,
                i -> (sine.applyAsInt(i) + (int) (random.nextGaussian() * 128)) & ~0xF);
        AudioLoader loader = new AudioLoader(new WavReader());
        assertTrue(loader.load(wav.getPath()));
        CutoffDetector cutoff = new CutoffDetector();
        TruncationAnalyzer bits = new TruncationAnalyzer();

        long frames = runToEnd(build(new LenientLookup(loader), cutoff, bits, new FinalStep()));

        assertEquals(10_700_000, frames);
        // noise in the lowest bands gets both votes; cut-offs under 22 kHz are raised to it
        assertEquals(22000, cutoff.getCutoffFrequency());
        assertEquals(4, bits.getBitsTruncated());
    }

    @Test
    public void conversionChainWritesAWavWithTheCutBitsZero() throws Exception {
        File source = TestAudio.writeWav(folder.newFile("sine.wav"), 96000, 2, 24, 100_000,
                TestAudio.sine(96000, 2, 24, 1000, 0.5));
        AudioLoader loader = new AudioLoader(new WavReader());
        assertTrue(loader.load(source.getPath()));
        File output = folder.newFile("out.wav");

        // Dither and truncation both get 4 bits, so the writer receives samples with their 4 low
        // bits cleared.
        long frames = runToEnd(build(new LenientLookup(loader), new NoiseDitherStage(CutFilterMode.AUTOMATIC, 4),
                new TruncationStage(4), new AudioFileWriter(output, AudioFormat2.WAV)));

        assertEquals(100_000, frames);
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(output.toPath()));
        // The size at byte 4, read little-endian, must equal the file length less the first 8
        // bytes.
        assertEquals(output.length() - 8, header.order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(4));
        TestAudio.Wav in = TestAudio.readWav(source);
        TestAudio.Wav out = TestAudio.readWav(output);
        assertEquals(2, out.channels);
        assertEquals(96000, out.rate);
        assertEquals(24, out.bits);
        assertEquals(in.samples.length, out.samples.length);
        for (int i = 0; i < out.samples.length; i++) {
            assertEquals(0, out.samples[i] & 0xF);
            // Each output sample has its 4 low bits zero and lies within 32 of the input, two
            // steps of 16.
            assertEquals(in.samples[i], out.samples[i], 32);
        }
        // A short wait gives the prefetch thread time to end after process.
        Thread.sleep(200);
        assertFalse(prefetchThreadAlive());

        // the AIFF writer's FORM size is the file's length less 8 too
        assertTrue(loader.load(source.getPath()));
        File aiff = folder.newFile("out.aif");
        runToEnd(build(new LenientLookup(loader), new AudioFileWriter(aiff, AudioFormat2.AIFF)));
        // ByteBuffer reads big-endian by default, the order in which the AIFF FORM size is stored.
        header = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(aiff.toPath()));
        assertEquals(aiff.length() - 8, header.getInt(4));
    }

    /**
     * Runs one node between the loader and an end step, and returns the left channels of all
     * blocks joined.
     */
    private static double[] run(File wav, AbstractTagNode node) throws Exception {
        AudioLoader loader = new AudioLoader(new WavReader());
        assertTrue(loader.load(wav.getPath()));
        ProcessTreeWrapper wrapper = build(new LenientLookup(loader), node, new FinalStep());
        double[] left = new double[0];
        AnalysisResult result;
        while (!((result = wrapper.getTrack()) instanceof EmptyStep)) {
            int length = left.length;
            left = java.util.Arrays.copyOf(left, length + result.getLength());
            System.arraycopy(result.getLeft(), 0, left, length, result.getLength());
        }
        wrapper.process();
        return left;
    }

    private static double rms(double[] samples, int from) {
        double sum = 0;
        for (int i = from; i < samples.length; i++) {
            sum += samples[i] * samples[i];
        }
        // from skips the filter's start-up; 4800 frames are 50 ms at 96 kHz.
        return Math.sqrt(sum / (samples.length - from));
    }

    @Test
    public void lowPassFilterPassesTheBandBelowItsFrequencyAndDampsTheOneAbove() throws Exception {
        File low = TestAudio.writeWav(folder.newFile("low.wav"), 96000, 2, 24, 48000,
                TestAudio.sine(96000, 2, 24, 10000, 0.5));
        File high = TestAudio.writeWav(folder.newFile("high.wav"), 96000, 2, 24, 48000,
                TestAudio.sine(96000, 2, 24, 40000, 0.5));
        LowPassFilter filter = new LowPassFilter(CutFilterMode.LOW_CUT, 0);

        // A 10 kHz sine of peak 0.5 keeps its RMS of 0.5/√2 ≈ 0.354 through the filter; a 40 kHz
        // one drops under 0.01.
        assertEquals(0.5 / Math.sqrt(2), rms(run(low, filter), 4800), 0.01);
        assertTrue(rms(run(high, new LowPassFilter(CutFilterMode.LOW_CUT, 0)), 4800) < 0.01);

        // In AUTOMATIC mode a cutoff of 0 leaves the frequency at 0, and the 40 kHz sine passes at
        // its full level.
        LowPassFilter automatic = new LowPassFilter(CutFilterMode.AUTOMATIC, 0);
        automatic.setCutoff(0);
        assertEquals(0, automatic.getFrequency());
        assertEquals(0.5 / Math.sqrt(2), rms(run(high, automatic), 4800), 0.01);
    }

    @Test
    public void truncationStageKeepsFullScaleSamplesInRange() throws Exception {
        // The largest and smallest 24-bit values, and a small pair that rounds away from zero.
        int[] extremes = {(1 << 23) - 1, -(1 << 23), 41, -41};
        File wav = TestAudio.writeWav(folder.newFile("full.wav"), 96000, 1, 24, 4, i -> extremes[(int) i]);

        double[] out = run(wav, new TruncationStage(4));

        // Rounding 8,388,607 to the nearest multiple of 16 would give 8,388,608, beyond 24 bits,
        // so it ends at 8,388,592. −8,388,608 is already a multiple of 16. 41 is 2.56 steps of 16
        // and goes to 48, and −41 goes to −48.
        assertEquals((1 << 23) - 16, out[0], 0);
        assertEquals(-(1 << 23), out[1], 0);
        assertEquals(48, out[2], 0);
        assertEquals(-48, out[3], 0);
    }
}
