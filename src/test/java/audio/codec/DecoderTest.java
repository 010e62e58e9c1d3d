/*
 * Writes one 24-bit stereo 1 kHz sine to a WAV file, converts it to AIFF, little-endian AIFC,
 * FLAC, MP3, Ogg and WMA with jave's ffmpeg encoder, and reads each back through one AudioLoader
 * built from six readers and decoders. Lossless formats must match the signal sample for sample,
 * with rate, depth, channels and data size taken from the input info. Lossy formats are checked
 * only by level and zero crossings. The last tests cover an extension the loader refuses and files
 * whose content doesn't match their extension.
 */
package audio.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.LongToIntFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ws.schild.jave.Encoder;
import ws.schild.jave.MultimediaObject;
import ws.schild.jave.encode.AudioAttributes;
import ws.schild.jave.encode.EncodingAttributes;

/** Each input format, made from one known signal, read back through AudioLoader. */
public class DecoderTest {

    private static final int RATE = 48000;
    /**
     * Two seconds of frames: 96,000 at 48 kHz.
     */
    private static final int FRAMES = 2 * RATE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gives the 24-bit integer of each interleaved sample, so index 2n is the left and 2n + 1 the
     * right of frame n.
     */
    private final LongToIntFunction signal = TestAudio.sine(RATE, 2, 24, 1000, 0.5);

    private final AudioLoader loader = new AudioLoader(new WavReader(), new AiffReader(), new Mp3Decoder(),
            new FlacDecoder(), new OggDecoder(), new WmaDecoder());

    private File source() throws Exception {
        return TestAudio.writeWav(folder.newFile("source.wav"), RATE, 2, 24, FRAMES, signal);
    }

    /** Encodes a file with jave's ffmpeg. */
    private File encode(File in, String codec, String format, String name) throws Exception {
        File out = new File(folder.getRoot(), name);
        new Encoder().encode(new MultimediaObject(in), out, new EncodingAttributes().setOutputFormat(format)
                .setAudioAttributes(new AudioAttributes().setCodec(codec)));
        return out;
    }

    /** Reads all frames, interleaved. */
    private double[] readAll(File file) throws Exception {
        assertTrue(loader.load(file.getPath()));
        double[] samples = new double[0];
        AnalysisResult result;
        // Each block holds up to 4096 frames, and null ends the file. The array is copied larger
        // on each block, two values per frame.
        while ((result = loader.readFrames(4096)) != null) {
            int length = samples.length;
            samples = java.util.Arrays.copyOf(samples, length + 2 * result.getLength());
            for (int i = 0; i < result.getLength(); i++) {
                samples[length + 2 * i] = result.getLeftSample(i);
                samples[length + 2 * i + 1] = result.getRightSample(i);
            }
        }
        return samples;
    }

    private void assertLossless(File file, BitDepth2 depth) throws Exception {
        double[] samples = readAll(file);
        AudioInfo info = loader.getInputInfo();
        assertEquals(RATE, info.getSampleRate());
        assertEquals(depth, info.getChannelLayout());
        assertEquals(2, info.getChannelCount());
        // Data size is channels × frames × bytes per sample, e.g. 2 × 96,000 × 3 = 576,000 at 24
        // bits.
        assertEquals(2L * FRAMES * depth.getBytes(), info.getDataSize());
        assertEquals(2 * FRAMES, samples.length);
        for (int i = 0; i < samples.length; i++) {
            // The signal is reduced to the file's depth by shifting out 24 − bits, and the read
            // value, scaled to ±1, is brought back by 2^(bits − 1). At 16 bits, for example, a
            // sample is shifted right by 8 and the read value multiplied by 32,768.
            assertEquals(signal.applyAsInt(i) >> (24 - depth.getBits()),
                    Math.round(samples[i] * Math.pow(2, depth.getBits() - 1)));
        }
    }

    /** Lossy formats: 16-bit stereo at the source's rate, each channel a sine of the source's level. */
    private void assertLossy(File file) throws Exception {
        double[] samples = readAll(file);
        // Lossy files are checked against the output info, not the input info.
        AudioInfo info = loader.getOutputInfo();
        assertEquals(RATE, info.getSampleRate());
        assertEquals(BitDepth2.BIT_16, info.getChannelLayout());
        assertEquals(2, info.getChannelCount());
        // Encoders may add or drop frames at the ends, so the length may be off by up to 2048
        // frames.
        assertEquals(2 * FRAMES, samples.length, 2 * 2048);
        for (int channel = 0; channel < 2; channel++) {
            double sum = 0;
            int crossings = 0;
            // The first and last 4800 frames, 0.1 s each, are skipped. i + 2 is the next frame of
            // the same channel.
            for (int i = channel + 2 * 4800; i < 2 * (FRAMES - 4800); i += 2) {
                sum += samples[i] * samples[i];
                crossings += samples[i] < 0 != samples[i + 2] < 0 ? 1 : 0;
            }
            // A sine of peak 0.5 has an RMS of 0.5/√2 ≈ 0.354. It crosses zero twice per cycle, so
            // 86,400 frames, 1.8 s at 1 kHz, give 3,600 crossings.
            assertEquals(0.5 / Math.sqrt(2), Math.sqrt(sum / (FRAMES - 9600)), 0.05);
            assertEquals(2 * 1000 * (FRAMES - 9600) / RATE, crossings, 4);
        }
    }

