package audio.codec;

import java.nio.ByteBuffer;

public final class BufferReader
   {
   public static ByteBuffer readBuffer(AudioInfo format, FormatWriter context)
      { return context.createHeader(format); }
   }
