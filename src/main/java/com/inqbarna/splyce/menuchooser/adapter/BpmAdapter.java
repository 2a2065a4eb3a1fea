/*
 * ArrayAdapter over an in-memory list of Track objects, showing each track's title, artist and BPM
 * progress. Count, ids and rows all come from the tracks field, so ArrayAdapter's own item storage
 * is never filled. setTracks swaps the list and rebuilds the BPMHelper. updateTrackBpm patches one
 * track into the helper and redraws the list, and sort orders the list by the helper's BPM values,
 * lowest first.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.menuchooser.utils.BPMHelper;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.utils.ProgressBarExt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BpmAdapter extends ArrayAdapter<Track> {

  private final Context context;
  private List<Track> tracks;
  private BPMHelper bpmHelper;

  public BpmAdapter(Context context, List<Track> tracks) {
    // Only the layout goes to super; getCount and getView read tracks instead of ArrayAdapter's
    // internal list.
    super(context, R.layout.row_song);

    this.context = context;
    this.tracks = tracks;
    this.bpmHelper = new BPMHelper(tracks);
  }

  public void setTracks(List<Track> tracks) {
    this.tracks = tracks;
    this.bpmHelper = new BPMHelper(tracks);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return tracks.size();
  }

  @Override public long getItemId(int position) {
    // The row id is the track's content-resolver id, the same key the BPM helper uses.
    return tracks.get(position).getContentResolverId();
  }

  @Override public View getView(int position, View view, ViewGroup parent) {
    final ViewHolder holder;
    // A recycled row already holds its ViewHolder in the tag, so no new inflation or lookup is
    // needed.
    if (view != null) {
      holder = (ViewHolder) view.getTag();
    } else {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.row_song, parent, false);
      holder = new ViewHolder(view);
      view.setTag(holder);
    }

    Track track = tracks.get(position);
    holder.title.setText(track.getTitle());
    holder.subtitle.setText(track.getArtist());

    // The id is narrowed to int because the helper is looked up by int.
    ProgressBarExt.updateBPMAndProgressViews(bpmHelper, (int) track.getContentResolverId(),
        holder.progress, holder.bpm);

    return view;
  }


  public static class ViewHolder {
    @BindView(R.id.text1) TextView title;
    @BindView(R.id.text2) TextView subtitle;
    @BindView(R.id.bpm) TextView bpm;
    @BindView(R.id.progressBar) ProgressBar progress;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  public void updateTrackBpm(Track track) {
    bpmHelper.updateTrack(track);
    notifyDataSetChanged();
  }

  public void sort() {
    // Sorts the list passed in, in place, without notifying observers, so the new order shows only
    // after the next refresh.
    Collections.sort(tracks, new BpmComparatorWithHelper());
  }

  private class BpmComparatorWithHelper implements Comparator<Track> {
    /**
     * A track without a BPM counts as 0 and sorts first.
     */
    @Override public int compare(Track track1, Track track2) {
      // A missing BPM becomes 0, e.g. tracks with no BPM and with 120 compare as 0 against 120, so
      // the track without a BPM comes first.
      Double bpm1 = bpmHelper.get((int) track1.getContentResolverId());
      if (bpm1 == null) {
        bpm1 = 0d;
      }
      Double bpm2 = bpmHelper.get((int) track2.getContentResolverId());
      if (bpm2 == null) {
        bpm2 = 0d;
      }
      return Double.compare(bpm1, bpm2);
    }
  }
}
