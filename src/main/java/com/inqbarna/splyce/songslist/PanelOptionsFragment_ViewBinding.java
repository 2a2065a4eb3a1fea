/*
 * Binds the views of the fragment_panel_options layout into the fields of PanelOptionsFragment and
 * connects the clear view to onClearClicked. The constructor runs when ButterKnife.bind is called
 * in onCreateView, and unbind reverses it exactly once. Every lookup is required, so a view that
 * is missing or of the wrong type throws during binding instead of leaving a null field.
 */
package com.inqbarna.splyce.songslist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.ui.ToggleImageView;
import com.inqbarna.splyce.ui.ToggleTextImageView;

public class PanelOptionsFragment_ViewBinding implements Unbinder {
  private PanelOptionsFragment target;

  /**
   * Kept only so that unbind can remove the clear view's click listener.
   */
  private View view7f080071;

  public PanelOptionsFragment_ViewBinding(final PanelOptionsFragment target, View source) {
    this.target = target;

    View view;
    target.lengthButton = Utils.findRequiredViewAsType(source, R.id.length, "field 'lengthButton'", ToggleTextImageView.class);
    target.mixTimeButton = Utils.findRequiredViewAsType(source, R.id.mix_time, "field 'mixTimeButton'", ToggleTextImageView.class);
    target.tivMix = Utils.findRequiredViewAsType(source, R.id.mix, "field 'tivMix'", ToggleImageView.class);
    target.tivColor = Utils.findRequiredViewAsType(source, R.id.color, "field 'tivColor'", ToggleImageView.class);
    target.tivOrder = Utils.findRequiredViewAsType(source, R.id.order, "field 'tivOrder'", ToggleImageView.class);
    target.tivLighting = Utils.findRequiredViewAsType(source, R.id.lighting, "field 'tivLighting'", ToggleImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClearClicked'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", TextView.class);
    view7f080071 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on clear calls
    // onClearClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PanelOptionsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing; target is cleared straight after
    // the check, which is what lets the check catch a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lengthButton = null;
    target.mixTimeButton = null;
    target.tivMix = null;
    target.tivColor = null;
    target.tivOrder = null;
    target.tivLighting = null;
    target.save = null;
    target.load = null;
    target.clear = null;

    view7f080071.setOnClickListener(null);
    view7f080071 = null;
  }
}
