package audio.codec;

import java.io.IOException;

/**
 * Base for one channel's decoded subframe, holding its channel spec and wasted-bit count.
 */
public abstract class Subframe {
	protected ChannelSpec spec;
	
	protected int wastedBits;

	protected Subframe(ChannelSpec spec, int wastedBits) {
		this.spec = spec;
		this.wastedBits = wastedBits;
	}

	public int getWastedBits() {
		return wastedBits;
	}

	/**
	 * Reads the residual of a predicted subframe with the coding method the stream names.
	 */
	protected void readResidual(BitReader br, int order, int[] residual) throws IOException {
		LzmaCoderBase coder = br.readBits(2) == 0 ? new CodebookDecoder() : new ResidualDecoder();
		// The 4-bit parameter follows the 2-bit coder field in the stream, so the reads must stay
		// in this order.
		coder.decodeBlock(br, order, br.readBits(4), spec, residual);
	}
}
