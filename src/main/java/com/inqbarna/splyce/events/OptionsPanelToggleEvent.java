package com.inqbarna.splyce.events;

/**
 * Posted by the main menu's panel item; the songs list opens or closes its options panel.
 */
public class OptionsPanelToggleEvent {
}
