/*
 * Looks up the list, empty view, title and subtitle views of a PlaylistsFragment inside a given
 * root view and stores them in that fragment's fields, then sets the fields back to null when
 * unbind is called.
 */
package com.inqbarna.splyce.songslist;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class PlaylistsFragment_ViewBinding implements Unbinder {
  private PlaylistsFragment target;

  public PlaylistsFragment_ViewBinding(PlaylistsFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or, for typed lookups, the view has another
    // class, so no field is left silently null.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistsFragment target = this.target;
    // Unbinding works only once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyView = null;
    target.title = null;
    target.subtitle = null;
  }
}
