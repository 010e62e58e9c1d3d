package audio.codec;

/** An element that a {@link Visitor2} visits. */
public interface Element {
}
