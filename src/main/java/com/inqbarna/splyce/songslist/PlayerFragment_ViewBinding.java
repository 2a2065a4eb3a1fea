/*
 * Binds the views in a PlayerFragment layout to the fragment's fields by resource id and clears
 * them again on unbind. Each lookup is required, so a layout that lacks one of these ids, or has
 * one with a different view type, fails during construction.
 */
package com.inqbarna.splyce.songslist;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.ui.WaveformGroupLayout;

@SuppressWarnings("ALL")
public class PlayerFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private PlayerFragment target;

  public PlayerFragment_ViewBinding(PlayerFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextSwitcher.class);
    target.secondary = Utils.findRequiredViewAsType(source, R.id.secondaryText, "field 'secondary'", TextSwitcher.class);
    target.timeLeft = Utils.findRequiredViewAsType(source, R.id.timeLeft, "field 'timeLeft'", TextView.class);
    target.bpm = Utils.findRequiredViewAsType(source, R.id.bpms, "field 'bpm'", TextView.class);
    target.timeRight = Utils.findRequiredViewAsType(source, R.id.timeRight, "field 'timeRight'", TextView.class);
    target.playPause = Utils.findRequiredViewAsType(source, R.id.playPause, "field 'playPause'", ToggleButton.class);
    // forward is only looked up, not cast, because the field is a plain View.
    target.forward = Utils.findRequiredView(source, R.id.forward, "field 'forward'");
    target.waveformGroup = Utils.findRequiredViewAsType(source, R.id.waveforms_container, "field 'waveformGroup'", WaveformGroupLayout.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.titleNext = Utils.findRequiredViewAsType(source, R.id.titleNext, "field 'titleNext'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerFragment target = this.target;
    // unbind can be called only once; a repeated call throws instead of silently clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.secondary = null;
    target.timeLeft = null;
    target.bpm = null;
    target.timeRight = null;
    target.playPause = null;
    target.forward = null;
    target.waveformGroup = null;
    target.title1 = null;
    target.title2 = null;
    target.titleNext = null;
    target.artist = null;
  }
}
