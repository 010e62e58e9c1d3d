/*
 * Holds the mutable state of one decoding run: a configuration, a work buffer, a listener,
 * position and length counters, an end-of-stream flag, a label and a scratch byte array. Setters
 * replace fields directly, and getters return the held objects themselves, so every holder of this
 * state shares them.
 */
package audio.codec;

public class DecoderState {

	private DecoderContext config;
	private WorkBuffer workBuffer = new WorkBuffer();
	private Visitor listener;
	private int position;
	private int length;
	private boolean eof;
	private String label;
	/**
	 * This 81920-byte scratch array is allocated once per instance, and getChunkBuffer hands out
	 * this same array each time.
	 */
	private byte[] chunkBuffer = new byte[80*1024];

	/**
	 * Length and eof keep the Java defaults of 0 and false, and listener stays null until
	 * setListener is called.
	 */
	public DecoderState() {
		label = "";
		position = 0;
		config = new DecoderContext();
	}

	public DecoderContext getConfig() {
		return config;
	}

	public void setConfig(DecoderContext config) {
		this.config = config;
	}

	public WorkBuffer getWorkBuffer() {
		return workBuffer;
	}

	public void setWorkBuffer(WorkBuffer workBuffer) {
		this.workBuffer = workBuffer;
	}

	public Visitor getListener() {
		return listener;
	}

	public void setListener(Visitor listener) {
		this.listener = listener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setEof(boolean eof) {
		this.eof = eof;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public byte[] getChunkBuffer() {
		return chunkBuffer;
	}
}
