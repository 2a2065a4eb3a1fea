/*
 * Binds the three views of PhilipsHueConfigurationActivity by id, on top of the FancyActivity
 * bindings, and clears them again on unbind.
 */
package com.inqbarna.splyce.philipshue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.inqbarna.splyce.FancyActivity_ViewBinding;
import com.inqbarna.splyce.R;

public class PhilipsHueConfigurationActivity_ViewBinding extends FancyActivity_ViewBinding {
  private PhilipsHueConfigurationActivity target;

  public PhilipsHueConfigurationActivity_ViewBinding(PhilipsHueConfigurationActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; onCreate
    // calls ButterKnife.bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PhilipsHueConfigurationActivity_ViewBinding(PhilipsHueConfigurationActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // A required view with a missing id or the wrong type throws at once instead of leaving the
    // field null.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.tvEmptyBridges = Utils.findRequiredViewAsType(source, R.id.tv_empty_bridges, "field 'tvEmptyBridges'", TextView.class);
  }

  @Override
  public void unbind() {
    PhilipsHueConfigurationActivity target = this.target;
    // Clearing target makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progress = null;
    target.tvEmptyBridges = null;

    super.unbind();
  }
}
