package com.inqbarna.splyce.events;

/**
 * Posted by the player when it wants to expand its waveforms; the songs list first closes its
 * options panel and then answers with a WaveformExpandEvent.
 */
public class WaveformTryExpandEvent {
}
