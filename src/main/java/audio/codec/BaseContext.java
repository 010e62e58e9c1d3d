package audio.codec;

/** Context a node reads from. */
public interface BaseContext {

    /** @return the format of the stream the context gives */
    AudioInfo getContent();
}
