/*
 * Binds RepeatRow's icon and status text. The constructor finds each view by id in the source view
 * and casts it to the field's type; the one-argument form searches the row itself. unbind clears
 * both fields once and throws if it is called a second time.
 */
package com.inqbarna.splyce.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class RepeatRow_ViewBinding implements Unbinder {
  private RepeatRow target;

  public RepeatRow_ViewBinding(RepeatRow target) {
    this(target, target);
  }

  public RepeatRow_ViewBinding(RepeatRow target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvRepeatStatus = Utils.findRequiredViewAsType(source, R.id.tv_repeat_status, "field 'tvRepeatStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    RepeatRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvRepeatStatus = null;
  }
}
