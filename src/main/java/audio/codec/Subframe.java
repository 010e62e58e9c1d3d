package audio.codec;

public abstract class Subframe {
	protected ChannelSpec streamInfo;
	
	protected int wastedBits;

	protected Subframe(ChannelSpec streamInfo, int wastedBits) {
		this.streamInfo = streamInfo;
		this.wastedBits = wastedBits;
	}

	public int getWastedBits() {
		return wastedBits;
	}
}
