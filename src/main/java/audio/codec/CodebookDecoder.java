package audio.codec;

import java.io.IOException;

public class CodebookDecoder extends LzmaCoderBase {

    @Override
    void decodeBlock(BitReader input, final int pb, final int lc, ChannelSpec channel, final int result[])
            throws IOException {

        final int lc2 = 1 << lc;
        int out = 0;
        int processed;
        final int pdm = lc > 0 ? channel.blockSize >> lc : channel.blockSize - pb;

        if (lc == 0) {
            if (channel.blockSize < pb)
                return;
        } else if (pdm < pb) {
            return;
        }
        
        model.ensureCapacity( Math.max(6,lc));
        for (int c = 0; c < lc2; c++) {
            processed = input.readBits(4);
            
            
            model.keys[c] = processed ;
			if (processed < 15) {				
                final int toDecode = lc == 0 || c > 0 ? pdm : pdm - pb;
                input.readRice(result, out, toDecode, processed);
                out += toDecode;
            } else {
                // escaped partition: values follow as raw signed numbers of the given width
                processed = input.readBits(5);
                model.values[c] = processed;
                int ne = lc == 0 || c > 0 ? 0 : pb;
                while (ne < pdm) {
					result[out] = input.readSigned(processed);
                    ++ne;
                    ++out;
                }
            }
        }
    }
}
