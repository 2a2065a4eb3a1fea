/*
 * Rotates among three light modes (random, steps, toggle) every 30 seconds and forwards each beat
 * to whichever one is current. A Handler posts a delayed message to itself; each delivery advances
 * the index modulo 3 and schedules the next while the timer flag is set. release stops all three
 * inner modes, clears the flag and cancels the pending message.
 */
package com.inqbarna.splyce.philipshue.mode;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.inqbarna.splyce.philipshue.LightStateController;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class CycleLightMode extends LightMode {
  private static final String TAG = "CycleLightMode";
  private static final int MSG_CHANGE_MODE = 1;
  /**
   * Milliseconds, as passed to sendEmptyMessageDelayed.
   */
  private static final int DELAY = 30000;

  /**
   * Keys 0 to 2 are all filled in the constructor, and index stays in that range, so lookups never
   * return null.
   */
  private final SparseArray<LightMode> lightModeMap = new SparseArray<>();
  private final ChangeLightModeHandler changeLightModeHandler;

  private int index;
  private boolean shouldTimerBeRunning;

  /**
   * Holds the mode weakly so a queued message does not keep it reachable; a cleared reference
   * drops the message. The no-argument constructor binds to the creating thread's Looper, so that
   * thread must have one.
   */
  static class ChangeLightModeHandler extends Handler {
    private final WeakReference<CycleLightMode> cycleLightModeWeakReference;

    public ChangeLightModeHandler(CycleLightMode cycleLightMode) {
      this.cycleLightModeWeakReference = new WeakReference<>(cycleLightMode);
    }

    @Override
    public void handleMessage(Message msg) {
      CycleLightMode mode = cycleLightModeWeakReference.get();
      if (mode != null) {
        mode.handleMessage(msg);
      }
    }
  }

  public void handleMessage(Message msg) {
    if (msg.what == MSG_CHANGE_MODE && shouldTimerBeRunning) {
      // Example: index 2 wraps to 0, back to the random mode.
      index = (index + 1) % 3;
      // Clearing first keeps at most one change pending.
      changeLightModeHandler.removeMessages(MSG_CHANGE_MODE);
      changeLightModeHandler.sendEmptyMessageDelayed(MSG_CHANGE_MODE, DELAY);
    }

  }

  public CycleLightMode(int color) {
    lightModeMap.put(0, new RandomLightMode());
    lightModeMap.put(1, new StepsLightMode(color));
    lightModeMap.put(2, new ToggleLightMode(color));

    shouldTimerBeRunning = true;

    this.changeLightModeHandler = new ChangeLightModeHandler(this);
    changeLightModeHandler.sendEmptyMessageDelayed(MSG_CHANGE_MODE, DELAY);
  }

  @Override public void setColor(int color) {
    lightModeMap.get(0).setColor(color);
    lightModeMap.get(1).setColor(color);
    lightModeMap.get(2).setColor(color);
  }

  private LightMode getCurrentMode() {
    return lightModeMap.get(index);
  }

  @Override public void onBeatPositionChanged(int beatPosition, LightStateController lightStateController) {
    Timber.tag(TAG).v("onBeatPositionChanged: %s", beatPosition);
    // Only the current mode gets the beat; the other two keep their state untouched meanwhile.
    getCurrentMode().onBeatPositionChanged(beatPosition, lightStateController);
  }

  @Override public void release() {
    lightModeMap.get(0).release();
    lightModeMap.get(1).release();
    lightModeMap.get(2).release();
    shouldTimerBeRunning = false;
    changeLightModeHandler.removeMessages(MSG_CHANGE_MODE);
  }
}
