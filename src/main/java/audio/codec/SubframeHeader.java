/*
 * Reads a 64-bit sample count and 8-bit flags, then skips 24 from the reader.
 */
package audio.codec;

import java.io.IOException;

public class SubframeHeader {
    protected long sampleCount;
    protected byte flags;

    public SubframeHeader(BitReader br) throws IOException {
        sampleCount = br.readLong(64);
        flags = (byte) br.readBits(8);
        br.skip(24);
    }
}
