package com.inqbarna.soundlib;

/**
 * Per getActualSettings, setters here store values without touching running audio. Changes such as
 * headphone output take effect on the next startup.
 */
public interface DeejMixerSettings {

    /**
     * Tells whether the smart seek (seeking always in rhythm)
     * is enabled in DSP
     * @return true if seek is enabled, otherwise false
     */
    boolean isSmartSeekEnabled();

    void setSmartSeek(boolean smartSeek);

    /**
     * Returns the current smart seek step in 1/n beat
     * quantization.
     */
    int getSmartSeekQuantizationStep();

    /**
     * A step of n means 1/n of a beat. For example, 4 quantizes seeks to quarter beats.
     */
    void setSmartSeekQuantizationStep(int smartSeekQuantizationStep);

    /**
     * Gets the configured headset output channel
     * @return the headset output channel option
     */
    DeejMixer.HeadsetChannel getHeadsetOutputChannel();

    void setHeadsetOutputChannel(DeejMixer.HeadsetChannel headsetOutputChannel);

    /**
     * Returns the headphone volume [0, 1]
     * @return headphone volume
     */
    float getHeadphoneVolume();

    /**
     * Sets the headphone volume
     * @param headphoneVolume volume, between [0, 1]
     */
    void setHeadphoneVolume(float headphoneVolume);

    void enableEqualizer(boolean activate);

    boolean isEqualizerEnabled();

    /**
     * Set separately for each deck, and read back per deck.
     */
    void enableCDMode(boolean enable, Deck.DeckType deck);

    boolean isCDModeEnabled(Deck.DeckType deck);

    void apply();
}
