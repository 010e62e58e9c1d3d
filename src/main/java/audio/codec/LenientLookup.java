/*
 * Source node of a chain: getTrack asks the loader for FRAMES frames, while the format and closing
 * are passed straight to the loader.
 */
package audio.codec;

/**
 * Source node: reads the frames of a loaded file.
 */
public class LenientLookup extends AbstractTagNode {

    private static final int FRAMES = 4096;

    private final AudioLoader loader;

    public LenientLookup(AudioLoader loader) {
        this.loader = loader;
    }

    @Override
    public AnalysisResult getTrack() {
        AnalysisResult result = loader.readFrames(FRAMES);
        // A null read becomes an EmptyStep, which the chain takes as the end of the stream.
        return result == null ? new EmptyStep() : result;
    }

    @Override
    public AudioInfo getContent() {
        return loader.getOutputInfo();
    }

    @Override
    public void closeStream() {
        loader.close();
    }
}
