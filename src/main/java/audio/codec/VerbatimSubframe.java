/*
 * Reads blockSize raw signed samples of bitsPerSample bits each, with no prediction, and copies
 * them into the shared sample buffer.
 */
package audio.codec;

import java.io.IOException;

public class VerbatimSubframe extends Subframe {
	/**
	 * Channel data
	 */
	private final int[] samples;

	public VerbatimSubframe(BitReader reader, ChannelSpec spec,
			SampleBuffer buffer, int bitsPerSample, int wastedBits)
			throws IOException {
		super(spec, wastedBits);

		samples = buffer.createBuffer();
		for (int i = 0; i < spec.blockSize; i++) {
			samples[i] = reader.readSigned(bitsPerSample);
		}

		// Only the first blockSize entries are copied; later entries keep their previous content.
		System.arraycopy(samples, 0, buffer.getSamples(), 0, spec.blockSize);
	}

	@Override
	public String toString() {
		return "ChannelVerbatim: WastedBits=" + wastedBits;
	}
}
