/*
 * Lists the device's media-store playlists, filtered by a name keyword, and opens a playlist's
 * songs when a row is tapped. createAdapter keeps a typed reference to the adapter it builds, so
 * clicks can read the playlist name that labels the back-stack entry.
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
import com.inqbarna.splyce.menuchooser.adapter.PlaylistAdapter;

import java.util.ArrayList;

public class PlaylistListFragment extends PickerListFragment  {

    /**
     * Typed reference to the adapter made in createAdapter; it stays null until a non-null cursor
     * arrives.
     */
    private PlaylistAdapter adapter;

    public PlaylistListFragment() {
        super();
    }

    public static PlaylistListFragment newInstance(int scrollPosition) {
        PlaylistListFragment fragment = new PlaylistListFragment();
        fragment.setArguments(createBundle(scrollPosition));
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replaces whatever fills the activity's content area with that playlist's songs, starting
        // at position 0; the row id is the playlist _ID.
        trans.replace(android.R.id.content,
                SongsFromPlaylistFragment.newInstance(Long.valueOf(id), 0),
                SongsFromPlaylistFragment.TAG);
        String playlist = adapter.getPlaylist(position);
        // The playlist name labels the back-stack entry, so going back returns to this list.
        trans.addToBackStack(playlist).commit();
    }

    @Override
    protected CursorAdapter createAdapter(Cursor data) {
        // A null cursor yields no adapter, so the base class asks again on the next load.
        return data != null ? (adapter = new PlaylistAdapter(getActivity(), data)) : null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
        StringBuilder builder = new StringBuilder();
        ArrayList<String> params = new ArrayList<>();
        String keyword = args.getString(ARG_KEYWORD);
        // Without a keyword the selection and its arguments stay empty and every playlist loads;
        // e.g. "ro" gives NAME LIKE ? with argument %ro%.
        if (keyword != null && !keyword.isEmpty()) {
            builder.append(MediaStore.Audio.Playlists.NAME).append(" LIKE ?");
            params.add('%' + keyword + '%');
        }
        return new CursorLoader(requireContext(),
                                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                                projection,
                                builder.toString(),
                                params.toArray(new String[params.size()]),
                                MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
    }

    @Override
    protected void onSupportViewCreated(View view, Bundle savedInstanceState) {
        emptyTextView.setText(R.string.no_playlists);
    }

    @Override
    protected void setLastRowText(TextView lastRowTextView, int count) {
        lastRowTextView.setText(getResources().getQuantityString(R.plurals.numberOfPlaylists, count, count));
    }
}
