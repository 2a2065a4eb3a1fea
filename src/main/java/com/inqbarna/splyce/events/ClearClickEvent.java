package com.inqbarna.splyce.events;

/**
 * Posted by the options panel's clear button; the songs list then empties the queue and stops
 * playback.
 */
public class ClearClickEvent {
}
