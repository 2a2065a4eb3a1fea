/*
 * Shows the tracks of one MediaStore playlist as a multi-choice list with BPM data on each row,
 * and passes taps and the select-all action to the host activity. The host must implement
 * AddOrRemoveSong, or the casts throw. onCreateLoader builds the query from the loader arguments,
 * which hold an optional playlist id and an optional title keyword. createAdapter wraps each
 * loaded cursor together with a BPMHelper built from all stored tracks. onResume and
 * onAdapterLoaded both re-apply the activity's selection to the list, and while resumed the
 * fragment listens on the Otto bus and pushes updated track BPMs into the current adapter.
 */
package com.inqbarna.splyce.menuchooser;

import android.content.res.Resources;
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
import androidx.annotation.Nullable;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.events.TrackInfoUpdateEvent;
import com.inqbarna.splyce.interfaces.AddOrRemoveSong;
import com.inqbarna.splyce.menuchooser.adapter.SongsFromPlaylistAdapter;
import com.inqbarna.splyce.menuchooser.utils.BPMHelper;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.utils.Finders;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SongsFromPlaylistFragment extends PickerListFragment {
  public static final String TAG = SongsFromPlaylistFragment.class.getName();

  @Inject Bus bus;
  @Inject DataFactory dataFactory;

  private SongsFromPlaylistAdapter adapter;

  private static final String ARG_PLAYLIST_ID = "com.inqbarna.splyce.ARG_PLAYLIST_ID";

  /**
   * A null playlistId leaves the key out of the bundle, so onCreateLoader and getPlaylistId both
   * fall back to -1.
   */
  public static SongsFromPlaylistFragment newInstance(Long playlistId, int scrollPosition) {
    SongsFromPlaylistFragment fragment = new SongsFromPlaylistFragment();
    Bundle arguments = createBundle(scrollPosition);
    if (playlistId != null) {
      arguments.putLong(ARG_PLAYLIST_ID, playlistId);
    }
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fragment_songs, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_select_all) {
      AddOrRemoveSong activity = (AddOrRemoveSong) requireActivity();
      activity.selectOrUnselectAll(listView);
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onSupportViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
    // Multiple choice lets several rows stay checked at once; checkSelection sets which ones from
    // the activity's state.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The id here comes from SongsFromPlaylistAdapter.getItemId, which returns the AUDIO_ID
    // column, so the activity receives the audio track id and not the playlist-member _ID.
    AddOrRemoveSong activity = (AddOrRemoveSong) requireActivity();
    activity.addOrRemoveTrack(id);
  }

  @Override public void onResume() {
    super.onResume();
    AddOrRemoveSong activity = (AddOrRemoveSong) requireActivity();
    // Re-checks rows against the activity's selection, which may have changed while this fragment
    // was paused.
    checkSelection(activity, listView);
    // Paired with unregister in onPause, so update events reach this fragment only while it is
    // resumed.
    bus.register(this);
  }

  @Override public void onPause() {
    super.onPause();
    bus.unregister(this);
  }

  @Override protected CursorAdapter createAdapter(Cursor cursor) {
    // Every stored Track is loaded so that the helper can look up a BPM by audio id for any row of
    // the playlist.
    List<Track> tracks = dataFactory.findTracks(new Finders.GetAllItems<>(Track.class));
    adapter = new SongsFromPlaylistAdapter(getActivity(), cursor, new BPMHelper(tracks));

    return adapter;
  }

  @Subscribe
  public void onTrackUpdateEvent(TrackInfoUpdateEvent event) {
    // An event that arrives before the first load has created the adapter is dropped.
    if (adapter != null) {
      adapter.updateTrackBpm(event.getTrack());
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // AUDIO_ID is projected because the adapter uses it for row ids and BPM lookups; CursorAdapter
    // needs the _ID column.
    String[] projection = {
        MediaStore.Audio.Playlists.Members._ID,
        MediaStore.Audio.Playlists.Members.AUDIO_ID,
        MediaStore.Audio.Playlists.Members.ARTIST,
        MediaStore.Audio.Playlists.Members.TITLE,
        MediaStore.Audio.Playlists.Members.ALBUM
    };

    StringBuilder where = new StringBuilder();
    where.append(MediaStore.Audio.Playlists.Members.IS_MUSIC).append(" != 0");

    ArrayList<String> whereArgs = new ArrayList<>();

    // args is read without a null check, so the loader must be started with an arguments bundle.
    String keyword = args.getString(ARG_KEYWORD);
    if (keyword != null && !keyword.isEmpty()) {
      where.append(" AND ").append(MediaStore.Audio.Playlists.Members.TITLE).append(" LIKE ?");
      // The surrounding % signs match the keyword anywhere in the title, so "love" matches "Lovely
      // Day" because SQLite LIKE ignores ASCII case. Passing the keyword as a ? argument keeps it
      // out of the SQL text.
      final String query = "%" + keyword + "%";
      whereArgs.add(query);
    }

    long playlistId;
    if (args.containsKey(ARG_PLAYLIST_ID)) {
      playlistId = args.getLong(ARG_PLAYLIST_ID);
    } else {
      // With no playlist id in the arguments, -1 goes into the members URI.
      playlistId = -1;
    }

    // Rows come back sorted by the playlist's play order.
    return new CursorLoader(requireContext(),
        MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
        projection,
        where.toString(),
        whereArgs.toArray(new String[whereArgs.size()]),
        MediaStore.Audio.Playlists.Members.PLAY_ORDER
    );
  }

  @Override protected void onAdapterLoaded() {
    super.onAdapterLoaded();
    // The list is refilled after each load, so the checked rows are applied again to the new rows.
    checkSelection((AddOrRemoveSong) getActivity(), listView);
  }

  public long getPlaylistId() {
    Bundle args = requireArguments();
    if (args.containsKey(ARG_PLAYLIST_ID)) {
      return args.getLong(ARG_PLAYLIST_ID);
    } else {
      return -1;
    }
  }

  @Override
  protected void setLastRowText(TextView lastRow, int count) {
    Resources res = getResources();
    // The count picks the singular or plural string and is also its format argument, e.g. 1 gives
    // the singular form and 3 the plural.
    lastRow.setText(res.getQuantityString(R.plurals.numberOfSongs, count, count));
  }
}
