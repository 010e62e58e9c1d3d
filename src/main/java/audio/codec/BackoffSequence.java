/*
 * Zeroes both channels of each block fetched by findTrack(4096) wherever the running frame
 * position lies in the third second of a ten-second span.
 */
package audio.codec;

/**
 * The trial mark: silences one second in every ten of the output, from the
 * third second on.
 */
public class BackoffSequence extends AbstractTagNode {

    private static final int FRAMES = 4096;
    private static final int PERIOD_SECONDS = 10;
    private static final int SILENT_FROM_SECOND = 2;

    private long position;
    private int sampleRate;

    @Override
    public void reset() {
        position = 0;
        sampleRate = getContent().getSampleRate();
    }

    @Override
    public AnalysisResult getTrack() {
        AnalysisResult result = findTrack(FRAMES);
        double[] left = result.getLeft();
        double[] right = result.getRight();
        for (int i = 0; i < result.getLength(); i++, position++) {
            // This gives the second within the span: at 44100 Hz, frames 88200 to 132299 of every
            // 441000 give 2. reset must run first, because a zero rate makes the division throw.
            if (position % ((long) PERIOD_SECONDS * sampleRate) / sampleRate == SILENT_FROM_SECOND) {
                left[i] = 0;
                right[i] = 0;
            }
        }
        return result;
    }
}
