package audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AudioLoader
{
    /**
     * Decoder opened by the last successful load; null before any load or after a failed one.
     */
    private AnnotatedObject decoder = null;
    /**
     * Maps an extension to its decoder object; the first object registered for an extension keeps
     * it.
     */
    private final HashMap<String, AnnotatedObject> decoders;
    /**
     * Output-side bytes returned since the last load, compared with the output data size to detect
     * the end of the stream.
     */
    private long bytesRead;
    
    
    public AudioLoader()
    {
        decoders = new HashMap<>(0);
    }
    
    
    public AudioLoader(AnnotatedObject... objects)
    {
        this();
        registerAll(objects);
    }
    
    
    /**
     * Returns false for a null name or when opening fails, in which case the error is logged and
     * no decoder remains. Throws when the lowercased extension has no decoder, and the current
     * decoder then stays open.
     */
    public boolean load(String fileName) throws UnsupportedFormatException
    {
        if (fileName != null)
        {
            bytesRead = 0;
            
            String extension = FileExtensions.extensionOf(fileName).toLowerCase();
            
            if (decoders.containsKey(extension))
            {
                try
                {
                    if (decoder != null)
                    {
                        decoder.close();
                    }
                    
                    decoder = decoders.get(extension).open(fileName);

                    return true;
                }
                catch(Exception ex)
                {
                    decoder = null;
                    Logger.getLogger(AudioLoader.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            else
            {
                throw new UnsupportedFormatException("Audio file extension not supported: " + extension);
            }
        }
        
        return false;
    }
    
    
    /**
     * Closes the current decoder, if one is open.
     */
    public void close()
    {
        if (decoder != null)
        {
            decoder.close();
        }
    }
    
    
    public AudioInfo getInputInfo()
    {
        if (decoder != null)
        {
            return decoder.getAudioInfo();
        }
        
        return null;
    }
    
    
    /**
     * Mono info, for example a byte rate of 88200, is reported as two channels with a byte rate of
     * 176400 and doubled data size. Stereo info is returned as is, and any other channel count
     * yields null.
     */
    public AudioInfo getOutputInfo()
    {
        if (decoder != null)
        {
            switch(getInputInfo().getChannelCount())
            {
                case 1:
                WavFormatRecord wav = new WavFormatRecord(decoder.getInfo());
                wav.setChannelCount(2);
                wav.setByteRate(wav.getByteRate() * 2);
                wav.setDataSize(wav.getDataSize()*2);
                return wav;
                
                case 2:
                return decoder.getInfo();
            }
        }
        
        return null;
    }
    
    
    /**
     * @return the number of frames of the decoded stream, 0 when none is loaded
     */
    public int getFrameCount()
    {
        AudioInfo output = getOutputInfo();
        
        // Data size divided by bytes per sample and by channels: 1,764,000 bytes of 2-byte stereo
        // give 441,000 frames.
        return (output == null) ? 0 : (int) (output.getDataSize() / output.getChannelLayout().getBytes() / output.getChannelCount());
    }
    
    
    /**
     * For mono, up to length bytes are read and each sample is then written to both channels, so
     * the buffer needs room for twice the bytes read and the count is doubled. Two 16-bit samples
     * A B (4 bytes) become A A B B (8 bytes). Other channel counts return 0.
     */
    public int readSamples(byte[] buffer, int offset, int length)
    {
        if (decoder != null)
        {
            AudioInfo input = decoder.getAudioInfo();
            
            switch(input.getChannelCount())
            {
                case 1:
                int count = decoder.read(buffer, offset, length);
                duplicateChannels(buffer, count);
                return count * 2;
                
                case 2:
                return decoder.read(buffer, offset, length);
            }
        }
        
        return 0;
    }
    
    
    /**
     * Returns null with no decoder, once bytesRead reaches the output data size, or when nothing
     * was read.
     */
    public AnalysisResult readFrames(int frames)
    {
        int channelCount = (decoder != null) ? getInputInfo().getChannelCount() : 0;
        AudioInfo output = getOutputInfo();
        
        if (decoder != null && output != null)
        {
            if(bytesRead >= output.getDataSize())
            {
                return null;
            }
            
            // Sized on the input side, so 1024 mono 16-bit frames need 2048 bytes and the array is
            // doubled to 4096 to hold the duplicated output.
            int byteCount = (frames * output.getChannelLayout().getBytes() * (channelCount));
            int arrayLength = (channelCount == 2) ? byteCount : byteCount * 2;

            byte[] samples = new byte[arrayLength];
            int n = readSamples(samples, 0, byteCount);

            bytesRead += n;

            if (n > 0)
            {
                // Trimming to n keeps a short final read from adding zero frames.
                byte[] transformed = Arrays.copyOfRange(samples, 0, n);
                double[] io = toDoubles(transformed, output.getChannelLayout(), 2);
                int frameCount = countFrames(n, output.getChannelLayout(), 2);
                double[] left = new double[frameCount];
                double[] right = new double[frameCount];
                
                for (int i = 0, j = 0; i < io.length; i += 2, j++)
                {
                    left[j] = io[i];
                    right[j] = io[i + 1];
                }

                return new AnalysisResult(left, right);
            }
        }
        
        return null;
    }
    
    
    /**
     * Counts the objects that claimed at least one new extension.
     */
    public synchronized int registerAll(AnnotatedObject... objects)
    {
        int count = 0;
        
        for (AnnotatedObject obj : objects)
        {
            if (register(obj))
            {
                count++;
            }
        }
        
        return count;
    }
    
    
    /**
     * Returns true only if this object claimed an extension not already taken.
     */
    public synchronized boolean register(AnnotatedObject object)
    {
        int count = 0;
        String[] names = AnnotationReader.getAnnotatedNames(object);
        
        for (String extension : names)
        {
            if (!decoders.containsKey(extension))
            {
                decoders.put(extension, object);
                count++;
            }
        }
        
        return (count > 0);
    }
    
    
    /**
     * The array holds frames times two values, which equals the sample count for two channels;
     * samples from a DSD container are multiplied by DSD_SCALE.
     */
    public double[] toDoubles(byte[] pcm, BitDepth2 depth, int channelCount)
    {
        double[] out = new double[countFrames(pcm.length, depth, channelCount) * 2];
        int outIndex = 0;

        for (int i = 0; i < pcm.length && outIndex < out.length; outIndex++, i += depth.getBytes())
        {
            out[outIndex] = sampleAt(pcm, i, depth);
            
            if (decoder.getAudioInfo().getContainer().getSampleType() == SampleType.DSD)
            {
                out[outIndex] *= DSD_SCALE;
            }
        }

        return out;
    }
    
    /**
     * 10^(3/10), about 1.995.
     */
    private static final double DSD_SCALE = Math.pow(10.0, 3.0/10.0);
    
    /**
     * Gives 0 for non-positive byte counts, a null depth or non-positive channels; 4096 bytes of
     * 2-byte stereo give 1024 frames.
     */
    public int countFrames(int byteCount, BitDepth2 depth, int channelCount)
    {
        if (byteCount > 0 && depth != null && channelCount > 0)
        {
            return byteCount / (depth.getBytes() * channelCount);
        }

        return 0;
    }
    
    
    /**
     * Integer samples are normalized through depth, float samples are returned raw, and unmatched
     * cases give 0.0.
     */
    public double sampleAt(byte[] pcm, int index, BitDepth2 depth)
    {
        double output = 0.0;
        
        switch(depth)
        {
            case BIT_16:
            output = depth.normalize(ByteBuffer.wrap(Arrays.copyOfRange(pcm, index, index + depth.getBytes())).order(ByteOrder.LITTLE_ENDIAN).getShort());
            break;

            case BIT_24:
            // The top byte keeps its sign while the lower two are masked, so bytes 00 00 80 give
            // -8388608.
            output = depth.normalize(((pcm[index + 2] << 8 | pcm[index + 1] & 0xFF) << 8) | pcm[index] & 0xFF);
            break;

            case BIT_32:
            byte[] bytesInt = Arrays.copyOfRange(pcm, index, index + depth.getBytes());
            
            switch(getOutputInfo().getSampleFormat())
            {
                case INT:
                output = depth.normalize(ByteBuffer.wrap(bytesInt).order(ByteOrder.LITTLE_ENDIAN).getInt());
                break;
                
                case FLOAT:
                output = ByteBuffer.wrap(bytesInt).order(ByteOrder.LITTLE_ENDIAN).getFloat();
                break;
            }
            
            break;

            case BIT_64:
            byte[] bytesDbl = Arrays.copyOfRange(pcm, index, index + depth.getBytes());
            switch(getOutputInfo().getSampleFormat())
            {
                case FLOAT:
                output = ByteBuffer.wrap(bytesDbl).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                break;
            }
            break;
        }
        
        return output;
    }
    
    
    /**
     * The sample at input offset i goes to offsets 2i and 2i plus the sample width. Writes run
     * ahead of reads, so the clone keeps unread samples intact.
     */
    private void duplicateChannels(byte[] buffer, int length)
    {
        int bytesPerSample = getInputInfo().getChannelLayout().getBytes();
        
        byte[] copy = buffer.clone();
        
        for (int i = 0; i < length; i += bytesPerSample)
        {
            for (int j = 0; j < bytesPerSample; j++)
            {
                buffer[i*2+j] = copy[i+j];
                buffer[(i*2)+bytesPerSample+j] = copy[i+j];
            }
        }
    }
}
