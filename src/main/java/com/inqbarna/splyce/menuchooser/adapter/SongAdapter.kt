/*
 * Binds song rows from a media cursor into list items and gives fast-scroll sections by title.
 * Column indices and an AlphabetIndexer are built from the constructor's cursor, and swapCursor
 * keeps the indexer on the current cursor. Each row shows the title, "album - artist" and BPM
 * state, looked up by the row's _ID through the BPMHelper. updateTrackBpm passes a track change to
 * the helper and then redraws the list.
 */
package com.inqbarna.splyce.menuchooser.adapter

import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AlphabetIndexer
import android.widget.ProgressBar
import android.widget.SectionIndexer
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.inqbarna.splyce.R
import com.inqbarna.splyce.menuchooser.utils.BPMHelper
import com.inqbarna.splyce.model.Track
import com.inqbarna.splyce.utils.updateBPMAndProgressViews

import timber.log.Timber

class SongAdapter(context: Context, c: Cursor, private val bpmHelper: BPMHelper) : MyCursorAdapter(context, c), SectionIndexer {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Indices are resolved once from the first cursor, so any cursor later given to swapCursor
     * needs the same column layout. A missing column gives -1.
     */
    private val TitleIndex = c.getColumnIndex(MediaStore.Audio.Media.TITLE)
    private val AlbumIndex = c.getColumnIndex(MediaStore.Audio.Media.ALBUM)
    private val ArtistIndex = c.getColumnIndex(MediaStore.Audio.Media.ARTIST)
    private val IdIndex = c.getColumnIndex(MediaStore.Audio.Media._ID)
    private val DataIndex = c.getColumnIndex(MediaStore.Audio.Media.DATA)
    private val alphabetIndexer: AlphabetIndexer

    init {
        // Sections are the ten digits and then A to Z, 36 in all, matched against the title
        // column.
        alphabetIndexer = AlphabetIndexer(c, TitleIndex, ALPHABET)
    }

    companion object {
        private const val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    }

    override fun getSections(): Array<Any> {
        return alphabetIndexer.sections
    }

    override fun getPositionForSection(section: Int): Int {
        // An out-of-bounds cursor read inside the indexer falls back to position 0, the top of the
        // list, instead of throwing.
        return try {
            alphabetIndexer.getPositionForSection(section)
        } catch (e: CursorIndexOutOfBoundsException) {
            0
        }
    }

    override fun getSectionForPosition(position: Int): Int {
        // Same fallback: a position that triggers the exception maps to the first section.
        return try {
            alphabetIndexer.getSectionForPosition(position)
        } catch (e: CursorIndexOutOfBoundsException) {
            0
        }
    }

    override fun swapCursor(c: Cursor?): Cursor? {
        // The indexer is pointed at the new cursor before the base swap, so section lookups follow
        // the new rows. A null cursor is passed on as well.
        alphabetIndexer.setCursor(c)
        return super.swapCursor(c)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val v = inflater.inflate(R.layout.row_song, parent, false)
        // bindView casts this tag back, so it only works on views created here.
        v.tag = ViewHolder(v)
        return v
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val vh = view.tag as ViewHolder
        val song = getSong(cursor)
        val albumAndArtist = String.format("%s - %s", getAlbum(cursor), getArtist(cursor))
        Timber.d("Song '%s' file = '%s'", song, cursor.getString(DataIndex))
        vh.title!!.text = song
        vh.subtitle!!.text = albumAndArtist
        // The _ID value is the key the BPMHelper uses to fill this row's BPM and progress views.
        val audioId = cursor.getInt(IdIndex)
        bpmHelper.updateBPMAndProgressViews(audioId, vh.progress!!,
                vh.bpm!!)
    }

    private fun getAlbum(cursor: Cursor): String {
        return getPossibleUnknown(cursor, AlbumIndex, R.string.unknown_collection)
    }

    private fun getArtist(cursor: Cursor): String {
        return getPossibleUnknown(cursor, ArtistIndex, R.string.unknown_artist)
    }

    private fun getSong(cursor: Cursor): String {
        return getPossibleUnknown(cursor, TitleIndex, R.string.unknown_song)
    }

    fun updateTrackBpm(track: Track) {
        bpmHelper.updateTrack(track)
        // Rebinds the rows so the changed BPM shows up.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View?) {

        @JvmField @BindView(R.id.text1)
        var title: TextView? = null

        @JvmField @BindView(R.id.text2)
        var subtitle: TextView? = null

        @JvmField @BindView(R.id.bpm)
        var bpm: TextView? = null

        @JvmField @BindView(R.id.progressBar)
        var progress: ProgressBar? = null

        init {
            // The view must not be null. Binding fills the four fields through the
            // ViewHolder_ViewBinding class.
            ButterKnife.bind(this, view!!)
        }
    }

}
