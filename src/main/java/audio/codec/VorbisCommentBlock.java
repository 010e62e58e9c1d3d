package audio.codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The VORBIS_COMMENT metadata block.
 */
public class VorbisCommentBlock extends Block
{
    private final StringBuilder comments = new StringBuilder();

    public VorbisCommentBlock( BitReader reader, int length, boolean last ) throws IOException
    {
        super(last, length);
        readString(reader); // vendor
        int count = Integer.reverseBytes(reader.readBits(32));
        for (int i = 0; i < count; i++)
            comments.append(readString(reader)).append('\n');
    }

    /** Reads a UTF-8 string after its little-endian length. */
    private static String readString( BitReader reader ) throws IOException
    {
        byte[] bytes = new byte[Integer.reverseBytes(reader.readBits(32))];
        reader.readBytes(bytes, bytes.length);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** @return the comments, one KEY=value a line */
    @Override
    public String toString()
    {
        return comments.toString();
    }
}
