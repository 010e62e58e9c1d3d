package audio.codec;

import java.io.IOException;

/**
 * Base class for coders that process blocks of int values.
 */
public abstract class LzmaCoderBase {
    /**
     * BitTreeModel.init only grows its tables, so a smaller bit count reuses the larger tables
     * from earlier blocks.
     */
    protected BitTreeModel model = new BitTreeModel();
    
    protected int channels;
    
    /**
     * Codes a block of int values.
     * 
     * @param reader reader used for coding the values.
     * @param predictionOrder the predictor order (warm-up samples before the residual).
     * @param partitionOrder log2 of the number of partitions.
     * @param spec the ChannelSpec used in coding.
     * @param residual receives the residual.
     * @throws IOException when an error occurs in the underlying reader.
     */
    abstract void decodeBlock(BitReader reader, int predictionOrder, int partitionOrder, ChannelSpec spec, int[] residual) throws IOException;	
}
