/*
 * Decodes an MP3 file into 16-bit signed little-endian PCM. The constructor copies the file
 * without its tags into a workspace temp file, opens it through AudioSystem and wraps it in a
 * converting stream. open builds such a decoder and keeps it only if its format passes checks.
 * read pulls converted bytes, getInfo describes them from the duration read at construction, and
 * close shuts both streams and passes the temp file to the workspace's track.
 */
package audio.codec;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.ixtavik.feo.FlacEntropyOptimizer;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

@Aliases(value = "mp3")
public class Mp3Decoder implements AnnotatedObject {
	private Mp3File mp3File;
	private PcmStreamInfo info;
	private AudioInputStream pcmStream;
	private AudioInputStream sourceStream;
	private AudioFormat sourceFormat;
	private AudioFormat pcmFormat;
	private File tempFile;
	private long lengthMs = 0;

	public Mp3Decoder() {
	}

	public Mp3Decoder(String path) throws UnsupportedAudioFileException, Exception {
		tempFile = FlacEntropyOptimizer.getWorkspace().createTempFile();
		File audio = tempFile;
		try {			
			mp3File = new Mp3File(path);
			lengthMs = mp3File.getLengthInMilliseconds();
			mp3File.removeCustomTag();
			mp3File.removeId3v1Tag();
			mp3File.removeId3v2Tag();
			mp3File.save(tempFile.getAbsolutePath());
		} catch (IOException | UnsupportedTagException | InvalidDataException | NotSupportedException ex) {
			// tag stripping failures are ignored: the file is read as it is
			audio = new File(path);
		}
		try {
			sourceStream = AudioSystem.getAudioInputStream(audio);
		} catch (UnsupportedAudioFileException | IOException ex) {
			// The temp file already exists here, so it is passed to track before the open error is
			// rethrown.
			FlacEntropyOptimizer.getWorkspace().track(tempFile);
			throw ex;
		}
		sourceFormat = sourceStream.getFormat();
		// Keeps the source rate and channels but forces 16-bit signed samples: each frame is
		// channels times 2 bytes, and false makes the samples little-endian.
		pcmFormat = new AudioFormat(
			AudioFormat.Encoding.PCM_SIGNED,
			sourceFormat.getSampleRate(),
			BitDepth2.BIT_16.getBits(),
			sourceFormat.getChannels(),
			sourceFormat.getChannels() * 2,
			sourceFormat.getSampleRate(),
			false);

		pcmStream = AudioSystem.getAudioInputStream(pcmFormat, sourceStream);
	}

	@Override
	public AnnotatedObject open(String path) throws Exception {
		boolean ok = true;
		Mp3Decoder decoder = new Mp3Decoder(path);
		AudioInfo w = decoder.getAudioInfo();
		if (w != null) {
			// Accepts only mono or stereo with positive size, rate and byte rate, and a sample
			// depth other than 1 or 8 bits.
			ok &= w.getChannelCount() == 1 || w.getChannelCount() == 2;
			ok &= w.getDataSize() > 0;
			ok &= w.getSampleRate() > 0;
			ok &= w.getByteRate() > 0;
			ok &= w.getChannelLayout() != BitDepth2.BIT_1;
			ok &= w.getChannelLayout() != BitDepth2.BIT_8;
		} else {
			ok = false;
		}
		// A rejected decoder is closed here, so its streams are shut and its temp file tracked
		// before null is returned.
		if (!ok) {
			decoder.close();
		}
		return ok ? decoder : null;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		int n = -1;
		if (pcmStream != null) {
			try {
				n = pcmStream.read(b, off, len);
				// End of stream closes the PCM stream. An IOException leaves n at -1, so callers
				// see it as end of data.
				if (n < 0) {
					pcmStream.close();
				}
			} catch (IOException ex) {
			}
		}
		return n;
	}

	@Override
	public AudioInfo getAudioInfo() {
		return getInfo();
	}

	@Override
	public AudioInfo getInfo() {
		if (info == null) {
			info = new PcmStreamInfo(pcmFormat, getByteLength());
		}
		return info;
	}

	@Override
	public void close() {
		try {
			sourceStream.close();
		} catch (IOException ex) {
			Logger.getLogger(Mp3Decoder.class.getName()).log(Level.SEVERE, null, ex);
		}
		try {
			pcmStream.close();
		} catch (IOException ex) {
			Logger.getLogger(Mp3Decoder.class.getName()).log(Level.SEVERE, null, ex);
		}
		FlacEntropyOptimizer.getWorkspace().track(tempFile);
	}

	public int getByteLength() {
		// Estimated from the duration, not from the stream: stereo at 44100 Hz gives 2 * 44100 * 2
		// / 1000 = 176.4 bytes per ms, so 1000 ms becomes 176400 bytes.
		float bytesPerMs = pcmFormat.getChannels() * pcmFormat.getSampleRate() * 2f / 1000f;
		return (int) (lengthMs * bytesPerMs);
	}
}
