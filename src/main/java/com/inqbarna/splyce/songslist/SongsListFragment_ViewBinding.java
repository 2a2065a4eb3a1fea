/*
 * Resolves the player, options panel, slider and list container views of a SongsListFragment from
 * the given root view into its fields, and sets them back to null on unbind.
 */
package com.inqbarna.splyce.songslist;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class SongsListFragment_ViewBinding implements Unbinder {
  private SongsListFragment target;

  public SongsListFragment_ViewBinding(SongsListFragment target, View source) {
    this.target = target;

    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.playerContainer, "field 'playerContainer'", FrameLayout.class);
    target.panelOptionsContainer = Utils.findRequiredViewAsType(source, R.id.panelOptionsContainer, "field 'panelOptionsContainer'", FrameLayout.class);
    // The slider is looked up without a type check because its field is a plain View.
    target.slider = Utils.findRequiredView(source, R.id.slider, "field 'slider'");
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.listContainer, "field 'listContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SongsListFragment target = this.target;
    // Unbinding works only once: a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerContainer = null;
    target.panelOptionsContainer = null;
    target.slider = null;
    target.listContainer = null;
  }
}
