/*
 * Assigns a ViewHolder's two text views from a row at construction and clears them on unbind. One
 * binding object serves one holder and can be unbound only once.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArtistAdapter.ViewHolder target;

  /**
   * findRequiredViewAsType throws if the id is missing or of another type, and names the field in
   * its message.
   */
  public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
  }

  @Override
  public void unbind() {
    ArtistAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the holder.
    this.target = null;

    target.text1 = null;
    target.text2 = null;
  }
}
