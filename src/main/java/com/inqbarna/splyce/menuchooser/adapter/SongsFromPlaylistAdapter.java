/*
 * Cursor adapter for playlist-member rows, showing the title, an "album - artist" subtitle and BPM
 * progress. The BPM comes from a shared BPMHelper keyed by the row's AUDIO_ID. Column indexes are
 * fixed from the constructor's cursor. getItemId returns AUDIO_ID rather than the member _ID, so
 * list clicks and checked ids carry audio track ids. updateTrackBpm changes the helper and redraws
 * every row.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.menuchooser.utils.BPMHelper;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.utils.ProgressBarExt;

public class SongsFromPlaylistAdapter extends MyCursorAdapter {

  private final LayoutInflater inflater;
  private final int TITLE_INDEX;
  private final int ARTIST_INDEX;
  private final int ALBUM_INDEX;
  private final int ID_INDEX;
  private final BPMHelper bpmHelper;

  public SongsFromPlaylistAdapter(Context ctx, Cursor cursor, BPMHelper bpmHelper) {
    super(ctx, cursor);
    TITLE_INDEX = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
    ARTIST_INDEX = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
    ALBUM_INDEX = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM);
    // AUDIO_ID is the track's id in the audio table, which is the key both for BPM lookups and for
    // the row ids.
    ID_INDEX = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.bpmHelper = bpmHelper;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    View view = inflater.inflate(R.layout.row_song, viewGroup, false);
    view.setTag(new ViewHolder(view));
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.title.setText(getSong(cursor));
    // Each part falls back on its own, e.g. a null album with artist "X" gives the
    // unknown-collection string, then " - X".
    holder.subtitle.setText(getAlbum(cursor) + " - " + getArtist(cursor));
    // The id is read as int because the BPM helper is looked up by int.
    int id = cursor.getInt(ID_INDEX);
    ProgressBarExt.updateBPMAndProgressViews(bpmHelper, id, holder.progress, holder.bpm);
  }

  @Override
  public long getItemId(int index) {
    Cursor cursor = getCursor();
    // Moves the shared cursor to index, so its position stays changed after the call returns.
    cursor.moveToPosition(index);
    return cursor.getLong(ID_INDEX);
  }

  private String getAlbum(Cursor cursor) {
    return getPossibleUnknown(cursor, ALBUM_INDEX, R.string.unknown_collection);
  }

  private String getArtist(Cursor cursor) {
    return getPossibleUnknown(cursor, ARTIST_INDEX, R.string.unknown_artist);
  }

  private String getSong(Cursor cursor) {
    return getPossibleUnknown(cursor, TITLE_INDEX, R.string.unknown_song);
  }

  public void updateTrackBpm(Track track) {
    bpmHelper.updateTrack(track);
    // The helper is shared by every row, so all rows are redrawn to pick up the new BPM.
    notifyDataSetChanged();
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
}
