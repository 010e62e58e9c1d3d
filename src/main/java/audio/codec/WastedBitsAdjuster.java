/*
 * Changes audio to a target bit depth. getContent reports the upstream info with its layout
 * replaced, and its data size and byte rate scaled by the ratio of byte widths. getTrack shifts
 * every sample right by the difference in bits. reset must run before getTrack, which reads
 * content.
 */
package audio.codec;

public class WastedBitsAdjuster extends AbstractTagNode {
	private final BitDepth2 bitDepth;
	private AudioInfo<?> content;

	public WastedBitsAdjuster(BitDepth2 bitDepth) {
		this.bitDepth = bitDepth;
	}

	@Override
	public void reset() {
		content = super.getContent();
	}

	@Override
	public AnalysisResult getTrack() {
		AnalysisResult ret = findTrack(1024);
		if (ret instanceof EmptyStep)
			return ret;
		double[] left = ret.getLeft();
		double[] right = ret.getRight();
		// For 24-bit input and a 16-bit target, adjust is 8, so 65536 becomes 256.
		int adjust = content.getChannelLayout().getBits() - bitDepth.getBits();
		left = shiftSamples(adjust, left);
		right = shiftSamples(adjust, right);
		return new AnalysisResult(left, right);
	}

	@Override
	public AudioInfo getContent() {
		AudioInfo ret = super.getContent();
		WavFormatRecord format = new WavFormatRecord<>(ret);
		double ratio = 0.0;
		if (bitDepth == BitDepth2.BIT_1) {
			ratio = 1.0;
		} else {
			// For example, 2 target bytes / 3 source bytes gives 0.667, so a data size of 3000
			// becomes 2000; BIT_1 keeps the ratio at 1.
			ratio = (double) bitDepth.getBytes()
					/ (double) format.getChannelLayout().getBytes();
		}
		format.setChannelLayout(bitDepth);
		format.setDataSize((long)(format.getDataSize() * ratio));
		format.setByteRate((int) (format.getByteRate() * ratio));
		return format;
	}

	private double[] shiftSamples(int adjust, double[] in) {
		double[] ret = new double[in.length];
		for (int i = 0; i < in.length; i++) {
			// The cast to long drops any fraction before the shift; >> is arithmetic, so negative
			// samples stay negative.
			ret[i] = ((long) in[i]) >> adjust;
		}
		return ret;
	}
}
