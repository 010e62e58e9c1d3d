package audio.codec;

import java.util.Random;

/**
 * Adds triangular dither of one step of the shortened samples before the
 * low bits are cut; mode NONE adds none.
 */
public class NoiseDitherStage extends AbstractTagNode {

    private static final int FRAMES = 4096;

    private final CutFilterMode mode;
    private final int bits;
    private final Random random = new Random();
    private double amplitude;

    /**
     * @param mode the filter mode; NONE leaves the samples as they are
     * @param bits the low bits that are cut afterwards
     */
    public NoiseDitherStage(CutFilterMode mode, int bits) {
        this.mode = mode;
        this.bits = bits;
    }

    @Override
    public void reset() {
        amplitude = mode == CutFilterMode.NONE || bits <= 0
                ? 0 : getContent().getChannelLayout().normalize(1L << bits);
    }

    @Override
    public AnalysisResult getTrack() {
        AnalysisResult result = findTrack(FRAMES);
        if (amplitude > 0) {
            dither(result.getLeft());
            dither(result.getRight());
        }
        return result;
    }

    private void dither(double[] samples) {
        for (int i = 0; i < samples.length; i++) {
            samples[i] += (random.nextDouble() - random.nextDouble()) * amplitude;
        }
    }
}
