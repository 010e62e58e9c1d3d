package audio.codec;

/**
 * The decoded samples of one channel of a frame.
 */
public class SampleBuffer {
	private final int[] samples;

	public SampleBuffer(int size) {
		samples = new int[size];
	}

	public int[] getSamples() {
		return samples;
	}

	/**
	 * @return a new array of the same size
	 */
	public int[] createBuffer() {
		return new int[samples.length];
	}
}
