package audio.codec;

/**
 * A block of stereo frames passed from node to node.
 */
public class AnalysisResult {

    private final double[] left;
    private final double[] right;

    public AnalysisResult(double[] left, double[] right) {
        this.left = left;
        this.right = right;
    }

    /** @return the number of frames */
    public int getLength() {
        return left.length;
    }

    public double[] getLeft() {
        return left;
    }

    public double[] getRight() {
        return right;
    }

    public double getLeftSample(int index) {
        return left[index];
    }

    public double getRightSample(int index) {
        return right[index];
    }

    /** @return the channel the analysers look at */
    public double[] getSamples() {
        return left;
    }

    /** @return the progress this block stands for, in frames */
    public int getWeight() {
        return getLength();
    }

    public String getName() {
        return getClass().getSimpleName() + " (" + getLength() + " frames)";
    }
}
