/*
 * Binds the three row views of a FoldersAdapter.FoldersViewHolder: the constructor looks each one
 * up by id in the row view and stores it on the holder, and unbind clears them again.
 */
package com.inqbarna.splyce.menuchooser.folders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class FoldersAdapter$FoldersViewHolder_ViewBinding implements Unbinder {
  private FoldersAdapter.FoldersViewHolder target;

  public FoldersAdapter$FoldersViewHolder_ViewBinding(FoldersAdapter.FoldersViewHolder target, View source) {
    this.target = target;

    target.fileFolderNameText = Utils.findRequiredViewAsType(source, R.id.text1, "field 'fileFolderNameText'", TextView.class);
    target.fileFolderSizeText = Utils.findRequiredViewAsType(source, R.id.text2, "field 'fileFolderSizeText'", TextView.class);
    target.fileFolderIcon = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'fileFolderIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FoldersAdapter.FoldersViewHolder target = this.target;
    // A second unbind call throws, because the first one set target to null, so the holder's
    // fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileFolderNameText = null;
    target.fileFolderSizeText = null;
    target.fileFolderIcon = null;
  }
}
