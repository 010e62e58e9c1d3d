package audio.codec;

/**
 * Settings of a decoder.
 */
public class DecoderContext {
}
