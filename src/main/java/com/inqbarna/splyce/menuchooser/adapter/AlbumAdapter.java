/*
 * Cursor adapter for the album list, where each row shows the album name, the artist and album art
 * loaded with Picasso. Column indexes are resolved once from the constructor's cursor, so any
 * later cursor must keep the same columns. newView creates one ViewHolder per inflated row and
 * stores it in the view tag, and bindView reuses it. Missing or "<unknown>" names are replaced
 * through getPossibleUnknown.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.squareup.picasso.Picasso;

public class AlbumAdapter extends MyCursorAdapter {

  private final LayoutInflater inflater;
  private final int ID_INDEX;
  private final int ARTIST_INDEX;
  private final int ALBUM_INDEX;

  public AlbumAdapter(Context ctx, Cursor cursor) {
    super(ctx, cursor);
    // getColumnIndex returns -1 for an absent column, so the cursor must project _ID, ARTIST and
    // ALBUM.
    ID_INDEX = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
    ARTIST_INDEX = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
    ALBUM_INDEX = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
    inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    View view = inflater.inflate(R.layout.row_album, viewGroup, false);
    view.setTag(new ViewHolder(view));
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.text1.setText(getAlbum(cursor));
    holder.text2.setText(getArtist(cursor));
    Uri albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI, cursor.getLong(ID_INDEX));
    // The same drawable serves as placeholder and error image, so rows that are still loading or
    // have no art look alike. fit and centerCrop scale the image to the ImageView's bounds.
    Picasso.get().load(albumArtUri)
        .error(R.drawable.cell_image)
        .placeholder(R.drawable.cell_image)
        .fit().centerCrop()
        .into(holder.imageView);
  }

  private String getArtist(Cursor cursor) {
    return getPossibleUnknown(cursor, ARTIST_INDEX, R.string.unknown_artist);
  }

  private String getAlbum(Cursor cursor) {
    return getPossibleUnknown(cursor, ALBUM_INDEX, R.string.unknown_collection);
  }

  /**
   * Moves the adapter's shared cursor to position before reading, so the cursor stays there after
   * the call.
   */
  public String getAlbum(int position){
    Cursor c =getCursor();
    c.moveToPosition(position);
    return getAlbum(c);
  }

  public static class ViewHolder {
    @BindView(R.id.text1) TextView text1;
    @BindView(R.id.text2) TextView text2;
    @BindView(R.id.imageView) ImageView imageView;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
      // Both typefaces are read from assets each time a holder is built, which happens once per
      // inflated row.
      AssetManager assets = view.getResources().getAssets();
      Typeface light = Typeface.createFromAsset(assets, "fonts/p22upro_light.otf");
      Typeface book = Typeface.createFromAsset(assets, "fonts/p22upro_book.otf");
      text1.setTypeface(light);
      text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

      text2.setTypeface(book);
      text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
  }


  private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");


}
