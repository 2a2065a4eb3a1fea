/*
 * Binds the lights screen's views to fields on a PhilipsHueLightsActivity and clears them again,
 * on top of the parent's own binding. The constructor looks up each view by id under the source
 * view, and unbind nulls the same seven fields before handing off to the parent.
 */
package com.inqbarna.splyce.philipshue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.inqbarna.splyce.FancyActivity_ViewBinding;
import com.inqbarna.splyce.R;

public class PhilipsHueLightsActivity_ViewBinding extends FancyActivity_ViewBinding {
  private PhilipsHueLightsActivity target;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole activity layout.
   */
  public PhilipsHueLightsActivity_ViewBinding(PhilipsHueLightsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The parent binds its fields first; each Butter Knife lookup here throws if the id is missing
   * or the view has another type, naming the field in the message.
   */
  public PhilipsHueLightsActivity_ViewBinding(PhilipsHueLightsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.connectedBridge = Utils.findRequiredView(source, R.id.connected_bridge, "field 'connectedBridge'");
    target.tvConnectedBridgeMac = Utils.findRequiredViewAsType(source, R.id.bridge_mac, "field 'tvConnectedBridgeMac'", TextView.class);
    target.tvConnectedBridgeIp = Utils.findRequiredViewAsType(source, R.id.bridge_ip, "field 'tvConnectedBridgeIp'", TextView.class);
    target.tvEmptyLights = Utils.findRequiredViewAsType(source, R.id.tv_empty_lights, "field 'tvEmptyLights'", TextView.class);
  }

  @Override
  public void unbind() {
    PhilipsHueLightsActivity target = this.target;
    // The target reference is the only state: after the first unbind clears it, a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progress = null;
    target.toolbar = null;
    target.connectedBridge = null;
    target.tvConnectedBridgeMac = null;
    target.tvConnectedBridgeIp = null;
    target.tvEmptyLights = null;

    // This class's fields are cleared before the parent clears its own.
    super.unbind();
  }
}
