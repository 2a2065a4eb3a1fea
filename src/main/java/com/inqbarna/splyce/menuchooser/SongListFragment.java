/*
 * Lists music tracks from the media store, optionally limited to one artist or album and filtered
 * by title, in a multi-choice list. The hosting activity must implement AddOrRemoveSong: taps and
 * select-all go to it, and checkSelection re-reads its selection after each load and on resume.
 * The adapter gets a BPMHelper built from every stored track, and track-update events from the
 * bus, received only while the fragment is resumed, update it.
 */
package com.inqbarna.splyce.menuchooser;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.Loader;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.events.TrackInfoUpdateEvent;
import com.inqbarna.splyce.interfaces.AddOrRemoveSong;
import com.inqbarna.splyce.menuchooser.adapter.SongAdapter;
import com.inqbarna.splyce.menuchooser.utils.BPMHelper;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.utils.Finders;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class SongListFragment extends PickerListFragment {

    public static final String TAG          = "com.inqbarna.splyce.menuchooser.SongListFragment";

    private SongAdapter adapter;
    /**
     * Optional filters; a missing key means no filter, and getArtistId and getAlbumId then report
     * -1.
     */
    private static final String ARG_ARTIST_ID = "com.inqbarna.splyce.ARG_ARTIST_ID";
    private static final String ARG_ALBUM_ID  = "com.inqbarna.splyce.ARG_ALBUM_ID";
    /**
     * Filled in by the members injector before use; bus delivers track-update events.
     */
    @Inject Bus bus;
    @Inject DataFactory dataFactory;

    public SongListFragment() {
        super();
    }

    @SuppressWarnings("unused")
    public static SongListFragment newInstance(Long artistId, Long albumId, int scrollPosition) {
        SongListFragment songListFragment = new SongListFragment();
        Bundle bundle = createBundle(scrollPosition);
        if (artistId != null) {
            bundle.putLong(ARG_ARTIST_ID, artistId);
        }
        if (albumId != null) {
            bundle.putLong(ARG_ALBUM_ID, albumId);
        }
        songListFragment.setArguments(bundle);
        return songListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(TAG).v("onCreate");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_songs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.action_select_all:
                // The cast throws unless the activity implements AddOrRemoveSong.
                AddOrRemoveSong addOrRemoveSong = (AddOrRemoveSong) requireActivity();
                addOrRemoveSong.selectOrUnselectAll(listView);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSupportViewCreated(View view, Bundle savedInstanceState) {
        listView.setFastScrollEnabled(true);
        // Multiple choice lets each row keep its own checked state, mirroring the activity's
        // selection.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        emptyTextView.setText(R.string.no_songs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This skips the base version, so the search view stays open; the row id goes to the
        // activity's selection.
        AddOrRemoveSong listener = (AddOrRemoveSong) requireActivity();
        listener.addOrRemoveTrack(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the activity's selection, which may have changed while paused, before bus
        // events start arriving.
        checkSelection((AddOrRemoveSong) getActivity(), listView);
        // Paired with unregister in onPause, so events are handled only while resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected CursorAdapter createAdapter(Cursor data) {
        // Only a non-empty cursor builds an adapter; otherwise the field is returned unchanged,
        // null until one is built, so the base class tries again on the next load.
        if (data != null && data.moveToFirst()) {
            List<Track> tracks = dataFactory.findTracks(new Finders.GetAllItems<>(Track.class));
            adapter = new SongAdapter(getActivity(), data, new BPMHelper(tracks));
        }
        return adapter;
    }

    @Subscribe
    public void onTrackUpdateEvent(TrackInfoUpdateEvent event) {
        if (adapter != null) {
            // Events that arrive before the first adapter is built are dropped.
            adapter.updateTrackBpm(event.getTrack());
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION};
        StringBuilder builder = new StringBuilder();
        // Always limited to music entries; keyword, artist and album each append an AND clause
        // with its ? argument in the same order.
        builder.append(MediaStore.Audio.Media.IS_MUSIC).append(" != 0");
        ArrayList<String> params = new ArrayList<>();
        String keyword = args.getString(ARG_KEYWORD);
        if (keyword != null && !keyword.isEmpty()) {
            builder.append(" AND ").append(MediaStore.Audio.Media.TITLE).append(" LIKE ?");
            params.add('%' + keyword + '%');
        }
        if (args.containsKey(ARG_ARTIST_ID)) {
            builder.append(" AND ").append(MediaStore.Audio.Media.ARTIST_ID).append(" = ?");
            params.add(args.getLong(ARG_ARTIST_ID) + "");
        }
        // Sorted by title unless an album is given; e.g. keyword "lo" and album 7 give IS_MUSIC !=
        // 0 AND TITLE LIKE ? AND ALBUM_ID = ? with arguments %lo% and 7, ordered by TRACK.
        String order = MediaStore.Audio.Media.TITLE;
        if (args.containsKey(ARG_ALBUM_ID)) {
            builder.append(" AND ").append(MediaStore.Audio.Media.ALBUM_ID).append(" = ?");
            params.add(args.getLong(ARG_ALBUM_ID) + "");
            order = MediaStore.Audio.Media.TRACK;
        }
        return new ValidatingCursorLoader(requireContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, builder.toString(),
                params.toArray(new String[params.size()]), order);
    }

    @Override
    protected void onAdapterLoaded() {
        super.onAdapterLoaded();
        // Runs after the base scroll restore, marking the newly loaded rows from the activity's
        // selection.
        checkSelection((AddOrRemoveSong)getActivity(), listView);
    }

    public long getArtistId() {
        Bundle bundle = requireArguments();
        return bundle.containsKey(ARG_ARTIST_ID) ? bundle.getLong(ARG_ARTIST_ID) : -1;
    }

    public long getAlbumId() {
        Bundle bundle = requireArguments();
        return bundle.containsKey(ARG_ALBUM_ID) ? bundle.getLong(ARG_ALBUM_ID) : -1;
    }

    @Override
    protected void setLastRowText(TextView lastRowTextView, int count) {
        lastRowTextView.setText(getResources().getQuantityString(R.plurals.numberOfSongs, count, count));
    }
}
