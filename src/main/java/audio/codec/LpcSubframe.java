/*
 * Restores one channel by linear prediction: raw warm-up samples come first, then the coefficient
 * precision and the shift, then order quantized coefficients and the residual, from which the
 * predictor fills the rest of the block.
 */
package audio.codec;

import java.io.IOException;

/**
 * A subframe restored with quantized linear prediction coefficients.
 */
public class LpcSubframe extends Subframe {

	public LpcSubframe(BitReader br, ChannelSpec spec, SampleBuffer buffer, int bitsPerSample, int wastedBits, int order) throws IOException {
		super(spec, wastedBits);

		int[] samples = buffer.getSamples();
		for (int i = 0; i < order; i++) {
			samples[i] = br.readSigned(bitsPerSample);
		}

		// The precision is stored minus one, so its 4 bits give 1 to 16.
		int precision = br.readBits(4) + 1;
		int shift = br.readSigned(5);
		int[] coefficients = new int[order];
		for (int i = 0; i < order; i++) {
			coefficients[i] = br.readSigned(precision);
		}

		int[] residual = buffer.createBuffer();
		readResidual(br, order, residual);
		// 32 bits are enough while the sum of the products cannot overflow
		if (bitsPerSample + precision + 31 - Integer.numberOfLeadingZeros(order) <= 32) {
			LinearPredictor.predictInt(residual, spec.blockSize - order, coefficients, order, shift, samples, order);
		} else {
			// Example: 24-bit samples, precision 15 and order 8 give 24 + 15 + 3 = 42 > 32, so the
			// sums are kept as long.
			LinearPredictor.predictLong(residual, spec.blockSize - order, coefficients, order, shift, samples, order);
		}
	}
}
