package audio.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the chunks of an AIFF FORM into a source: a chunk goes to the source field whose class
 * carries the chunk's {@link ChunkInfo} name; the start of the "SSND" sample data is noted.
 *
 * @param <C> the chunk classes
 * @param <S> the source
 */
public class ChunkReader<C extends Chunk, S extends AudioSource> {
    private final Class<C> chunkType;
    private final Class<S> sourceType;

    public ChunkReader(Class<C> chunkType, Class<S> sourceType) {
        this.chunkType = chunkType;
        this.sourceType = sourceType;
    }

    /**
     * @param source the source to fill in
     * @param file the AIFF file
     * @throws IOException when the file cannot be read, is no FORM or lacks a required chunk
     */
    public void parse(S source, RandomAccessFile file) throws IOException {
        Map<String, Field> fields = new HashMap<>();
        for (Field field : sourceType.getDeclaredFields()) {
            ChunkInfo info = field.getType().getAnnotation(ChunkInfo.class);
            if (info != null && chunkType.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                fields.put(info.name(), field);
            }
        }

        byte[] form = new byte[12];
        file.seek(0);
        file.readFully(form);
        if (!new String(form, 0, 4, StandardCharsets.ISO_8859_1).equals("FORM")) {
            throw new IOException("Not a FORM file");
        }

        while (file.getFilePointer() + 8 <= file.length()) {
            ByteBuffer header = ByteBuffer.allocate(8);
            file.readFully(header.array());
            String id = new String(header.array(), 0, 4, StandardCharsets.ISO_8859_1);
            long size = header.getInt(4) & 0xFFFFFFFFL;
            long body = file.getFilePointer();
            Field field = fields.remove(id);

            if (field != null) {
                byte[] data = new byte[(int) size];
                file.readFully(data);
                try {
                    C chunk = chunkType.cast(field.getType().getDeclaredConstructor().newInstance());
                    chunk.read(header);
                    chunk.write(ByteBuffer.wrap(data));
                    field.set(source, chunk);
                } catch (ReflectiveOperationException ex) {
                    throw new IOException(ex);
                }
            } else if (id.equals("SSND")) {
                source.setDataStart(body + 8 + file.readInt());
            }
            file.seek(body + size + (size & 1));
        }

        for (Map.Entry<String, Field> missing : fields.entrySet()) {
            if (missing.getValue().getType().getAnnotation(ChunkInfo.class).required()) {
                throw new IOException("No " + missing.getKey() + " chunk");
            }
        }
    }
}
