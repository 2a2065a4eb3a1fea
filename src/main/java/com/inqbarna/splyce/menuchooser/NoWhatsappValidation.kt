package com.inqbarna.splyce.menuchooser

import android.database.Cursor
import android.provider.MediaStore

internal class NoWhatsappValidation : CursorFilterImpl {
  private var albumIdx: Int = -1

  override fun onSetup(cursor: Cursor) {
    albumIdx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
  }

  override fun isValid(cursor: Cursor): Boolean {
    var valid = true
    // Case-insensitive, so an album name containing "WhatsApp" in any casing is excluded. A row
    // with no album passes.
    if (albumIdx != -1) valid = cursor.getString(albumIdx)?.contains("whatsapp", ignoreCase = true) != true
    return valid
  }

}
