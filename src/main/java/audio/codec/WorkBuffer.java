package audio.codec;

/**
 * Scratch space of a decoder.
 */
public class WorkBuffer {
}
