/*
 * Holds the four ASCII bytes "fLaC" that open a FLAC stream.
 */
package audio.codec;

public class FlacMagic {
	public static final byte[] MAGIC_BYTES = new byte[] { (byte) 'f',
			(byte) 'L', (byte) 'a', (byte) 'C' };
}
