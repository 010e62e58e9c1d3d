package audio.codec;

import java.nio.ByteBuffer;

/**
 * This interface specifies the necessary chunk methods.
 */
public interface Chunk {
    /**
     * reads the chunk from the buffer.
     * 
     * @param bb ByteBuffer from which the chunk is read out
     */
    public void read(ByteBuffer bb);

    /**
     * Writes the chunk to the specified ByteBuffer.
     * 
     * @param bb ByteBuffer to accept the chunk contents.
     */
    public void write(ByteBuffer bb);

    /**
     * Returns the size of contents of this chunk.
     * Assuming that already 4 bytes for chunkId and 4 more for chunkSize are reserved.
     * This should not include the customary 4 bytes for chunkId and 4 bytes for chunkSize.
     * 
     * @return size of this chunk
     */
    public long getSize();

    /**
     * Returns the ID for this chunk.
     * 
     * @return ID for this chunk. Vary signified by char codes.
     */
    public char[] getId();	
}
