/*
 * Abstract base holding a last-block flag and a size; the encoded size adds a fixed 4, so size 34
 * gives 38.
 */
package audio.codec;

public abstract class Block
   {
   protected boolean last;
   protected int     size;


   public Block(boolean last, int size)
      { this.last = last; this.size = size; }


   public boolean isLast()
      { return last; }


   public int getEncodedSize()
      { return 4 + size; }
   }
