/*
 * Binds the purchase fragment's message text and buy button from its layout, and clears both on
 * unbind.
 */
package com.inqbarna.splyce.menuchooser;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class PurchaseBpmFragment_ViewBinding implements Unbinder {
  private PurchaseBpmFragment target;

  @UiThread
  public PurchaseBpmFragment_ViewBinding(PurchaseBpmFragment target, View source) {
    this.target = target;

    // Lookups throw when a view is missing or is not of the expected type.
    target.message = Utils.findRequiredViewAsType(source, R.id.text, "field 'message'", TextView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.b_buy, "field 'buy'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseBpmFragment target = this.target;
    // Unbinding twice throws, because the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.buy = null;
  }
}
