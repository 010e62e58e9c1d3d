/*
 * Static helper returning the writer's header buffer for the given audio info.
 */
package audio.codec;

import java.nio.ByteBuffer;

public final class BufferReader
   {
   public static ByteBuffer readBuffer(AudioInfo info, FormatWriter writer)
      { return writer.createHeader(info); }
   }
