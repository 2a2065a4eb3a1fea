/*
 * Shows the app's own analysed tracks, filtered by keyword through TracksLoader, and lets taps
 * toggle them in the activity's selection. Each load either creates the adapter or hands it the
 * new list, and onAdapterLoaded then re-checks the rows from the selection. While the page is
 * resumed it listens on the bus, so each analysis update changes a row's BPM in place without a
 * reload. The bus field is filled by injection, and onResume and onPause both need it.
 */
package com.inqbarna.splyce.menuchooser;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.events.TrackInfoUpdateEvent;
import com.inqbarna.splyce.interfaces.AddOrRemoveSong;
import com.inqbarna.splyce.menuchooser.adapter.BpmAdapter;
import com.inqbarna.splyce.menuchooser.utils.TracksLoader;
import com.inqbarna.splyce.model.Track;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Beats tab: the tracks the app already knows, sorted by ascending BPM. Rows carry the track's
 * content resolver id, so picking here fills the same selection as the other tabs.
 */
public class BpmListFragment extends PickerListBaseFragment<List<Track>> {

    /**
     * Created by the first load and kept for the fragment's life, so a re-created list view gets
     * the same adapter again.
     */
    private BpmAdapter adapter;
    /**
     * Package-visible so that the members injector can assign it.
     */
    @Inject Bus bus;

    public BpmListFragment() {
        super();
    }

    public static BpmListFragment newInstance(int scrollPosition) {
        BpmListFragment fragment = new BpmListFragment();
        fragment.setArguments(createBundle(scrollPosition));
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the songs tab's menu; its select-all item is handled below.
        inflater.inflate(R.menu.fragment_songs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            AddOrRemoveSong addOrRemoveSong = (AddOrRemoveSong) requireActivity();
            addOrRemoveSong.selectOrUnselectAll(listView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSupportViewCreated(View view, Bundle savedInstanceState) {
        // Multiple choice mode lets checkSelection keep several rows checked at once.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        emptyTextView.setText(R.string.no_songs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As in the songs tab, super is not called, so the search view stays open while tracks
        // are toggled. The id is the track's content resolver id (BpmAdapter.getItemId).
        AddOrRemoveSong listener = (AddOrRemoveSong) requireActivity();
        // In multiple choice mode the ListView toggles the row's check itself on the tap, so the
        // returned added-or-removed flag is not needed.
        listener.addOrRemoveTrack(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks are re-synced because the selection can change while paused.
        checkSelection((AddOrRemoveSong) requireActivity(), listView);
        // Registered only while resumed, so paused pages get no track updates.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onTrackUpdateEvent(TrackInfoUpdateEvent event) {
        // An event can arrive before the first load has created the adapter.
        if (adapter != null) {
            // Every update is passed on, finished or not; event.finished is not consulted here.
            adapter.updateTrackBpm(event.getTrack());
        }
    }

    @NonNull
    @Override
    public Loader<List<Track>> onCreateLoader(int id, Bundle args) {
        // The base class always puts a keyword, "" meaning all tracks.
        return new TracksLoader(requireContext(), args.getString(ARG_KEYWORD, ""));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Track>> loader, List<Track> tracks) {
        root.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new BpmAdapter(requireActivity(), tracks);
        } else {
            // Later loads hand their list to the same adapter instead of creating another one.
            adapter.setTracks(tracks);
        }
        // A re-created view gets a new list, which needs the kept adapter again.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // The footer counts the adapter's rows after the new list is set, so with a keyword it
        // shows the filtered total.
        setLastRowText(lastRowTextView, adapter.getCount());
        onAdapterLoaded();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Track>> loader) {
        if (adapter != null) {
            // The adapter is emptied rather than dropped, so the list keeps it and the next load
            // refills it.
            adapter.setTracks(new ArrayList<>());
        }
    }

    @Override
    protected void onAdapterLoaded() {
        super.onAdapterLoaded();
        // New rows arrive unchecked, so the selection is applied again after each load.
        checkSelection((AddOrRemoveSong) requireActivity(), listView);
    }

    @Override
    protected void setLastRowText(TextView lastRowTextView, int count) {
        // For a count of 1 the one form of numberOfSongs is chosen, and the 1 also fills its
        // placeholder.
        lastRowTextView.setText(getResources().getQuantityString(R.plurals.numberOfSongs, count, count));
    }
}
