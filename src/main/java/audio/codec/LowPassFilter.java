package audio.codec;

/**
 * Fourth-order Butterworth low-pass filter (two biquad sections a channel).
 * AUTOMATIC filters at the analysed cut-off; the other modes at fixed
 * frequencies.
 */
public class LowPassFilter extends AbstractTagNode {

    private static final int FRAMES = 4096;
    private static final int LOW_CUT_HZ = 24000;
    private static final int MID_LOW_CUT_HZ = 30000;
    private static final int MID_HIGH_CUT_HZ = 36000;
    private static final int HIGH_CUT_HZ = 42000;
    private static final double[] SECTION_Q = {0.54119610, 1.30656296};

    private final CutFilterMode mode;
    private int cutoff;
    private double[][] coefficients;
    private double[][] state;

    /**
     * @param mode the filter mode
     * @param bits the bits that are cut after the filter
     */
    public LowPassFilter(CutFilterMode mode, int bits) {
        this.mode = mode;
    }

    /** @param frequency the analysed cut-off in hertz, 0 for none */
    public void setCutoff(int frequency) {
        cutoff = frequency;
    }

    /** @return the frequency the filter works at, 0 when it lets all through */
    public int getFrequency() {
        switch (mode) {
            case AUTOMATIC:
                return cutoff;
            case LOW_CUT:
                return LOW_CUT_HZ;
            case MID_LOWCUT:
                return MID_LOW_CUT_HZ;
            case MID_HIGHCUT:
                return MID_HIGH_CUT_HZ;
            case HIGH_CUT:
                return HIGH_CUT_HZ;
            default:
                return 0;
        }
    }

    @Override
    public void reset() {
        double rate = getContent().getSampleRate();
        int frequency = getFrequency();
        coefficients = null;
        if (frequency > 0 && frequency < rate / 2) {
            coefficients = new double[SECTION_Q.length][];
            double w = 2 * Math.PI * frequency / rate;
            for (int s = 0; s < SECTION_Q.length; s++) {
                double alpha = Math.sin(w) / (2 * SECTION_Q[s]);
                double a0 = 1 + alpha;
                double b1 = (1 - Math.cos(w)) / a0;
                coefficients[s] = new double[] {b1 / 2, b1, b1 / 2, -2 * Math.cos(w) / a0, (1 - alpha) / a0};
            }
        }
        state = new double[2 * SECTION_Q.length][4];
    }

    @Override
    public AnalysisResult getTrack() {
        AnalysisResult result = findTrack(FRAMES);
        if (coefficients != null) {
            filter(result.getLeft(), 0);
            filter(result.getRight(), SECTION_Q.length);
        }
        return result;
    }

    private void filter(double[] samples, int firstState) {
        for (int s = 0; s < coefficients.length; s++) {
            double[] c = coefficients[s];
            double[] z = state[firstState + s];
            for (int i = 0; i < samples.length; i++) {
                double x = samples[i];
                double y = c[0] * x + c[1] * z[0] + c[2] * z[1] - c[3] * z[2] - c[4] * z[3];
                z[1] = z[0];
                z[0] = x;
                z[3] = z[2];
                z[2] = y;
                samples[i] = y;
            }
        }
    }
}
