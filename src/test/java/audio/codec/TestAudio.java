package audio.codec;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.LongToIntFunction;

/** Writes and reads plain PCM WAV files for the tests. */
public final class TestAudio {

    private TestAudio() {
    }

    /** Writes a WAV file; the signal gives the sample of each channel of each frame (frame * channels + channel). */
    public static File writeWav(File file, int rate, int channels, int bits, long frames, LongToIntFunction signal)
            throws IOException {
        int bytes = bits / 8;
        long dataSize = frames * channels * bytes;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 1 << 16)) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                    .putInt(rate * channels * bytes).putShort((short) (channels * bytes))
                    .putShort((short) bits).put("data".getBytes()).putInt((int) dataSize);
            out.write(header.array());
            for (long i = 0; i < frames * channels; i++) {
                int sample = signal.applyAsInt(i);
                for (int b = 0; b < bytes; b++) {
                    out.write(sample >> (8 * b));
                }
            }
        }
        return file;
    }

    /** A read WAV file: its fmt fields and its samples, interleaved. */
    static final class Wav {
        int channels;
        int rate;
        int bits;
        int[] samples;
    }

    /** Reads a PCM WAV file whose fmt chunk comes first. */
    static Wav readWav(File file) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        Wav wav = new Wav();
        in.position(22);
        wav.channels = in.getShort();
        wav.rate = in.getInt();
        in.position(34);
        wav.bits = in.getShort();
        in.position(40);
        int bytes = wav.bits / 8;
        wav.samples = new int[in.getInt() / bytes];
        for (int i = 0; i < wav.samples.length; i++) {
            int value = 0;
            for (int b = 0; b < bytes; b++) {
                value |= (in.get() & 0xFF) << (8 * b);
            }
            wav.samples[i] = value << (32 - wav.bits) >> (32 - wav.bits);
        }
        return wav;
    }

    /** @return whether this process holds the file open (Linux: /proc/self/fd) */
    public static boolean isOpen(File file) throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath().toAbsolutePath());
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    /** A sine of the given frequency and peak (full scale = 1), the channels a quarter period apart. */
    public static LongToIntFunction sine(int rate, int channels, int bits, double frequency, double peak) {
        return i -> (int) Math.round(peak * (1 << (bits - 1))
                * Math.sin(2 * Math.PI * frequency * (i / channels) / rate + (i % channels) * Math.PI / 2));
    }
}
