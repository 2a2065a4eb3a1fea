/*
 * ButterKnife binding for TutorialFragment. The constructor looks up five views in the inflated
 * layout and assigns them to the fragment's fields, failing when an id is missing or the view has
 * the wrong type. unbind clears the same fields and may be called only once per binding.
 */
package com.inqbarna.splyce.preferences;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class TutorialFragment_ViewBinding implements Unbinder {
  private TutorialFragment target;

  public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
    this.target = target;

    // The background view is bound as a plain View, so no type check is done, unlike the other
    // four fields.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.description, "field 'subtitle'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TutorialFragment target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.pager = null;
    target.title = null;
    target.subtitle = null;
    target.pb = null;
  }
}
