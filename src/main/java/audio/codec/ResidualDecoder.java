/*
 * Decodes the residual of one channel block, split into 2^partitionOrder partitions that each
 * carry a 5-bit Rice parameter or an escape with a raw bit width.
 */
package audio.codec;

import java.io.IOException;

public 
class ResidualDecoder extends LzmaCoderBase
{
	@Override
	void decodeBlock( BitReader bitReader, int predictionOrder, int partitionOrder, ChannelSpec spec, int[] residual ) throws IOException
	{
		int sample = 0;
        
		final int partitions = 1 << partitionOrder;
        // Example: blockSize 4096, partitionOrder 2, predictionOrder 8 gives 4 partitions of 1024
        // samples; the first decodes 1016, for 4088 residuals in all. Order 0 gives one partition
        // of blockSize minus predictionOrder.
        final int partitionSamples = partitionOrder > 0 ? spec.blockSize >> partitionOrder : spec.blockSize - predictionOrder;
        
        // When the warm-up samples do not fit, nothing is read and residual is left unchanged.
        if (partitionOrder == 0)
        {
            // No need to read partition params if block size < predictionOrder
            if (spec.blockSize < predictionOrder) return; 
        } 
        else if (partitionSamples < predictionOrder)
        {
            return;
        }
        
        model.init( Math.max( 6, partitionOrder ) );
     	
        for (int partition=0; partition<partitions; partition++)
        {
            final int riceParam = bitReader.readBits(5);
            model.keys[partition] = riceParam;

            if (riceParam < 31)
            {
            	// The first partition is shorter by the prediction order when partitioned
            	int sampleCount = partitionOrder != 0 && partition <= 0 ? partitionSamples - predictionOrder : partitionSamples;

                bitReader.readRice(residual, sample, sampleCount, riceParam);
                
                sample += sampleCount;
            } 
            else
            {
                // Parameter 31 escapes Rice coding: the next 5 bits give the width of each raw
                // signed residual.
                final int nbEscapedBits = bitReader.readBits(5);
                model.values[partition] = nbEscapedBits;
                int start = (partitionOrder != 0 && partition <= 0) ? predictionOrder : 0;
              
                for (int i=start; i<partitionSamples; i++)
                    residual[sample++] = bitReader.readSigned(nbEscapedBits);
            }
        }
	}
}
