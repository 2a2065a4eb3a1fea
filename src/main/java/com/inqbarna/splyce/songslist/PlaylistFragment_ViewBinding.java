/*
 * Wires PlaylistFragment's three bound views and two button clicks from a root view, and undoes
 * that wiring in unbind. The clicked views are kept in fields so unbind can remove their
 * listeners.
 */
package com.inqbarna.splyce.songslist;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

@SuppressWarnings("WeakerAccess")
public class PlaylistFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which is how a second unbind call is detected.
   */
  private PlaylistFragment target;

  /**
   * Kept only so unbind can detach the delete button's listener.
   */
  private View view2131230860;

  /**
   * Kept only so unbind can detach the load button's listener.
   */
  private View view2131230940;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is absent from source, naming the field or method in
    // the message.
    target.lvList = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'lvList'", ListView.class);
    target.vLoading = Utils.findRequiredView(source, R.id.container_progress, "field 'vLoading'");
    target.vList = Utils.findRequiredView(source, R.id.container_list, "field 'vList'");
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'deletePlaylist'");
    view2131230860 = view;
    // The debouncing listener drops rapid repeat clicks before calling deletePlaylist.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deletePlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.load_btn, "method 'loadPlaylist'");
    view2131230940 = view;
    // Same debounced wiring for the load button, calling loadPlaylist.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loadPlaylist();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.vLoading = null;
    target.vList = null;

    // The listeners are removed so the views stop calling into the fragment.
    view2131230860.setOnClickListener(null);
    view2131230860 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
  }
}
