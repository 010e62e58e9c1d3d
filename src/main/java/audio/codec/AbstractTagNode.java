/*
 * Base for nodes that are both audio processors and contexts; getContent returns the inherited
 * audio file, while getChild always throws UnsupportedOperationException, so subclasses must
 * override it.
 */
package audio.codec;

public abstract class AbstractTagNode extends AudioProcessor implements AudioContext {

    public AbstractTagNode(AudioContext context) {
        super(context);
    }

    public AbstractTagNode() {
        this(null);
    }

    @Override
    public AnalysisResult getChild(int count) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public AudioInfo getContent() {
        return super.getAudioFile();
    }
}
