/*
 * Shows the push-link dialog and closes itself once the Hue manager reports a bridge connected or
 * resumed. The listener is added in onCreate and removed in onDestroy, so the manager holds it
 * only while the activity exists; errors are only logged and found access points are ignored.
 */
package com.inqbarna.splyce.philipshue;

import android.os.Bundle;

import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.philipshue.observer.IHueConnectionListener;
import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.philips.lighting.model.PHBridge;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class PhilipsHuePushlinkActivity extends FancyActivity {
  private static final String TAG = "PhilipsHuePushlinkActivity";

  @Inject
  HueLightingManager hueLightingManager;

  /**
   * Either connection callback finishes the activity, which takes the dialog with it.
   */
  private final IHueConnectionListener hueConnectionListener = new IHueConnectionListener() {
    @Override
    public void onBridgeConnected(PHBridge bridge) {
      finish();
    }

    @Override
    public void onBridgeResumed(PHBridge bridge) {
      finish();
    }

    @Override
    public void onAccessPointsFound(List<PHAccessPoint> accessPointList) {

    }

    @Override
    public void onError() {
      Timber.tag(TAG).e("onError");
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Added before the dialog is shown, so a connection that arrives while it is up closes the
    // screen.
    hueLightingManager.addHueConnectionListener(hueConnectionListener);

    // The activity stays open until a bridge connects or the dialog's cancel button closes it.
    // After recreation the FragmentManager restores the dialog.
    if (savedInstanceState == null) {
      PhilipsHuePushlinkDialog.newInstance().show(getSupportFragmentManager(), "dialog");
    }
  }

  @Override
  protected void onDestroy() {
    // Removed before super.onDestroy so the manager stops calling back into a finished activity.
    hueLightingManager.removeHueConnectionListener(hueConnectionListener);
    super.onDestroy();
  }
}
