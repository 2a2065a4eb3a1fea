/*
 * Binds ShareActivity's list view and share button from a root view after the FancyActivity
 * bindings, and clears them again on unbind.
 */
package com.inqbarna.splyce.share;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.inqbarna.splyce.FancyActivity_ViewBinding;
import com.inqbarna.splyce.R;

public final class ShareActivity_ViewBinding extends FancyActivity_ViewBinding {
  private ShareActivity target;

  public ShareActivity_ViewBinding(ShareActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups fail when the id is missing, naming the field in the error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.share = Utils.findRequiredView(source, R.id.btn_share, "field 'share'");
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.share = null;

    // This class's own fields are cleared before the parent's.
    super.unbind();
  }
}
