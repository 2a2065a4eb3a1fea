/*
 * Keeps rows whose file path the audio library reports as supported. onSetup must run first, and
 * if the cursor has no path column, every row passes.
 */
package com.inqbarna.splyce.menuchooser

import android.database.Cursor
import android.provider.MediaStore
import com.inqbarna.soundlib.automixer.AutoMixer

internal class DecodeValidationFilter : CursorFilterImpl {
  private var pathIndex: Int = -1

  override fun onSetup(cursor: Cursor) {
    pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
  }

  override fun isValid(cursor: Cursor): Boolean {
    return if (pathIndex != -1) {
      AutoMixer.isSupportedFile(cursor.getString(pathIndex))
    } else true
  }

}
