package audio.codec;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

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
		Long duration = (Long) AudioSystem.getAudioFileFormat(file).getProperty("duration");
		sourceStream = AudioSystem.getAudioInputStream(file);
		AudioFormat sourceFormat = sourceStream.getFormat();
		AudioFormat pcmFormat = new AudioFormat(
			AudioFormat.Encoding.PCM_SIGNED,
			sourceFormat.getSampleRate(),
			BitDepth2.BIT_16.getBits(),
			sourceFormat.getChannels(),
			sourceFormat.getChannels() * 2,
			sourceFormat.getSampleRate(),
			false);

		pcmStream = AudioSystem.getAudioInputStream(pcmFormat, sourceStream);
		info = new FixedFormat(BitDepth2.BIT_16.getBits(), (int) pcmFormat.getSampleRate(),
			pcmFormat.getChannels(), duration != null ? duration / 1e6 : 0);
	}

	@Override
	public AnnotatedObject open(String path) throws Exception {
		OggDecoder decoder = new OggDecoder(path);
		AudioInfo w = decoder.getInfo();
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
		try {
			return pcmStream.read(b, off, len);
		} catch (IOException ex) {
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
			pcmStream.close();
			sourceStream.close();
		} catch (IOException ex) {
			Logger.getLogger(OggDecoder.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
