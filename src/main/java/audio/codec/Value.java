/*
 * Wraps one value; describe goes through the overridable format, whose default toString throws
 * NullPointerException on null.
 */
package audio.codec;

public class Value<T> implements Describable
   {
   private final T value;


   public Value(T value)
      { this.value = value; }

   public String format(T value)
      { return value.toString(); }

   @Override
   public String describe()
      { return format(value); }
   }
