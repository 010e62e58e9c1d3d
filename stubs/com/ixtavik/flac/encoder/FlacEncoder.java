/*
 * Stand-in for the maker's FLAC encoder library (com.ixtavik.flac.encoder),
 * which is not to be had: it hands the encoding to java-flac-encoder
 * (net.sourceforge.javaflacencoder, Maven Central).
 */
package com.ixtavik.flac.encoder;

import java.io.File;
import java.io.IOException;

import net.sourceforge.javaflacencoder.EncodingConfiguration;
import net.sourceforge.javaflacencoder.FLAC_FileEncoder;

/**
 * Encodes a WAV file into a FLAC file beside it, named as the input with the
 * extension ".flac".
 */
public final class FlacEncoder {

    private int compressionLevel = 5;
    private File inputFile;

    private FlacEncoder() {
    }

    public static FlacEncoder create() {
        return new FlacEncoder();
    }

    /** @param level 0 (fast) to 8 (small) */
    public FlacEncoder setCompressionLevel(int level) {
        compressionLevel = level;
        return this;
    }

    public FlacEncoder setInputFile(File file) {
        inputFile = file;
        return this;
    }

    /**
     * Writes the FLAC file.
     *
     * @throws IOException when the input cannot be encoded
     */
    public void encode() throws IOException {
        String path = inputFile.getPath();
        int dot = path.lastIndexOf('.');
        File output = new File((dot > 0 ? path.substring(0, dot) : path) + ".flac");

        EncodingConfiguration config = new EncodingConfiguration();
        config.setChannelConfig(compressionLevel == 0
                ? EncodingConfiguration.ChannelConfig.INDEPENDENT
                : EncodingConfiguration.ChannelConfig.ENCODER_CHOICE);
        config.setSubframeType(compressionLevel < 3
                ? EncodingConfiguration.SubframeType.FIXED
                : compressionLevel < 8
                ? EncodingConfiguration.SubframeType.LPC
                : EncodingConfiguration.SubframeType.EXHAUSTIVE);
        config.setMaxLPCOrder(compressionLevel < 6 ? 8 : 12);

        FLAC_FileEncoder encoder = new FLAC_FileEncoder();
        encoder.setEncodingConfig(config);
        FLAC_FileEncoder.Status status = encoder.encode(inputFile, output);
        if (status != FLAC_FileEncoder.Status.FULL_ENCODE) {
            throw new IOException("FLAC encoding of " + inputFile + " failed: " + status);
        }
    }
}
