/*
 * Binds StoreFragment's views to its fields by resource id and wires the purchase button, and
 * unbind reverses it. Every lookup is required, so a layout missing any of these ids fails at bind
 * time with an exception naming the field, and the typed lookups check the expected view class.
 */
package com.inqbarna.splyce.store;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;
import com.viewpagerindicator.CirclePageIndicator;

public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  /**
   * Holds the button view so unbind can remove its click listener.
   */
  private View view2131230817;

  @UiThread
  public StoreFragment_ViewBinding(final StoreFragment target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'purchase'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view2131230817 = view;
    // The debouncing listener ignores rapid repeat taps before calling purchase.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.purchase();
      }
    });
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.noConnection = Utils.findRequiredView(source, R.id.empty, "field 'noConnection'");
    target.bRetry = Utils.findRequiredViewAsType(source, R.id.b_retry, "field 'bRetry'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its views; code that touches them afterwards sees
    // null.
    target.pager = null;
    target.indicator = null;
    target.title = null;
    target.button = null;
    target.progress = null;
    target.noConnection = null;
    target.bRetry = null;

    view2131230817.setOnClickListener(null);
    view2131230817 = null;
  }
}
