package audio.codec;

import java.io.IOException;

/**
 * Base class for coders that process blocks of int values.
 */
public abstract class LzmaCoderBase {
    protected BitTreeModel model = new BitTreeModel();
    
    protected int channels;
    
    /**
     * Codes a block of int values.
     * 
     * @param rc reader used for coding the values.
     * @param startIndex the starting index of the block.
     * @param blockSize size of the block.
     * @param spec the ChannelSpec used in coding.
     * @param inputOutput input or output array
     * @throws IOException when an error occurs in the underlying reader.
     */
    abstract void decodeBlock(BitReader rc, int startIndex, int blockSize, ChannelSpec spec, int[] inputOutput) throws IOException;	
}
