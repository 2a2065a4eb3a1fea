/*
 * Shows one playlist name per cursor row. The name column's index is resolved once, and newView
 * inflates a row and attaches a ViewHolder that sets its font and size. bindView fills in the name
 * from the cursor's current row, and getPlaylist(int) lets a caller read the name at a list
 * position.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;

/**
 * Shows MediaStore playlists by name. The cursor's _ID column is the playlist id, so the default
 * getItemId of CursorAdapter gives the id the songs screen needs.
 */
public class PlaylistAdapter extends MyCursorAdapter {

  private final LayoutInflater inflater;
  /**
   * -1 when the cursor has no NAME column.
   */
  private final int NAME_INDEX;

  public PlaylistAdapter(Context ctx, Cursor cursor) {
    super(ctx, cursor);
    // Resolved once from the first cursor; cursors swapped in later share the projection.
    NAME_INDEX = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    View view = inflater.inflate(R.layout.row_picker_playlist, viewGroup, false);
    // Tagging the new row with its holder lets bindView skip view lookups on recycled rows.
    view.setTag(new ViewHolder(view));
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.text1.setText(getPlaylist(cursor));
  }

  private String getPlaylist(Cursor cursor) {
    // Unlike the artist adapter, there is no fallback text: the stored name is shown as it is,
    // null included.
    return cursor.getString(NAME_INDEX);
  }

  /**
   * This moves the shared cursor, so position must lie within its rows.
   */
  public String getPlaylist(int position) {
    Cursor c = getCursor();
    c.moveToPosition(position);
    return getPlaylist(c);
  }

  public static class ViewHolder {
    @BindView(R.id.text1) TextView text1;

    /**
     * Built once per inflated row; the font is loaded from the assets at each build, and the size
     * is in sp.
     */
    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
      AssetManager assets = view.getResources().getAssets();
      Typeface light = Typeface.createFromAsset(assets, "fonts/p22upro_light.otf");
      text1.setTypeface(light);
      text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
  }
}
