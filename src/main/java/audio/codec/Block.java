package audio.codec;

public abstract class Block
   {
   protected boolean enabled;
   protected int     size;


   public Block(boolean enabled, int size)
      { this.enabled = enabled; this.size = size; }


   public boolean isEnabled()
      { return enabled; }


   public int getEncodedSize()
      { return 4 + size; }
   }
