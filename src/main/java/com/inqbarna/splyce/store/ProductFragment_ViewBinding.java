/*
 * Butter Knife binding for ProductFragment. The constructor writes the found ListView into the
 * fragment's listView field, and unbind sets it back to null, so the fragment must not use
 * listView after unbind.
 */
package com.inqbarna.splyce.store;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

/**
 * Binds the feature list of a ProductFragment. The lookup is required, so a layout without the id
 * throws.
 */
public class ProductFragment_ViewBinding implements Unbinder {
  private ProductFragment target;

  @UiThread
  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    // The description string appears only in the exception thrown when R.id.list is missing or is
    // not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
