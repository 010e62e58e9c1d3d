package audio.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A little-endian chunk of a RIFF file: its id, its size and the offset of its body.
 */
public abstract class ChunkBase {
	private String id;
	private long size;
	private long offset;

	/**
	 * Reads the chunk's id and size at the file pointer, which is left at the body.
	 *
	 * @param file the file
	 * @throws IOException when the file cannot be read
	 */
	public void readHeader(RandomAccessFile file) throws IOException {
		byte[] header = new byte[8];
		file.readFully(header);
		id = new String(header, 0, 4, StandardCharsets.US_ASCII);
		size = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xFFFFFFFFL;
		offset = file.getFilePointer();
	}

	/** @return the chunk id */
	public String getId() {
		return id;
	}

	/** @return the bytes of the body */
	public long getDataSize() {
		return size;
	}

	/** @return the offset of the body in the file */
	public long getBitDepth() {
		return offset;
	}

	/**
	 * Reads the body.
	 *
	 * @param buffer the body
	 */
	public abstract void readBody(ByteBuffer buffer);
}
