/*
 * Binds MainActivity's visualBeat view on top of the bindings set up by the FancyActivity binding,
 * and clears it again on unbind.
 */
package com.inqbarna.splyce;

import android.view.View;

public final class MainActivity_ViewBinding extends FancyActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.visualBeat = source.findViewById(R.id.visualBeat);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here, before the parent is touched, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visualBeat = null;

    super.unbind();
  }
}
