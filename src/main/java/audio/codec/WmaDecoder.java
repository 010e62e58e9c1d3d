/*
 * Decodes WMA files: jave's Encoder converts the file into a 16-bit little-endian PCM WAV in a
 * temp file of the workspace, and a WavReader opened on that file serves every read and info call.
 * close closes that reader and then hands the temp file to the workspace's track.
 */
package audio.codec;

import com.ixtavik.feo.FlacEntropyOptimizer;

import java.io.File;

import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/**
 * Decoder of WMA files: jave's ffmpeg decodes the file to a 16-bit WAV in the workspace,
 * which a {@link WavReader} then reads.
 */
@Aliases("wma")
public class WmaDecoder implements AnnotatedObject {
	private final File tempFile;
	private final AnnotatedObject wav;

	public WmaDecoder() {
		// Both fields are null here, so this instance is only useful for calling open.
		this(null, null);
	}

	private WmaDecoder(File tempFile, AnnotatedObject wav) {
		this.tempFile = tempFile;
		this.wav = wav;
	}

	@Override
	public AnnotatedObject open(String path) throws Exception {
		File temp = FlacEntropyOptimizer.getWorkspace().createTempFile();
		EncodingAttributes attributes = new EncodingAttributes()
			.setOutputFormat("wav")
			.setAudioAttributes(new AudioAttributes().setCodec("pcm_s16le"));
		AnnotatedObject reader = null;
		try {
			new Encoder().encode(new MultimediaObject(new File(path)), temp, attributes);
			reader = new WavReader().open(temp.getAbsolutePath());
		} finally {
			// When the conversion throws or WavReader rejects the output, the temp file goes to
			// track at once, and open rethrows or returns null.
			if (reader == null) {
				FlacEntropyOptimizer.getWorkspace().track(temp);
			}
		}
		return reader != null ? new WmaDecoder(temp, reader) : null;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		return wav.read(b, off, len);
	}

	@Override
	public AudioInfo getAudioInfo() {
		return wav.getAudioInfo();
	}

	@Override
	public AudioInfo getInfo() {
		return wav.getInfo();
	}

	@Override
	public void close() {
		wav.close();
		FlacEntropyOptimizer.getWorkspace().track(tempFile);
	}
}
