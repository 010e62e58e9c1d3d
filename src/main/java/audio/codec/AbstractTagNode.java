package audio.codec;

public abstract class AbstractTagNode extends AudioProcessor implements AudioContext {

    public AbstractTagNode(AudioContext audioRef) {
        super(audioRef);
    }

    public AbstractTagNode() {
        this(null);
    }

    @Override
    public AnalysisResult getChild(int index) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public AudioInfo getContent() {
        return super.getAudioFile();
    }
}
