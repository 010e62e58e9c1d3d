package audio.codec;

import java.nio.ByteBuffer;

/**
 * Interface for retrieving format specific data.
 * 
 * @param &lt;T&gt; Format type constraint
 */
public interface FormatWriter<T> {
    /**
     * Creates a ByteBuffer of data used as the header for the specified audiofile.
     * 
     * @param audiofile AudioInfo used for determining required header data.
     * @return Header data required for this audio format.
     */
    ByteBuffer createHeader(AudioInfo<T> audiofile);

    /**
     * Writes one sample into a ByteBuffer, in a format compatible with the underlying audio format.
     * 
     * @param audiofile AudioInfo whose type determines the conversion process.
     * @param place ByteBuffer to write values into.
     * @param sample the sample value to write.
     */
    void writeSampleRate(AudioInfo<T> audiofile, ByteBuffer place, double sample);

}
