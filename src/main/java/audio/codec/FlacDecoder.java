/*
 * Decodes FLAC into little-endian interleaved PCM. open builds a fresh decoder, checks the magic
 * bytes and reads the metadata blocks. STREAMINFO reaches the streamInfo field through the state's
 * listener, which is this decoder. read copies bytes out of pcm and calls decodeFrame whenever
 * they run out. decodeFrame decodes each subframe into its channel buffer, undoes the stereo
 * decorrelation and writes interleaved bytes, then visit(ByteStore) resets the read window.
 */
package audio.codec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Decodes FLAC files to little-endian interleaved PCM at the source's sample width.
 */
@Aliases("flac")
public class FlacDecoder implements AnnotatedObject, Visitor {
	private final BitReader reader = new BitReader();
	private final DecoderState state = new DecoderState();
	private StreamInfo streamInfo;
	private FlacTrack track;
	private SampleBuffer[] channels;
	private ByteStore pcm;

	public FlacDecoder() {
		// Both visit methods reach this decoder only through this listener; without it, streamInfo
		// stays null and read never sees decoded bytes.
		state.setListener(this);
	}

	@Override
	public AnnotatedObject open(String path) throws Exception {
		// Works on a new decoder, so this instance's reader is never opened.
		FlacDecoder decoder = new FlacDecoder();
		decoder.reader.setInput(new DataInputStream(new BufferedInputStream(new FileInputStream(path))));
		// An EOFException falls through to close and null; other failures close the stream and are
		// rethrown.
		try {
			if (decoder.readMetadata()) {
				return decoder;
			}
		} catch (EOFException ex) {
			// too short for a FLAC file
		} catch (IOException | RuntimeException ex) {
			decoder.close();
			throw ex;
		}
		decoder.close();
		return null;
	}

