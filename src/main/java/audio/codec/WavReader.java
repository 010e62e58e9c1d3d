/*
 * Reads the PCM data of a WAV file. open checks the RIFF header, then finds the header chunk and
 * after it the body chunk, each by its ChunkInfo name, checks the format and returns a reader
 * whose file pointer sits at the start of the samples. The reader built without arguments has no
 * file; read, getInfo and close need the reader that open returns.
 */
package audio.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Decoder of RIFF/WAVE files: reads the "fmt " chunk and the samples of the "data" chunk.
 */
@Aliases("wav")
public class WavReader implements AnnotatedObject {
	private final RandomAccessFile file;
	private final WavFormatView info;

	public WavReader() {
		this(null, null);
	}

	private WavReader(RandomAccessFile file, RiffChunk riff) {
		this.file = file;
		info = riff != null ? new WavFormatView(riff) : null;
	}

	@Override
	public AnnotatedObject open(String path) throws Exception {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		WavReader reader = null;
		try {
			RiffChunk riff = new RiffChunk();
			riff.readHeader(file);
			riff.readBody(readBody(file, 4));
			WavFmtChunk header = riff.getHeader();
			if (riff.getId().equals("RIFF") && find(header, file)) {
				header.readBody(readBody(file, header.getDataSize()));
				if (find(riff.getBody(), file)) {
					reader = new WavReader(file, riff);
					AudioInfo w = reader.getInfo();
					BitDepth2 depth = w.getChannelLayout();
					boolean ok = w.getChannelCount() == 1 || w.getChannelCount() == 2;
					ok &= w.getDataSize() > 0 && w.getSampleRate() > 0 && w.getByteRate() > 0;
					ok &= depth != null && depth != BitDepth2.BIT_1 && depth != BitDepth2.BIT_8;
					reader = ok ? reader : null;
				}
			}
		} finally {
			// The file stays open only when a reader is returned, and that reader then owns it
			// until close.
			if (reader == null) {
				file.close();
			}
		}
		return reader;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		try {
			// The bytes left are the data size minus how far the pointer has moved past
			// getBitDepth(), the position that find also treats as a chunk's body start. For
			// example, size 1000, pointer 40 past it and len 4096 read 960 bytes.
			long left = info.getDataSize() - (file.getFilePointer() - info.getBitDepth());
			return left > 0 ? file.read(b, off, (int) Math.min(len, left)) : -1;
		} catch (IOException ex) {
			// An I/O error ends the stream just as the end of the data does.
			return -1;
		}
	}

	@Override
	public AudioInfo getAudioInfo() {
		return info;
	}

	@Override
	public AudioInfo getInfo() {
		return info;
	}

	@Override
	public void close() {
		try {
			file.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Reads chunk headers into the chunk, skipping the other chunks, until the chunk's
	 * {@link ChunkInfo} name comes; the file pointer is then at its body.
	 */
	private static boolean find(ChunkBase chunk, RandomAccessFile file) throws IOException {
		String name = chunk.getClass().getAnnotation(ChunkInfo.class).name();
		// A chunk header takes 8 bytes, an id and a size, so a shorter tail ends the search with
		// false.
		while (file.getFilePointer() + 8 <= file.length()) {
			chunk.readHeader(file);
			if (chunk.getId().equals(name)) {
				return true;
			}
			// Skips to the next chunk: the body size plus one pad byte when it is odd, so a size
			// of 7 moves 8 bytes past the body start.
			file.seek(chunk.getBitDepth() + chunk.getDataSize() + (chunk.getDataSize() & 1));
		}
		return false;
	}

	private static ByteBuffer readBody(RandomAccessFile file, long size) throws IOException {
		byte[] body = new byte[(int) size];
		file.readFully(body);
		return ByteBuffer.wrap(body);
	}
}
