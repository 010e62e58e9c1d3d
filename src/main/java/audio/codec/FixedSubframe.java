/*
 * Rebuilds one channel's samples in the buffer: the first order samples are read raw as warm-up,
 * then the residual is read and FixedPredictor.restore fills the other blockSize - order samples
 * from index order.
 */
package audio.codec;

import java.io.IOException;

/**
 * A subframe restored with a fixed polynomial predictor.
 */
public class FixedSubframe extends Subframe {

	public FixedSubframe(BitReader br, ChannelSpec spec, SampleBuffer buffer, int bitsPerSample, int wastedBits, int order) throws IOException {
		super(spec, wastedBits);

		int[] samples = buffer.getSamples();
		for (int i = 0; i < order; i++) {
			samples[i] = br.readSigned(bitsPerSample);
		}

		int[] residual = buffer.createBuffer();
		readResidual(br, order, residual);
		FixedPredictor.restore(residual, spec.blockSize - order, order, samples, order);
	}
}
