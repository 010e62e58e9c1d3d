/*
 * Writes audio pulled from upstream into a file, using a WAV or AIFF encoder picked from the
 * requested format. reset stores the upstream audio info, chooses the encoder and writes the
 * header buffer built by BufferReader. Each getTrack call then requests a block with
 * findTrack(4096) and appends the encoded left and right samples. An EmptyStep result marks the
 * end and closes the stream. reset must run before getTrack, because info and encoder are only set
 * there.
 */
package audio.codec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AudioFileWriter extends AudioProcessor {
	/**
	 * Shared by the constructor, which opens it, reset (header), getTrack (sample data),
	 * closeStream and close.
	 */
	protected final FileOutputStream stream;

	protected final AudioFormat2 format;
	protected File file;

	private FormatWriter encoder;
	private AudioInfo info;

	public AudioFileWriter(File file, AudioFormat2 format)
			throws FileNotFoundException {
		this.file = file;
		// Opening the stream creates or truncates the file, and throws FileNotFoundException if
		// the file cannot be opened for writing.
		this.stream = new FileOutputStream(file);
		this.format = format;
	}

	public void close() throws IOException {
		stream.flush();
		stream.close();
		file.delete();
	}

	@Override
	public void reset() {
		info = getAudioFile();
		switch (format) {
		case WAV:
			encoder = new WavFormat();
			break;
		case AIFF:
			encoder = new AiffWriter();
			break;
		default:
			break;
		}
		// The header is written once per reset, ahead of any sample data; a null buffer writes
		// nothing, and a write failure is only logged.
		ByteBuffer buf = BufferReader.readBuffer(info, encoder);
		if (buf != null) {
			try {
				stream.write(buf.array());
			} catch (IOException ex) {
				Logger.getLogger(AudioFileWriter.class.getName()).log(
						Level.SEVERE, null, ex);
			}
		}
	}

	@Override
	public AnalysisResult getTrack() {
		AnalysisResult ret = findTrack(4096);
		// End of input: the stream is closed and the marker is passed on unchanged to the caller.
		if (ret instanceof EmptyStep) {
			closeStream();
			return ret;
		}
		// Sized as frames × channels × bytes per sample, e.g. 4096 × 2 × 2 = 16384 bytes.
		ByteBuffer buf = ByteBuffer.allocate(ret.getLength()
				* info.getChannelCount()
				* info.getChannelLayout().getBytes());
		for (int i = 0; i < ret.getLength(); i++) {
			encoder.writeSampleRate(info, buf, ret.getLeftSample(i));
			encoder.writeSampleRate(info, buf, ret.getRightSample(i));
		}
		try {
			stream.write(buf.array());
		} catch (IOException ex) {
			// Wrapped because getTrack cannot declare the checked IOException.
			throw new UncheckedIOException(ex);
		}
		buf.clear();
		return ret;
	}

	@Override
	public void closeStream() {
		try {
			stream.flush();
			stream.close();
		} catch (IOException ex) {
			Logger.getLogger(AudioFileWriter.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

	public File getFile() {
		return file;
	}
}