	/**
	 * Reads the magic bytes and the metadata blocks.
	 *
	 * @return false when the file is not FLAC or has no STREAMINFO
	 */
	private boolean readMetadata() throws IOException {
		byte[] magic = new byte[FlacMagic.MAGIC_BYTES.length];
		reader.readBytes(magic, magic.length);
		if (!Arrays.equals(magic, FlacMagic.MAGIC_BYTES)) {
			return false;
		}

		VorbisCommentBlock comments = null;
		ArrayList<Picture> pictures = new ArrayList<Picture>();
		boolean last = false;
		while (!last) {
			// Each block header is a 1-bit last flag, a 7-bit type and a 24-bit body length in
			// bytes.
			last = reader.readBits(1) == 1;
			int type = reader.readBits(7);
			int length = reader.readBits(24);
			switch (type) {
				case 0:
					state.getListener().visit(new StreamInfo(reader, length, last));
					break;
				case 1:
					new PaddingBlock(reader, length, last);
					break;
				case 4:
					comments = new VorbisCommentBlock(reader, length, last);
					break;
				case 6:
					pictures.add(new Picture(reader, length, last));
					break;
				default:
					reader.readBytes(null, length);
			}
		}
		// Only a type 0 block sets streamInfo, through visit(StreamInfo).
		if (streamInfo == null) {
			return false;
		}

		track = new FlacTrack(streamInfo, comments != null ? new TagParser(comments, pictures) : null);
		channels = new SampleBuffer[streamInfo.getChannelCount()];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SampleBuffer(streamInfo.getMaxBlockSize());
		}
		// Holds one full block: with a maximum block size of 4096, two channels and 16 bits, that
		// is 4096 * 2 * 2 = 16384 bytes.
		pcm = new ByteStore(streamInfo.getMaxBlockSize() * channels.length * bytesPerSample());
		return true;
	}

	private int bytesPerSample() {
		// Rounds up to whole bytes, so both 20 and 24 bits give 3.
		return (streamInfo.getBitsPerSample() + 7) / 8;
	}

	/**
	 * Decodes the next frame and hands its PCM to the listener.
	 *
	 * @return false at the end of the stream
	 */
	private boolean decodeFrame() {
		ChannelSpec spec;
		try {
			spec = new ChannelSpec(reader, streamInfo);
			for (int ch = 0; ch < channels.length; ch++) {
				// A side channel needs one bit more. It is channel 1 for assignments 8 and 10, and
				// channel 0 for assignment 9.
				boolean side = (spec.channelAssignment == 8 || spec.channelAssignment == 10) && ch == 1
						|| spec.channelAssignment == 9 && ch == 0;
				decodeSubframe(spec, channels[ch], spec.bitsPerSample + (side ? 1 : 0));
			}
			reader.skip(reader.getBitCount()); // to the byte boundary
			reader.skip(16); // CRC-16
		} catch (IOException ex) {
			// Any read error, including the end of the file, ends the stream.
			state.setEof(true);
			return false;
		}

		int[] left = channels[0].getSamples();
		int[] right = channels.length > 1 ? channels[1].getSamples() : null;
		for (int i = 0; i < spec.blockSize; i++) {
			switch (spec.channelAssignment) {
				case 8:
					right[i] = left[i] - right[i];
					break;
				case 9:
					left[i] += right[i];
					break;
				case 10:
					// Restores mid's low bit from side. For example, mid 5 and side 3 give 11, so
					// left = 7 and right = 4.
					int mid = (left[i] << 1) | (right[i] & 1);
					left[i] = (mid + right[i]) >> 1;
					right[i] = (mid - right[i]) >> 1;
					break;
			}
		}

		int bytes = bytesPerSample();
		pcm.setPosition(0);
		for (int i = 0; i < spec.blockSize; i++) {
			for (SampleBuffer channel : channels) {
				int sample = channel.getSamples()[i];
				for (int b = 0; b < bytes; b++) {
					// Writes the low byte first, so a 16-bit -2 becomes FE FF.
					pcm.writeByte((byte) (sample >> (8 * b)));
				}
			}
		}
		state.getListener().visit(pcm);
		return true;
	}

	private void decodeSubframe(ChannelSpec spec, SampleBuffer buffer, int bitsPerSample) throws IOException {
		reader.skip(1);
		// Type 0 is constant, 1 is verbatim, 32 and up is LPC of order type - 31, and the
		// remaining types are fixed of order type - 8.
		int type = reader.readBits(6);
		int wastedBits = 0;
		// The wasted-bit count is unary. A 1 flag followed by 0, 0, 1 gives 3.
		if (reader.readBits(1) == 1) {
			wastedBits = 1;
			while (reader.readBits(1) == 0) {
				wastedBits++;
			}
		}
		bitsPerSample -= wastedBits;

		Subframe subframe;
		if (type == 0) {
			subframe = new ConstantChannel(reader, spec, buffer, bitsPerSample, wastedBits);
		} else if (type == 1) {
			subframe = new VerbatimSubframe(reader, spec, buffer, bitsPerSample, wastedBits);
		} else if (type >= 32) {
			subframe = new LpcSubframe(reader, spec, buffer, bitsPerSample, wastedBits, type - 31);
		} else {
			subframe = new FixedSubframe(reader, spec, buffer, bitsPerSample, wastedBits, type - 8);
		}

		int[] samples = buffer.getSamples();
		for (int i = 0; i < spec.blockSize; i++) {
			samples[i] <<= subframe.getWastedBits();
		}
	}

	@Override
	public void visit(StreamInfo info) {
		streamInfo = info;
	}

	@Override
	public void visit(ByteStore store) {
		state.setPosition(0);
		state.setLength(store.getPosition());
	}

	@Override
	public int read(byte[] b, int off, int len) {
		int n = 0;
		while (n < len) {
			// Decodes a new frame only once every buffered byte has been copied.
			if (state.getPosition() >= state.getLength() && !decodeFrame()) {
				break;
			}
			int count = Math.min(len - n, state.getLength() - state.getPosition());
			System.arraycopy(pcm.getData(), state.getPosition(), b, off + n, count);
			state.setPosition(state.getPosition() + count);
			n += count;
		}
		// Returns -1 only when no byte at all was copied.
		return n > 0 ? n : -1;
	}

	@Override
	public AudioInfo getAudioInfo() {
		return track;
	}

	@Override
	public AudioInfo getInfo() {
		return track;
	}

	@Override
	public void close() {
		try {
			reader.getInput().close();
		} catch (IOException ex) {
			Logger.getLogger(FlacDecoder.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
