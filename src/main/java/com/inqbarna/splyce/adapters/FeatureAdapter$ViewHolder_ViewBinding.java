/*
 * Looks up the image, title and description views of a feature row and stores them in a
 * FeatureAdapter.ViewHolder, then nulls them on unbind. Utils.findRequiredViewAsType throws if an
 * id is missing or the view has the wrong type, and the field name passed in goes into the error
 * message.
 */
package com.inqbarna.splyce.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class FeatureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeatureAdapter.ViewHolder target;

  public FeatureAdapter$ViewHolder_ViewBinding(FeatureAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    FeatureAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared right after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.description = null;
  }
}
