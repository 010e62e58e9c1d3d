/*
 * Defines a callback that receives one value of type T per accept call.
 */
package audio.codec;

public interface ValueSink<T> {
    void accept(T t);
}
