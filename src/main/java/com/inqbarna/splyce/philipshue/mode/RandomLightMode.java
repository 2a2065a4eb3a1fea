/*
 * On each beat, sets the controller's next light to a random hue at full brightness and
 * saturation; the configured colour is ignored.
 */
package com.inqbarna.splyce.philipshue.mode;

import com.inqbarna.splyce.philipshue.LightStateController;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.util.Random;

import timber.log.Timber;

public class RandomLightMode extends LightMode {
  private static final String TAG = "RandomLightMode";
  private static final int MAX_HUE = 65535;

  public RandomLightMode() {
  }

  @Override public void setColor(int color) {

  }

  @Override public void onBeatPositionChanged(int beatPosition, LightStateController lightStateController) {
    Timber.tag(TAG).v("onBeatPositionChanged: %s", beatPosition);

    PHLight light = lightStateController.getNextLight();
    // With no light available the beat is skipped.
    if (light == null) {
      return;
    }

    Random random = new Random();
    // nextInt excludes its bound, so hues range from 0 to 65534.
    final int randomHue = random.nextInt(MAX_HUE);

    // A new state per beat, so nothing carries over from earlier commands.
    PHLightState lightState = new PHLightState();
    lightState.setHue(randomHue);
    lightState.setBrightness(254);//this is 0-254
    lightState.setSaturation(254);
    lightState.setTransitionTime(1);

    lightStateController.updateLightState(light, lightState);
  }

  @Override public void release() {

  }
}
