/*
 * Switches visibility between a progress bar and a BPM view, driven either by a track's analysis
 * state or by a BPM helper's value for a track id.
 */
@file:JvmName("ProgressBarExt")

package com.inqbarna.splyce.utils

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.inqbarna.splyce.menuchooser.utils.BPMHelper
import com.inqbarna.splyce.model.Track
import kotlin.math.roundToInt

@JvmOverloads
fun ProgressBar.setAnalyzedProgress(track: Track, bpmView : View? = null) {
    if (track.isAnalyzing) {
        bpmView?.visibility = View.INVISIBLE

        visibility = View.VISIBLE
        val indeterminate = isIndeterminate
        val progress = track.analyzeProgress.roundToInt()

        // A rounded progress of zero makes the bar spin indeterminately, and the first positive
        // value switches it to determinate; for example, 0.6 rounds to 1. The current mode is
        // checked so the mode is only set when it changes.
        if(0 == progress && !indeterminate)
            isIndeterminate = true
        else if(0 < progress && indeterminate)
            isIndeterminate = false

        this.progress = progress
    } else {
        bpmView?.visibility = View.VISIBLE
        visibility = View.INVISIBLE
    }
}

fun BPMHelper.updateBPMAndProgressViews(trackId: Int, progress: ProgressBar, bpm: TextView) {
    val bpmValue: Double? = get(trackId)

    if (bpmValue != null) {
        // Negative values carry the analysis progress instead of a BPM
        if (bpmValue < 0) {
            bpm.visibility = View.INVISIBLE
            progress.visibility = View.VISIBLE
            // For example, a stored -42.6 is shown as 43 on the bar.
            progress.progress = (-bpmValue).roundToInt()
        } else {
            bpm.visibility = View.VISIBLE
            progress.visibility = View.INVISIBLE
            bpm.text = bpmValue.roundToInt().toString()
        }
    } else {
        bpm.visibility = View.VISIBLE
        // When there is no value for the id, a dash placeholder is shown.
        bpm.text = "-"
        progress.visibility = View.INVISIBLE
    }
}
