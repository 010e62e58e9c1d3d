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
     * Creates an analysis step for the given type.
     *
     * @param analysisType the type of the step to create
     * @return the created step
     */
    AnalysisResult getChild(int analysisType);
}
