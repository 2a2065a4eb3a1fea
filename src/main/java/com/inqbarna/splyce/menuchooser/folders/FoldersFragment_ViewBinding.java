/*
 * Butter Knife binding that looks up three views of a FoldersFragment inside the given root view,
 * stores them in its fields, and nulls those fields again on unbind.
 */
package com.inqbarna.splyce.menuchooser.folders;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class FoldersFragment_ViewBinding implements Unbinder {
  private FoldersFragment target;

  public FoldersFragment_ViewBinding(FoldersFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, or if the view has another type for the
    // typed lookups; the quoted field name goes into that error message.
    target.lvFolders = Utils.findRequiredViewAsType(source, R.id.list, "field 'lvFolders'", ListView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'emptyTextView'", TextView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
  }

  @Override
  public void unbind() {
    FoldersFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFolders = null;
    target.emptyTextView = null;
    target.empty = null;
  }
}
