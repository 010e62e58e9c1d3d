/*
 * Decodes the residual of a block split into 2^partitionOrder partitions, each read either with a
 * 4-bit Rice parameter or, when that parameter is escaped, as raw signed numbers of a 5-bit width.
 */
package audio.codec;

import java.io.IOException;

public class CodebookDecoder extends LzmaCoderBase {

    @Override
    void decodeBlock(BitReader input, final int predictionOrder, final int partitionOrder, ChannelSpec spec, final int residual[])
            throws IOException {

        final int partitions = 1 << partitionOrder;
        int out = 0;
        int param;
        // With partitionOrder 2 and blockSize 4096 each partition holds 1024 samples; with order 0
        // the single partition holds blockSize minus the warm-up samples.
        final int partitionSamples = partitionOrder > 0 ? spec.blockSize >> partitionOrder : spec.blockSize - predictionOrder;

        // Returns without touching residual if the warm-up samples exceed what a partition holds.
        if (partitionOrder == 0) {
            if (spec.blockSize < predictionOrder)
                return;
        } else if (partitionSamples < predictionOrder) {
            return;
        }
        
        model.ensureCapacity( Math.max(6,partitionOrder));
        for (int c = 0; c < partitions; c++) {
            param = input.readBits(4);
            
            
            // The parameter of each partition is stored in the model by partition index.
            model.keys[c] = param ;
			if (param < 15) {				
                // Only the first partition skips the predictionOrder warm-up samples; with order 8
                // and 1024 samples it decodes 1016 values.
                final int toDecode = partitionOrder == 0 || c > 0 ? partitionSamples : partitionSamples - predictionOrder;
                input.readRice(residual, out, toDecode, param);
                out += toDecode;
            } else {
                // escaped partition: values follow as raw signed numbers of the given width
                param = input.readBits(5);
                // The escape width is kept in the model's values at the same partition index.
                model.values[c] = param;
                int i = partitionOrder == 0 || c > 0 ? 0 : predictionOrder;
                while (i < partitionSamples) {
					residual[out] = input.readSigned(param);
                    ++i;
                    ++out;
                }
            }
        }
    }
}
