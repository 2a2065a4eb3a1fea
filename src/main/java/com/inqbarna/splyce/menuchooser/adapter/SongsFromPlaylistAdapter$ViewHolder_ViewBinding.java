/*
 * Binds a SongsFromPlaylistAdapter.ViewHolder to a row_song view by looking up the title,
 * subtitle, BPM text and progress bar by id. Each lookup throws if the view is missing or has
 * another type. unbind nulls the four fields and throws on a second call, because the target is
 * cleared the first time.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class SongsFromPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongsFromPlaylistAdapter.ViewHolder target;

  public SongsFromPlaylistAdapter$ViewHolder_ViewBinding(SongsFromPlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Field names differ from the ids: title is R.id.text1 and subtitle is R.id.text2.
    target.title = Utils.findRequiredViewAsType(source, R.id.text1, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.text2, "field 'subtitle'", TextView.class);
    target.bpm = Utils.findRequiredViewAsType(source, R.id.bpm, "field 'bpm'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SongsFromPlaylistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.bpm = null;
    target.progress = null;
  }
}
