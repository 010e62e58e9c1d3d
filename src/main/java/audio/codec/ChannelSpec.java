/*
 * Reads one FLAC frame header in the constructor. It keeps the block size, channel assignment and
 * sample width, and skips the coded number, any explicit rate and the CRC-8, leaving the reader
 * just past the header.
 */
package audio.codec;

import java.io.IOException;

/**
 * Header of a FLAC frame.
 */
public class ChannelSpec {
    private static final int[] SAMPLE_SIZES = { 0, 8, 12, 0, 16, 20, 24, 32 };

    /** samples per channel in the frame */
    int blockSize;
    /** 0-7 independent channels, 8 left/side, 9 right/side, 10 mid/side */
    int channelAssignment;
    int bitsPerSample;

    public ChannelSpec(BitReader br, StreamInfo info) throws IOException {
        if (br.readBits(15) != 0x7FFC) {
            throw new IOException("No frame sync");
        }
        br.skip(1);
        int sizeCode = br.readBits(4);
        int rateCode = br.readBits(4);
        channelAssignment = br.readBits(4);
        int depthCode = br.readBits(3);
        br.skip(1);

        // UTF-8 coded frame or sample number
        int leadingOnes = Integer.numberOfLeadingZeros(~(br.readBits(8) << 24));
        // The count of leading ones gives the byte length: 0xxxxxxx gives 0 (nothing skipped) and
        // 110xxxxx gives 2 (one more byte skipped).
        br.skip(8 * Math.max(0, leadingOnes - 1));

        if (sizeCode == 1) {
            blockSize = 192;
        } else if (sizeCode <= 5) {
            // Codes 2 to 5 give 576, 1152, 2304 and 4608.
            blockSize = 576 << (sizeCode - 2);
        } else if (sizeCode == 6) {
            blockSize = br.readBits(8) + 1;
        } else if (sizeCode == 7) {
            blockSize = br.readBits(16) + 1;
        } else {
            // Codes 8 to 15 give 256 up to 32768.
            blockSize = 256 << (sizeCode - 8);
        }

        br.skip(rateCode == 12 ? 8 : rateCode == 13 || rateCode == 14 ? 16 : 0);
        // Depth code 0 takes the width from the stream info.
        bitsPerSample = depthCode == 0 ? info.getBitsPerSample() : SAMPLE_SIZES[depthCode];
        br.skip(8); // CRC-8
    }
}
