/*
 * Parses a block from the bit reader in fixed order: 64-bit offset, 8-bit type, reserved bytes,
 * two one-bit flags, a skip of 110, then an 8-bit count of subframe headers read right after.
 */
package audio.codec;

import java.io.IOException;

public class StreamInfoBlock
{
    protected long offset;
    protected byte type;
    protected byte[] reserved = new byte[13];
    protected int blockingStrategy, channelAssignment; // one bit each
    protected int subframeCount;
    protected SubframeHeader[] subframes;

    public StreamInfoBlock(BitReader br) throws IOException {
        offset = br.readLong(64);
        type = (byte) br.readBits(8);

        br.readBytes(reserved, 12);

        blockingStrategy = br.readBits(1);
        channelAssignment = br.readBits(1);

        br.skip(110);

        subframeCount = br.readBits(8);

        // A count of 0 leaves subframes null.
        if (subframeCount > 0) {
            subframes = new SubframeHeader[subframeCount];
            for (int i = 0; i < subframeCount; i++) {
                subframes[i] = new SubframeHeader(br);
            }
        }
    }
}
