package audio.codec;

/**
 * The format of an audio stream.
 *
 * @param <T> type of the extra payload
 */
public interface AudioInfo<T> {

    /** @return the sample rate in hertz */
    int getSampleRate();

    /** @return the width of one sample */
    BitDepth2 getChannelLayout();

    /** @return the bytes of sample data a second */
    int getByteRate();

    /** @return the number of channels */
    int getChannelCount();

    /** @return the number type of the samples */
    NumericType getSampleFormat();

    int getDurationSeconds();

    /** @return the bytes of sample data */
    long getDataSize();

    String getLabel();

    /** @return the offset of the sample data in the file */
    int getBitDepth();

    AudioFormat2 getContainer();

    /** @return the extra payload */
    T getBuffer();
}
