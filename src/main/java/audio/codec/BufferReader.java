package audio.codec;

import java.nio.ByteBuffer;

public final class BufferReader
   {
   public static ByteBuffer readBuffer(StreamFormat format, HeaderWriter context)
      { return context.createHeader(format); }
   }
