package audio.codec;

import java.io.IOException;

public class VerbatimSubframe extends Subframe {
	/**
	 * Channel data
	 */
	private final int[] samples;

	public VerbatimSubframe(BitReader reader, ChannelSpec streamInfo,
			SampleBuffer buffer, int bitsPerSample, int wastedBits)
			throws IOException {
		super(streamInfo, wastedBits);

		samples = buffer.createBuffer();
		for (int i = 0; i < streamInfo.blockSize; i++) {
			samples[i] = reader.readSigned(bitsPerSample);
		}

		System.arraycopy(samples, 0, buffer.getSamples(), 0, streamInfo.blockSize);
	}

	@Override
	public String toString() {
		return "ChannelVerbatim: WastedBits=" + wastedBits;
	}
}
