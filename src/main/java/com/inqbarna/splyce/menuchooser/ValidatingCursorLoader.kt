package com.inqbarna.splyce.menuchooser

import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.loader.content.CursorLoader

class ValidatingCursorLoader(context: Context, uri: Uri, projection: Array<String>?, selection: String?,
                             selectionArgs: Array<String>?, sortOrder: String?) :
        CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder) {

    /**
     * Loader clients only see rows that pass the KnownFormatsFilter, SkipWhatsappAudio and
     * CheckWithMixerFilter filters. A null query result stays null.
     */
    override fun loadInBackground(): Cursor? {
        val cursor = super.loadInBackground()
        cursor?.let {
            val knownFormats = KnownFormatsFilter()
            val noWhatsapp = SkipWhatsappAudio()
            return ValidatingCursor(it, listOf(knownFormats, noWhatsapp, CheckWithMixerFilter()))
        }
        return null
    }
}
