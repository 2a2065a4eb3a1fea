/*
 * Lists MediaStore artists with their track counts, optionally narrowed by a keyword, and on a tap
 * opens that artist's songs in place of the tabs. The loader query is built from the keyword in
 * the arguments. createAdapter wraps each cursor and keeps the adapter, so that onItemClick can
 * read the tapped row's artist name to title the pushed screen. Instances are built with
 * newInstance, so the base class receives its bundle.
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
import com.inqbarna.splyce.menuchooser.adapter.ArtistAdapter;

import java.util.ArrayList;

/**
 * Artists tab. A click opens the artist's songs as an inner screen named after the artist.
 */
public class ArtistListFragment extends PickerListFragment {

    /**
     * Reassigned on each non-null load; a row can only be tapped after a load has set it.
     */
    private ArtistAdapter adapter;

    public ArtistListFragment() {
        super();
    }

    /**
     * Arguments come from the base class's createBundle, which records the given scroll position.
     */
    public static ArtistListFragment newInstance(int scrollPosition) {
        ArtistListFragment fragment = new ArtistListFragment();
        fragment.setArguments(createBundle(scrollPosition));
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base click handling runs before the screen changes, unlike in the beats tab, which
        // skips it to keep its search view open.
        super.onItemClick(parent, view, position, id);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Replacing the whole activity content puts the songs screen over the tabs, and the back
        // stack entry restores them when Back is pressed.
        trans.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The click id is the row's _ID column, which is the artist id. Scroll position 0 opens
        // the songs at the top.
        trans.replace(android.R.id.content,
                SongListFragment.newInstance(Long.valueOf(id), null, 0),
                SongListFragment.TAG);
        // The artist name becomes the back stack entry name, which the activity shows as title.
        String artist = adapter.getArtist(position);
        trans.addToBackStack(artist).commit();
    }

    @Override
    protected CursorAdapter createAdapter(Cursor data) {
        // A null cursor gives no adapter, and the base class asks again on the next load. The
        // field is kept for getArtist in onItemClick.
        return data != null ? (adapter = new ArtistAdapter(getActivity(), data)) : null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // ArtistAdapter reads NUMBER_OF_TRACKS for each row's second line; it looks columns up by
        // name, so their order here does not matter.
        String[] projection = {
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
        StringBuilder builder = new StringBuilder();
        ArrayList<String> params = new ArrayList<>();
        String keyword = args.getString(ARG_KEYWORD);
        // With no keyword the selection stays empty with zero arguments, so all artists are
        // returned.
        if (keyword != null && !keyword.isEmpty()) {
            builder.append(MediaStore.Audio.Artists.ARTIST).append(" LIKE ?");
            // Example: keyword "ray" becomes "%ray%", so any artist name containing "ray" matches;
            // a % or _ in the keyword also acts as a wildcard.
            params.add('%' + keyword + '%');
        }
        // Ordered by the artist name, as the songs tab orders by title.
        return new CursorLoader(requireContext(),
                                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                                projection,
                                builder.toString(),
                                params.toArray(new String[params.size()]),
                                MediaStore.Audio.Artists.ARTIST);
    }

    @Override
    protected void onSupportViewCreated(View view, Bundle savedInstanceState) {
        // Message shown when no artist matches.
        emptyTextView.setText(R.string.no_artists);
    }

    @Override
    protected void setLastRowText(TextView lastRowTextView, int count) {
        // count is passed twice: once to pick the plural form and once as the format argument.
        lastRowTextView.setText(getResources().getQuantityString(R.plurals.numberOfArtists, count, count));
    }
}
