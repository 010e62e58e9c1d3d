package audio.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Decoder of Ogg Vorbis files to 16-bit PCM through javax.sound (vorbisspi).
 */
@Aliases("ogg")
public class OggDecoder implements AnnotatedObject {
	private AudioInputStream sourceStream;
	private AudioInputStream pcmStream;
	private FixedFormat info;

	public OggDecoder() {
	}

	public OggDecoder(String path) throws UnsupportedAudioFileException, IOException {
		File file = new File(path);
		AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(file);
		// Duration in microseconds when the provider gives it; without it the duration is 0
		// seconds.
		Long duration = (Long) fileFormat.properties().get("duration");
		InputStream in = new BufferedInputStream(new FileInputStream(file)) {
			private boolean first = true;

			@Override
			public synchronized int read(byte[] b, int off, int len) throws IOException {
				// vorbisspi wants the first page in its first read, then decodes one page a read and
				// drops the pages left in its buffer at the end of the file: later reads are kept
				// shorter than the smallest page (27 bytes), so that each completes one page at most
				int n = super.read(b, off, first ? len : Math.min(len, 27));
				// Only the very first read may fill the whole len.
				first = false;
				return n;
			}
		};
		AudioFormat sourceFormat = fileFormat.getFormat();
		// No length given: the stream is read to its end.
		sourceStream = new AudioInputStream(in, sourceFormat, AudioSystem.NOT_SPECIFIED);
		// Signed 16-bit little-endian; the frame size is 2 bytes per channel, and the frame rate
		// equals the sample rate.
		AudioFormat pcmFormat = new AudioFormat(
			AudioFormat.Encoding.PCM_SIGNED,
			sourceFormat.getSampleRate(),
			BitDepth2.BIT_16.getBits(),
			sourceFormat.getChannels(),
			sourceFormat.getChannels() * 2,
			sourceFormat.getSampleRate(),
			false);

		try {
			pcmStream = AudioSystem.getAudioInputStream(pcmFormat, sourceStream);
		} catch (IllegalArgumentException ex) {
			// No conversion to this PCM format: the file is closed before the error passes on.
			in.close();
			throw ex;
		}
		info = new FixedFormat(BitDepth2.BIT_16.getBits(), (int) pcmFormat.getSampleRate(),
			pcmFormat.getChannels(), duration != null ? duration / 1e6 : 0);
	}

	@Override
	public AnnotatedObject open(String path) throws Exception {
		OggDecoder decoder = new OggDecoder(path);
		AudioInfo w = decoder.getInfo();
		// Only mono or stereo with a positive size and rate is kept; a refused file is closed and
		// null returned.
		boolean ok = w.getChannelCount() == 1 || w.getChannelCount() == 2;
		ok &= w.getDataSize() > 0;
		ok &= w.getSampleRate() > 0;
		if (!ok) {
			decoder.close();
		}
		return ok ? decoder : null;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		// Stays -1 when the read throws, so an error ends the stream like its end does.
		int n = -1;
		try {
			do {
				// the Vorbis decoder gives 0 bytes while it reads header pages
				n = pcmStream.read(b, off, len);
			} while (n == 0 && len > 0);
		} catch (IOException ex) {
		}
		return n;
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
			// The converted stream is closed before the source it reads from.
			pcmStream.close();
			sourceStream.close();
		} catch (IOException ex) {
			Logger.getLogger(OggDecoder.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
