/*
 * ButterKnife binding for FancyActivity that finds the toolbar in the activity's decor view, or in
 * a given source view, and clears it on unbind.
 */
package com.inqbarna.splyce;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FancyActivity_ViewBinding implements Unbinder {
  private FancyActivity target;

  @UiThread
  public FancyActivity_ViewBinding(FancyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FancyActivity_ViewBinding(FancyActivity target, View source) {
    this.target = target;

    // An optional lookup: if the layout has no toolbar id, the field is left null instead of an
    // exception being thrown.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FancyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
