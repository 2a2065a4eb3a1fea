/*
 * Binds the list fragment's four view fields from its inflated layout and sets them back to null
 * on unbind.
 */
package com.inqbarna.splyce.menuchooser;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class PickerListBaseFragment_ViewBinding implements Unbinder {
  private PickerListBaseFragment target;

  @UiThread
  public PickerListBaseFragment_ViewBinding(PickerListBaseFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type, naming the field
    // in the message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'emptyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickerListBaseFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.root = null;
    target.empty = null;
    target.emptyTextView = null;
  }
}
