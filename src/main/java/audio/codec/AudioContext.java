package audio.codec;

/**
 * Context extending {@link BaseContext} with the creation of analysis
 * steps by type.
 *
 * @see BaseContext
 * @see AnalysisResult
 */
public interface AudioContext extends BaseContext {

    /**
     * Reads the next frames from the context.
     *
     * @param count the number of frames to read
     * @return the frames read
     */
    AnalysisResult getChild(int count);
}