    @Test
    public void wav() throws Exception {
        assertLossless(source(), BitDepth2.BIT_24);

        // mono is read as two equal channels
        File mono = TestAudio.writeWav(folder.newFile("mono.wav"), RATE, 1, 24, 1000, i -> (int) i * 1000);
        double[] samples = readAll(mono);
        assertEquals(2000, samples.length);
        for (int i = 0; i < samples.length; i += 2) {
            assertEquals(samples[i], samples[i + 1], 0);
            assertEquals(i / 2 * 1000, Math.round(samples[i] * (1 << 23)));
        }
    }

    @Test
    public void aiffAndLittleEndianAifc() throws Exception {
        assertLossless(encode(source(), "pcm_s24be", "aiff", "source.aiff"), BitDepth2.BIT_24);
        // A plain AIFF reports no magic tag; the little-endian AIFC below does.
        assertFalse(((AudioFileInfo) loader.getInputInfo()).hasMagicTag());

        // a read at an offset fills the buffer from there; once at the end, every read gives -1
        AnnotatedObject aiff = new AiffReader().open(folder.getRoot() + "/source.aiff");
        byte[] buffer = new byte[10];
        // Byte i of the buffer, counted from offset 4, holds bits 8 × (i mod 3) upward of sample i
        // / 3. So each 3-byte sample comes out low byte first, although the file was encoded
        // big-endian.
        assertEquals(6, aiff.read(buffer, 4, 6));
        for (int i = 0; i < 6; i++) {
            assertEquals((byte) (signal.applyAsInt(i / 3) >> (8 * (i % 3))), buffer[4 + i]);
        }
        byte[] block = new byte[60000];
        while (aiff.read(block, 0, block.length) != -1) {
            // to the end
        }
        assertEquals(-1, aiff.read(block, 0, block.length));
        aiff.close();

        // Re-encodes the WAV source written above as 16-bit little-endian AIFF, so it is checked
        // at 16 bits.
        File sowt = encode(new File(folder.getRoot(), "source.wav"), "pcm_s16le", "aiff", "sowt.aif");
        assertLossless(sowt, BitDepth2.BIT_16);
        assertTrue(((AudioFileInfo) loader.getInputInfo()).hasMagicTag());
    }

    @Test
    public void flac() throws Exception {
        assertLossless(encode(source(), "flac", "flac", "source.flac"), BitDepth2.BIT_24);
    }

    @Test
    public void mp3() throws Exception {
        assertLossy(encode(source(), "libmp3lame", "mp3", "source.mp3"));
    }

    @Test
    public void ogg() throws Exception {
        assertLossy(encode(source(), "libvorbis", "ogg", "source.ogg"));
    }

    @Test
    public void wma() throws Exception {
        assertLossy(encode(source(), "wmav2", "asf", "source.wma"));
    }

    @Test(expected = UnsupportedFormatException.class)
    public void anUnknownExtensionIsRefused() throws Exception {
        // A .txt extension matches none of the loader's formats, so load throws.
        loader.load(folder.newFile("notes.txt").getPath());
    }

    @Test
    public void aFileThatIsNotWhatItsExtensionSaysHasNoInfoAndIsNotHeldOpen() throws Exception {
        // Zero-filled files with FLAC and AIFF names are accepted by load but give no input info
        // and must not stay open.
        for (String name : new String[] {"fake.flac", "fake.aif"}) {
            File fake = folder.newFile(name);
            java.nio.file.Files.write(fake.toPath(), new byte[1000]);
            assertTrue(loader.load(fake.getPath()));
            assertNull(loader.getInputInfo());
            assertFalse(name, TestAudio.isOpen(fake));
        }

        // a FLAC file whose picture block gives a negative length
        File damaged = folder.newFile("damaged.flac");
        java.nio.file.Files.write(damaged.toPath(), new byte[] {'f', 'L', 'a', 'C', (byte) 0x86, 0, 0, 40,
            0, 0, 0, 3, -1, -1, -1, -1, 0, 0, 0, 0});
        // Here load returns false, and the file must not be left open either.
        assertFalse(loader.load(damaged.getPath()));
        assertFalse(TestAudio.isOpen(damaged));
    }
}
