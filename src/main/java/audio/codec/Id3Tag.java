/*
 * Chunk tagged "ID3 " that keeps the buffer handed to write by reference; its length is that
 * buffer's capacity, or 0 before any write.
 */
package audio.codec;

import java.nio.ByteBuffer;

@ChunkInfo(name = "ID3 ")
public class Id3Tag extends AbstractChunk
{
   private ByteBuffer buffer;


   public Id3Tag()
      { super();}


   public ByteBuffer getBuffer()
      { return buffer;}


   public long getLength()
      { return buffer != null ? buffer.capacity() : 0L;}


   @Override
   public void write(ByteBuffer buf)
      { buffer = buf;}
   }
