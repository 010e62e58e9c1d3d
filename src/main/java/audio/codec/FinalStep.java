package audio.codec;

/**
 * Sink of the analysis: pulls the stream through the analysers.
 */
public class FinalStep extends AudioProcessor {

    private static final int FRAMES = 4096;

    @Override
    public AnalysisResult getTrack() {
        return findTrack(FRAMES);
    }
}
