package com.ixtavik.feo.gui.main;

/** Sample rates of the queued files. */
public enum SampleRate {
    KHZ_44_1(44100), KHZ_48(48000), KHZ_88_2(88200), KHZ_96(96000),
    KHZ_176_4(176400), KHZ_192(192000), KHZ_352_8(352800), KHZ_384(384000);

    private final int hertz;

    SampleRate(int hertz) {
        this.hertz = hertz;
    }

    public int getHertz() {
        return hertz;
    }

    /** @return the rate of the given hertz, or null for another rate */
    public static SampleRate fromHertz(int hertz) {
        for (SampleRate rate : values()) {
            if (rate.hertz == hertz) {
                return rate;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return hertz / 1000.0 + " kHz";
    }
}
