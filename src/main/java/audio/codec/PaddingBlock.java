/*
 * Represents a padding block whose length bytes are consumed at construction, leaving the reader
 * at the following block.
 */
package audio.codec;

import java.io.IOException;

public class PaddingBlock extends Block
{
    public PaddingBlock( BitReader reader, int length, boolean last ) throws IOException
    {
    	super(last, length);
        // skip bytes
    	reader.readBytes( null, length );
    }
    
    
    @Override
    public String toString()
   	{
   		return "Padding (Length=" +size+ ")" + (" last ="+last);
   	}
}
