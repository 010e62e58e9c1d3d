package audio.codec;

import java.nio.ByteBuffer;

/**
 * Chunk registered under the "data" name; reading its body does nothing.
 * 
 */
@ChunkInfo(name = "data", required = false)
public class ChunkBody extends ChunkBase
{
    /**
     * The body is skipped; nothing is read from the buffer.
     */
    @Override
    public void readBody(ByteBuffer buffer) { }
}
