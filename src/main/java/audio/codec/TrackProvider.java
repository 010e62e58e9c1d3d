package audio.codec;

/**
 * Interface used to provide access to analysis results for further processing.
 */
@ProcessorMarker
public interface TrackProvider{

	/**
	 * Retrieves the analyzed track result.
	 * 
	 * @return Analyzed track.
	 */
	public AnalysisResult getTrack();
}
