/*
 * Reads a picture block field by field and keeps only its MIME type, decoded as US-ASCII, and its
 * picture bytes. Each variable part is read after its 32-bit length, and the fixed fields in
 * between are skipped by their bit count.
 */
package audio.codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The PICTURE metadata block.
 */
public class Picture extends Block
{
    private final String mimeType;
    private final byte[] data;

    public Picture( BitReader reader, int length, boolean last ) throws IOException
    {
        super(last, length);
        reader.skip(32); // picture type
        byte[] mime = new byte[reader.readBits(32)];
        reader.readBytes(mime, mime.length);
        mimeType = new String(mime, StandardCharsets.US_ASCII);
        reader.readBytes(null, reader.readBits(32)); // description
        reader.skip(128); // width, height, colour depth, palette size
        data = new byte[reader.readBits(32)];
        reader.readBytes(data, data.length);
    }
}
