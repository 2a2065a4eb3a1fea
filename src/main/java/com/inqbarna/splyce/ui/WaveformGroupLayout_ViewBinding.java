/*
 * Connects the two waveform views and the transition icon of an inflated WaveformGroupLayout to
 * its fields by id. It fails if any id is missing or has the wrong type, and it clears the fields
 * again on unbind.
 */
package com.inqbarna.splyce.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class WaveformGroupLayout_ViewBinding implements Unbinder {
  private WaveformGroupLayout target;

  public WaveformGroupLayout_ViewBinding(WaveformGroupLayout target) {
    this(target, target);
  }

  public WaveformGroupLayout_ViewBinding(WaveformGroupLayout target, View source) {
    this.target = target;

    target.waveformLeft = Utils.findRequiredViewAsType(source, R.id.waveform_left, "field 'waveformLeft'", WaveformLightView.class);
    target.waveformRight = Utils.findRequiredViewAsType(source, R.id.waveform_right, "field 'waveformRight'", WaveformLightView.class);
    target.ivTransitionIcon = Utils.findRequiredViewAsType(source, R.id.transition_icon, "field 'ivTransitionIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    WaveformGroupLayout target = this.target;
    // A second unbind throws instead of doing nothing, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveformLeft = null;
    target.waveformRight = null;
    target.ivTransitionIcon = null;
  }
}
