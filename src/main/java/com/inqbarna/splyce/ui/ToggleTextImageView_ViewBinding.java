/*
 * Binds ToggleTextImageView's label and image, both as TextViews. The constructor finds each by id
 * in the source view; the one-argument form searches the view itself. unbind clears both fields
 * once and throws if it is called a second time.
 */
package com.inqbarna.splyce.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class ToggleTextImageView_ViewBinding implements Unbinder {
  private ToggleTextImageView target;

  public ToggleTextImageView_ViewBinding(ToggleTextImageView target) {
    this(target, target);
  }

  public ToggleTextImageView_ViewBinding(ToggleTextImageView target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", TextView.class);
  }

  @Override
  public void unbind() {
    ToggleTextImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
  }
}
