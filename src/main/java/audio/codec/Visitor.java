/*
 * Two visit overloads; the one called depends on the argument's compile-time type.
 */
package audio.codec;

public interface Visitor
   {
   public void visit(StreamInfo info);
   public void visit(ByteStore store);
   }
