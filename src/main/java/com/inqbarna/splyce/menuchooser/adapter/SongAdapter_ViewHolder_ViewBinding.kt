/*
 * Fills a SongAdapter.ViewHolder's four view fields by ID when ButterKnife binds it, and clears
 * them on unbind. Optional lookups leave a field null if its ID is absent from the row layout.
 */
package com.inqbarna.splyce.menuchooser.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.inqbarna.splyce.R

// ButterKnife resolves this binding by the holder's binary name plus "_ViewBinding"
class `SongAdapter$ViewHolder_ViewBinding`(private var target: SongAdapter.ViewHolder?, view: View) : Unbinder {
    init {
        target!!.title = Utils.findOptionalViewAsType(view,
                R.id.text1, "field 'title'", TextView::class.java)
        target!!.subtitle = Utils.findOptionalViewAsType(view, R.id.text2,
                "field 'subtitle'", TextView::class.java)
        target!!.bpm = Utils.findOptionalViewAsType(view, R.id.bpm, "field 'bpm'",
                TextView::class.java)
        target!!.progress = Utils.findOptionalViewAsType(view, R.id.progressBar,
                "field 'progress'", ProgressBar::class.java)
    }

    override fun unbind() {
        // Because target is set to null on the first unbind, a second call throws instead of
        // clearing again.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.title = null
        target.subtitle = null
        target.bpm = null
        target.progress = null
    }
}
