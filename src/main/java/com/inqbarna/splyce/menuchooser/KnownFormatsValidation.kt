/*
 * Rejects rows whose file has no extension or an opus extension. If the cursor lacks the path
 * column found in onSetup, every row passes.
 */
package com.inqbarna.splyce.menuchooser

import android.database.Cursor
import android.provider.MediaStore
import java.io.File

internal class KnownFormatsValidation : CursorFilterImpl {
  private var pathIndex: Int = -1
  private val forbiddenExts = setOf("", "opus")

  override fun onSetup(cursor: Cursor) {
    pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
  }

  override fun isValid(cursor: Cursor): Boolean {
    return if (pathIndex != -1) {
      val file = File(cursor.getString(pathIndex))
      // The extension is the text after the last dot, compared case-sensitively: "a.opus" is
      // rejected, "a.OPUS" passes, and "track" gives "" and is rejected.
      !forbiddenExts.contains(file.extension)
    } else true
  }

}
