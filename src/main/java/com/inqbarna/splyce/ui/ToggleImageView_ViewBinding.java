/*
 * Binds ToggleImageView's label and image. The constructor finds each view by id in the source
 * view and casts it to the field's type; the one-argument form searches the view itself. unbind
 * clears both fields once and throws if it is called a second time.
 */
package com.inqbarna.splyce.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class ToggleImageView_ViewBinding implements Unbinder {
  private ToggleImageView target;

  public ToggleImageView_ViewBinding(ToggleImageView target) {
    this(target, target);
  }

  public ToggleImageView_ViewBinding(ToggleImageView target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    ToggleImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
  }
}
