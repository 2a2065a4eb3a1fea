/*
 * Row filter contract: call onSetup once per cursor to resolve column indexes, then call isValid
 * for each row.
 */
package com.inqbarna.splyce.menuchooser

import android.database.Cursor

internal interface CursorFilterImpl : CursorFilter {

  fun onSetup(cursor: Cursor)
  fun isValid(cursor: Cursor): Boolean
}
