/*
 * Contract for beat-driven light effects: take a colour, react to each beat position, release
 * resources.
 */
package com.inqbarna.splyce.philipshue.mode;

import com.inqbarna.splyce.philipshue.LightStateController;

public abstract class LightMode {

  public abstract void setColor(int color);

  public abstract void onBeatPositionChanged(int beatPosition, LightStateController lightStateController);

  public abstract void release();
}
