package com.inqbarna.splyce.events;

/**
 * Posted by the songs list once its options panel is out of the way; the player then expands its
 * waveforms.
 */
public class WaveformExpandEvent {
}
