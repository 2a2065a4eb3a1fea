/*
 * On each beat, sets the controller's next light to the configured colour, with brightness falling
 * by 24 per beat position. The colour is converted to xy coordinates for that light's model
 * number.
 */
package com.inqbarna.splyce.philipshue.mode;

import com.inqbarna.splyce.philipshue.LightStateController;
import com.philips.lighting.hue.sdk.utilities.impl.PHUtilitiesHelper;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import timber.log.Timber;

public class StepsLightMode extends LightMode {
  private static final String TAG = "StepsLightMode";
  private static final int BRIGHTNESS_MIN = 85;
  private static final int BRIGHTNESS_MAX = 254;
  private static final int BRIGHTNESS_STEP = 24;

  private int color;
  private final PHUtilitiesHelper helper;

  public StepsLightMode(int color) {
    this.color = color;
    helper = new PHUtilitiesHelper();
  }

  @Override public void setColor(int color) {
    this.color = color;
  }

  @Override public void onBeatPositionChanged(int beatPosition, LightStateController lightStateController) {
    // The logged value counts up from 85, while the light gets the mirror value counting down from
    // 254; e.g. position 2 logs 133 but sets 206.
    Timber.tag(TAG).v("onBeatPositionChanged, brightness: %s", beatPosition * BRIGHTNESS_STEP + BRIGHTNESS_MIN);

    PHLight light = lightStateController.getNextLight();
    if (light == null) {
      return;
    }

    PHLightState lightState = new PHLightState();

    float[] xy = helper.calculateXY(color, light.getModelNumber());
    lightState.setX(xy[0]);
    lightState.setY(xy[1]);
    // Example: position 0 gives 254, position 3 gives 182; the result stays at or above 0 only up
    // to position 10 (254 - 240 = 14).
    lightState.setBrightness(BRIGHTNESS_MAX - beatPosition * BRIGHTNESS_STEP);//this is 0-254
    // Saturation reuses the maximum, 254.
    lightState.setSaturation(BRIGHTNESS_MAX);
    lightState.setTransitionTime(1);

    lightStateController.updateLightState(light, lightState);
  }

  @Override public void release() {

  }
}
