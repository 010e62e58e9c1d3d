package audio.codec;

/**
 * Turns the samples into integer values at the source's width, rounded to a
 * multiple of 2^bits so that the low bits are zero.
 */
public class TruncationStage extends AbstractTagNode {

    private static final int FRAMES = 4096;

    private final int bits;
    private double scale;
    private long max;

    /** @param bits the low bits to clear */
    public TruncationStage(int bits) {
        this.bits = bits;
    }

    @Override
    public void reset() {
        int width = getContent().getChannelLayout().getBits();
        scale = Math.pow(2, width - 1);
        max = ((1L << (width - 1)) - 1) >> bits << bits;
    }

    @Override
    public AnalysisResult getTrack() {
        AnalysisResult result = findTrack(FRAMES);
        truncate(result.getLeft());
        truncate(result.getRight());
        return result;
    }

    private void truncate(double[] samples) {
        for (int i = 0; i < samples.length; i++) {
            long value = Math.round(samples[i] * scale / (1L << bits)) << bits;
            samples[i] = Math.max(-max - (1L << bits), Math.min(max, value));
        }
    }
}
