/*
 * Lists MediaStore albums, optionally narrowed by a keyword, and on a tap opens that album's songs
 * in place of the tabs. onCreateLoader builds the query from the keyword in the arguments, and
 * createAdapter wraps the resulting cursor and keeps the adapter. onItemClick then reads the
 * tapped row's album name back from that adapter to title the pushed screen. Instances come from
 * newInstance, so the base class gets its bundle.
 */
package com.inqbarna.splyce.menuchooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.menuchooser.adapter.AlbumAdapter;

import java.util.ArrayList;

/**
 * Albums tab. A click opens the album's songs, in track order, as an inner screen named after the
 * album.
 */
public class AlbumListFragment extends PickerListFragment {

    /**
     * Set on every non-null load; onItemClick relies on a load having set it before any row can be
     * tapped.
     */
    private AlbumAdapter adapter;

    public AlbumListFragment() {
        super();
    }

    /**
     * The base class's createBundle stores the given scroll position in the arguments.
     */
    public static AlbumListFragment newInstance(int scrollPosition) {
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(createBundle(scrollPosition));
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base click handling runs first; the beats tab skips it so that its search view stays
        // open while it toggles tracks.
        super.onItemClick(parent, view, position, id);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Replacing android.R.id.content covers the whole activity content, tabs included, and the
        // back stack entry brings the tabs back on Back.
        trans.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The click id is the row's _ID column, which is the album id. Scroll position 0 opens
        // the songs at the top.
        trans.replace(android.R.id.content,
                SongListFragment.newInstance(null, Long.valueOf(id), 0),
                SongListFragment.TAG);
        // The album name becomes the back stack entry name, which the activity shows as title.
        String album = adapter.getAlbum(position);
        trans.addToBackStack(album).commit();
    }

    @Override
    protected CursorAdapter createAdapter(Cursor data) {
        // A null cursor gives no adapter, and the base class asks again on the next load. The
        // field is kept for getAlbum in onItemClick.
        return data != null ? (adapter = new AlbumAdapter(getActivity(), data)) : null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST };
        StringBuilder builder = new StringBuilder();
        ArrayList<String> params = new ArrayList<>();
        String keyword = args.getString(ARG_KEYWORD);
        // With no keyword the selection stays empty with zero arguments, so all albums are
        // returned.
        if (keyword != null && !keyword.isEmpty()) {
            builder.append(MediaStore.Audio.Albums.ALBUM).append(" LIKE ?");
            // Example: keyword "love" becomes "%love%", which matches any album name containing
            // it; a % or _ typed in the keyword also acts as a wildcard.
            params.add('%' + keyword + '%');
        }
        // Ordered by the album name, as the songs tab orders by title.
        return new CursorLoader(requireContext(),
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                projection,
                                builder.toString(),
                                params.toArray(new String[params.size()]),
                                MediaStore.Audio.Albums.ALBUM);
    }

    @Override
    protected void onSupportViewCreated(View view, Bundle savedInstanceState) {
        // Text shown when the query returns no albums.
        emptyTextView.setText(R.string.no_albums);
    }

    @Override
    protected void setLastRowText(TextView lastRowTextView, int count) {
        // count is passed twice: once to pick the plural form and once as the format argument.
        lastRowTextView.setText(getResources().getQuantityString(R.plurals.numberOfAlbums, count, count));
    }
}
