package audio.codec;

/** A node of a processing chain. */
public interface ChainedProcessNode {

    AudioContext getContext();

    void flush();

    /** Closes the output of the node. */
    default void closeStream() {
    }

    /** Stops the work of the node. */
    default void stop() {
    }
}
