package audio.codec;

/** The end of the stream. */
public class EmptyStep extends AnalysisResult {

    public EmptyStep() {
        super(new double[0], new double[0]);
    }
}
