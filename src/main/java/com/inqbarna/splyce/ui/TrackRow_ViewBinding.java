/*
 * Connects the four child views of an inflated TrackRow to its fields by id and detaches them
 * again. The constructor fails if any id is missing or has the wrong view type. unbind nulls the
 * fields and may run only once.
 */
package com.inqbarna.splyce.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.splyce.R;

public class TrackRow_ViewBinding implements Unbinder {
  private TrackRow target;

  public TrackRow_ViewBinding(TrackRow target) {
    // With a single argument, the child views are looked up inside the row itself.
    this(target, target);
  }

  public TrackRow_ViewBinding(TrackRow target, View source) {
    this.target = target;

    target.tvTitleSong = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitleSong'", TextView.class);
    target.tvAlbumArtist = Utils.findRequiredViewAsType(source, R.id.album_artist, "field 'tvAlbumArtist'", TextView.class);
    target.tvBpm = Utils.findRequiredViewAsType(source, R.id.bpm, "field 'tvBpm'", TextView.class);
    target.pbAnalyze = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pbAnalyze'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TrackRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleSong = null;
    target.tvAlbumArtist = null;
    target.tvBpm = null;
    target.pbAnalyze = null;
  }
}
