/*
 * Shows one artist per cursor row: the name, passed through getPossibleUnknown with the
 * unknown-artist string, and the track count. Column indexes are looked up once in the
 * constructor. newView inflates a row and attaches a ViewHolder with fonts and sizes applied, and
 * bindView only copies values from the current cursor row. getArtist(int) lets the list fragment
 * read the name of a tapped row.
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
 * Shows MediaStore artists with their number of songs. The cursor's _ID column is the artist id,
 * so the default getItemId of CursorAdapter gives the id the songs screen filters on.
 */
public class ArtistAdapter extends MyCursorAdapter {

  /**
   * Kept for the plural resources used in bindView.
   */
  private final Context context;
  private final LayoutInflater inflater;
  /**
   * -1 if the cursor lacks the column; the artists query in ArtistListFragment includes both
   * columns.
   */
  private final int ARTIST_INDEX;
  private final int TRACKS_INDEX;

  public ArtistAdapter(Context ctx, Cursor cursor) {
    super(ctx, cursor);
    this.context = ctx;
    // Resolved once from the first cursor; cursors swapped in later share the projection.
    ARTIST_INDEX = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
    TRACKS_INDEX = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    View view = inflater.inflate(R.layout.row_artist, viewGroup, false);
    // The holder is stored in the tag once per new row, and bindView reads it back for recycled
    // rows, so view lookups are not repeated.
    view.setTag(new ViewHolder(view));
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.text1.setText(getArtist(cursor));
    int songs = cursor.getInt(TRACKS_INDEX);
    // songs is passed twice: once to pick the plural form and once as the format argument.
    holder.text2.setText(this.context.getResources().getQuantityString(R.plurals.numberOfSongs, songs, songs));
  }

  private String getArtist(Cursor cursor) {
    return getPossibleUnknown(cursor, ARTIST_INDEX, R.string.unknown_artist);
  }

  /**
   * This moves the shared cursor, so position must lie within its rows.
   */
  public String getArtist(int position) {
    Cursor c = getCursor();
    c.moveToPosition(position);
    return getArtist(c);
  }

  public static class ViewHolder {
    @BindView(R.id.text1) TextView text1;
    @BindView(R.id.text2) TextView text2;

    /**
     * Runs once per inflated row and loads both fonts from the assets each time; the sizes are in
     * sp, so they follow the user's text scale.
     */
    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
      AssetManager assets = view.getResources().getAssets();
      Typeface light = Typeface.createFromAsset(assets, "fonts/p22upro_light.otf");
      Typeface book = Typeface.createFromAsset(assets, "fonts/p22upro_book.otf");
      text1.setTypeface(light);
      text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

      text2.setTypeface(book);
      text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
  }
}
