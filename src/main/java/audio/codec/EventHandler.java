/*
 * Callback that receives a key state together with an untyped context object.
 */
package audio.codec;

public interface EventHandler
   {
   public void accept(KeyState keyState, Object context);
   }
