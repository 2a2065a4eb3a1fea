package com.inqbarna.splyce.events;

/**
 * Posted after a tap on a queue row has skipped playback to it; the songs list then shows the
 * player.
 */
public class SongClickEvent {
}
