package audio.codec;

/**
 * Base class for audio processors, holding
 * the context they work in.
 * 
 */
public abstract class AudioProcessor implements TrackProvider, ChainedProcessNode{

    private AudioContext context;
    
    /**
     * AudioContext constructor
     */
    public AudioProcessor(AudioContext context) {
        this.context = context;
    }
    
    /**
     * The context stays null until setContext is called. Before that, getAudioFile and findTrack
     * throw NullPointerException.
     */
    public AudioProcessor() {
    	this(null);
    }

    /**
     * Allows access to the context for which the process was created.
     */
    @Override
    public AudioContext getContext(){
        return context;
    }
    
    public void setContext(AudioContext context){
    	this.context = context;
    }
    
    /**
     * Returns audio file of this process.
     */
    public AudioInfo getAudioFile(){
        return context.getContent();
    }
    
    /**
     * Reads the next frames from the context.
     * 
     * @param count the number of frames to read
     * 
     * @return An analysis result.
     */
    protected AnalysisResult findTrack(int count){
        return context.getChild(count);
    }
    
    /**
     * Resets the Chain node to it's initial state.
     */
	public void reset(){
		
	}
	
	/**
	 * Flushes the chain node so that all input and output buffers are as clean as possible.
	 */
	@Override
	public void flush(){
		
	}
	
}
