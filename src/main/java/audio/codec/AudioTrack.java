/*
 * Mutable track settings (sample rate, channel count, bit depth, visibility) with a reset
 * operation.
 */
package audio.codec;

public interface AudioTrack {

    void setSampleRate(int sampleRate);

    int getSampleRate();

    void setChannelCount(int channels);

    void setBitDepth(int bitDepth);

    void setVisible(boolean visible);

    boolean isVisible();

    void reset();
}
