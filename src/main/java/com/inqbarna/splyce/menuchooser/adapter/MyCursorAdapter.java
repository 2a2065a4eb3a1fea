/*
 * Base cursor adapter that keeps its context so that a null or "<unknown>" column value can be
 * replaced with a string resource.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class MyCursorAdapter extends CursorAdapter {
  private final Context context;

  public MyCursorAdapter(Context context, Cursor cursor) {
    // Integer.MIN_VALUE sets only the sign bit, so neither FLAG_AUTO_REQUERY nor
    // FLAG_REGISTER_CONTENT_OBSERVER is on and the adapter watches no content changes itself.
    super(context, cursor, Integer.MIN_VALUE);
    this.context = context;
  }

  protected String getPossibleUnknown(Cursor cursor, int columnIndex, int unknownStringId) {
    String value = cursor.getString(columnIndex);
    // MediaStore uses "<unknown>" for a missing artist or album, so it is treated like null.
    if (value == null || value.equals("<unknown>")) {
      value = context.getString(unknownStringId);
    }
    return value;
  }
}
