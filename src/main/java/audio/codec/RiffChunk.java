/*
 * A chunk whose readBody takes four bytes as its code. Each instance creates its header and body
 * empty.
 */
package audio.codec;

import java.nio.ByteBuffer;

public class RiffChunk extends ChunkBase {
	@FixedLength(length = 4)
	private final char[] fourCc = new char[4];
	private final WavFmtChunk header;
	private final ChunkBody body = new ChunkBody();

	public RiffChunk() {
		header = new WavFmtChunk();
	}

	public WavFmtChunk getHeader() {
		return header;
	}

	public ChunkBody getBody() {
		return body;
	}

	@Override
	public void readBody(ByteBuffer buffer) {
		for (int i = 0; i < 4; i++) {
			fourCc[i] = (char) buffer.get();
		}
	}
}
