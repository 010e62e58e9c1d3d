/*
 * Contract for objects that can return a text description of themselves.
 */
package audio.codec;

public interface Describable {

    public String describe();
}
