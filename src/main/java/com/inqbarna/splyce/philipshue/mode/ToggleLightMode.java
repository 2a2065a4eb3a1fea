/*
 * Flashes the next light bright on even beat positions and dims it on odd ones, in the configured
 * colour. beatOn records the last state sent, so a command goes out only when the parity flips;
 * repeated even or repeated odd positions send nothing.
 */
package com.inqbarna.splyce.philipshue.mode;

import com.inqbarna.splyce.philipshue.LightStateController;
import com.philips.lighting.hue.sdk.utilities.impl.PHUtilitiesHelper;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import timber.log.Timber;

public class ToggleLightMode extends LightMode {
  private static final String TAG = "ToggleLightMode";
  private static final int BRIGHTNESS_MIN = 25;
  private static final int BRIGHTNESS_MAX = 254;

  private int color;
  /**
   * False at start, so the first even beat sends the bright state, and odd beats before any even
   * one send nothing.
   */
  private boolean beatOn;
  private final PHUtilitiesHelper helper;

  public ToggleLightMode(int color) {
    this.color = color;
    helper = new PHUtilitiesHelper();
  }

  @Override public void setColor(int color) {
    this.color = color;
  }

  @Override public void onBeatPositionChanged(int beatPosition, LightStateController lightStateController) {
    Timber.tag(TAG).v("onBeatPositionChanged: %s", beatPosition);

    // Called before the parity check, so a light is fetched on every beat even when no state is
    // sent.
    PHLight light = lightStateController.getNextLight();
    if (light == null) {
      return;
    }

    // Example: positions 0, 1, 2, 3 give bright, dim, bright, dim; positions 0 then 2 send only
    // once.
    boolean flashOn = beatPosition % 2 == 0;//flash on on even beats, off on odd beats
    PHLightState lightState;

    if (flashOn) {
      Timber.tag(TAG).v("flashOn");
      if (!beatOn) {
        Timber.tag(TAG).v("flashOn run");
        lightState = new PHLightState();
        // xy is recomputed on every send, so a colour from setColor shows at the next flip.
        float[] xy = helper.calculateXY(color, light.getModelNumber());
        lightState.setX(xy[0]);
        lightState.setY(xy[1]);
        lightState.setBrightness(BRIGHTNESS_MAX);//this is 0-254
        lightState.setSaturation(BRIGHTNESS_MAX);
        lightState.setTransitionTime(1);

        lightStateController.updateLightState(light, lightState);
        // Flipped only after a send, keeping beatOn in step with what the light was last told.
        beatOn = !beatOn;
      }
    } else {
      Timber.tag(TAG).v("flashOff");
      if (beatOn) {
        Timber.tag(TAG).v("flashOff run");
        lightState = new PHLightState();
        float[] xy = helper.calculateXY(color, light.getModelNumber());
        lightState.setX(xy[0]);
        lightState.setY(xy[1]);
        // Off means dimmed to 25 at full saturation, not switched off.
        lightState.setBrightness(BRIGHTNESS_MIN);//this is 0-254
        lightState.setSaturation(BRIGHTNESS_MAX);
        lightState.setTransitionTime(1);

        lightStateController.updateLightState(light, lightState);
        beatOn = !beatOn;
      }
    }
  }

  @Override public void release() {

  }
}
