/*
 * ButterKnife binding for EmptySongsFragment. The constructor finds each annotated view in the
 * inflated layout, stores it in the fragment's field and attaches debounced click listeners that
 * call the fragment's @OnClick methods. The views carrying listeners are kept, so unbind() can
 * remove those listeners and null every field. unbind() may be called only once.
 */
package com.inqbarna.splyce;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmptySongsFragment_ViewBinding implements Unbinder {
  private EmptySongsFragment target;

  /**
   * Kept only so unbind() can detach the click listener from this view.
   */
  private View view7f080043;

  private View view7f080160;

  private View view7f08014d;

  @UiThread
  public EmptySongsFragment_ViewBinding(EmptySongsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is not in the layout, so every
    // bound id must exist in fragment_empty_songs.
    target.add = Utils.findRequiredViewAsType(source, R.id.add_songs, "field 'add'", TextView.class);
    target.splycelist = Utils.findRequiredViewAsType(source, R.id.add_splycelist, "field 'splycelist'", TextView.class);
    target.splycelistGroup = Utils.findRequiredView(source, R.id.ll_load_splycelist, "field 'splycelistGroup'");
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", TextView.class);
    target.settingsContainer = Utils.findRequiredView(source, R.id.settings_container, "field 'settingsContainer'");
    view = Utils.findRequiredView(source, R.id.add, "method 'onAddClick'");
    view7f080043 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap normally triggers
    // onAddClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.splycelist, "method 'onSplycelistClick'");
    view7f080160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSplycelistClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onSettingsClick'");
    view7f08014d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  @Override
  public void unbind() {
    EmptySongsFragment target = this.target;
    // target is cleared on the first call, so a second unbind() fails here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add = null;
    target.splycelist = null;
    target.splycelistGroup = null;
    target.start = null;
    target.select = null;
    target.settingsContainer = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    view7f080043.setOnClickListener(null);
    view7f080043 = null;
    view7f080160.setOnClickListener(null);
    view7f080160 = null;
    view7f08014d.setOnClickListener(null);
    view7f08014d = null;
  }
}
