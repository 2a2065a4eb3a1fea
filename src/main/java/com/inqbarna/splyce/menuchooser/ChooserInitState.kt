/*
 * Saves the music chooser's last position (selected ids, tab, scroll and folder) in a preferences
 * file. Construction clears it when the last opening is more than two hours old.
 */
package com.inqbarna.splyce.menuchooser

import com.chibatching.kotpref.KotprefModel
import com.inqbarna.splyce.utils.instantPref
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class ChooserInitState : KotprefModel() {
  override val kotprefName = "mch.p"
  /**
   * Instant.MIN is the default, so the first construction always counts as stale and clears the
   * file.
   */
  private var lastOpened by instantPref(Instant.MIN, key = "i")
  var title by nullableStringPref(key = "b")
  var artistId by longPref(-1, key = "c")
  var albumId by longPref(-1, key = "d")
  var playlistId by longPref(-1, key = "e")
  var currentTab by intPref(0, key = "f")
  var currentTabScroll by intPref(0, key = "g")
  var topFragmentScrollPosition by intPref(-1, key = "h")
  var folderDir by nullableStringPref(key = "a")

  init {
    // Saved state older than two hours is discarded
    if (Instant.now().minus(2, ChronoUnit.HOURS).isAfter(lastOpened)) {
      clear()
    }
    // This is written after the check, so each construction restarts the two-hour window, and
    // reopening within it keeps the state.
    lastOpened = Instant.now()
  }

}
