/*
 * Decodes a subframe whose samples all share one value by reading one signed sample of
 * bitsPerSample bits.
 */
package audio.codec;

import java.io.IOException;

public class ConstantChannel extends Subframe {
	private int value;

	public ConstantChannel(BitReader br, ChannelSpec spec, SampleBuffer buffer, int bitsPerSample, int wastedBits) throws IOException {
		super(spec, wastedBits);

		value = br.readSigned(bitsPerSample);

		// Writes that value into the first blockSize slots of the buffer.
		for(int i=0; i<spec.blockSize; i++) {
			buffer.getSamples()[i] = value;
		}
	}

	@Override
	public String  toString() {
		return "ChannelConstant: Value=" + value + " WastedBits=" + wastedBits;
	}
}
