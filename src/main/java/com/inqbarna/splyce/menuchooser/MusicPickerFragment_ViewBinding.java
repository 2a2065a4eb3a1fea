/*
 * Binds MusicPickerFragment's tab layout and pager by id when constructed, and nulls both on
 * unbind. Both views are required, so a layout lacking either id fails during binding.
 */
package com.inqbarna.splyce.menuchooser;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.inqbarna.splyce.R;

public class MusicPickerFragment_ViewBinding implements Unbinder {
  private MusicPickerFragment target;

  @UiThread
  public MusicPickerFragment_ViewBinding(MusicPickerFragment target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPickerFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.viewPager = null;
  }
}
