package audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Abstract Chunk which contains 
 * the logic to read front end header data.
 */
public abstract class AbstractChunk extends TimedEntry {
    @FixedLength(length=4)
    private char[] chunkId = new char[4];
    @FixedLength(length=4)
    private long size;

    /**
     * @see audio.codec.Chunk#getSize()
     */
    @Override
    public long getSize(){
        return size;
    }

    /**
     * @see audio.codec.Chunk#getId()
     */
    @Override
    public char[] getId(){
        return chunkId;
    }

    /**
     * @see audio.codec.Chunk#read(ByteBuffer)
     */
    @Override
    public void read(ByteBuffer bb){
        for(int i = 0; i < 4; i++){
            chunkId[i] = (char) (bb.get());
        }

        // The four size bytes go into the low half of a zeroed 8-byte buffer, so getLong reads
        // them unsigned: 0xFFFFFFFF gives 4294967295, not -1.
        ByteBuffer bytes = ByteBuffer.allocate(8);
        // This leaves the caller's buffer set to big-endian after the call returns.
        bytes.putInt(4, bb.order(ByteOrder.BIG_ENDIAN).getInt());
        size = bytes.getLong();
    }
}
