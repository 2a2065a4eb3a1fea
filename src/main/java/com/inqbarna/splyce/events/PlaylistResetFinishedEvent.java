package com.inqbarna.splyce.events;

/**
 * Posted once the queue has been replaced; the songs list then hides the player.
 */
public class PlaylistResetFinishedEvent {
}
