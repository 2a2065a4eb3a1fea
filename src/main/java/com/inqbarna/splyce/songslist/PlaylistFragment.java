/*
 * Shows one stored playlist and lets the user rename it, delete it or load another one. The
 * playlist id comes from the fragment arguments. The playlist and its tracks are fetched on the
 * background scheduler into the playlist and tracks fields, and the header, graph and list are
 * then filled from those fields on the main scheduler. While the fragment is resumed, bus events
 * rename or delete playlists and feed analysed track data back in. The adapter shares the same
 * tracks list, so changes made in updateTrack show up after notifyDataSetChanged.
 */
package com.inqbarna.splyce.songslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.dialogs.DeletePlaylistDialog;
import com.inqbarna.splyce.dialogs.LoadPlaylistDialog;
import com.inqbarna.splyce.dialogs.SavePlaylistDialog;
import com.inqbarna.splyce.events.DeletePlayListEvent;
import com.inqbarna.splyce.events.RenamePlayListEvent;
import com.inqbarna.splyce.events.TrackInfoUpdateEvent;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.ui.GraphView;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;
import com.inqbarna.splyce.utils.ProgressBarExt;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.android.support.DaggerFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class PlaylistFragment extends DaggerFragment {

    /**
     * Used as the Timber tag for the rename and delete log lines.
     */
    public static final String TAG = "PlaylistFragment";

    @Inject DataFactory dataFactory;
    @Inject AppThreading appThreading;
    @Inject MixerController controller;
    @Inject Bus bus;

    /**
     * Holds the current load subscription; each set() call disposes whatever subscription it held
     * before.
     */
    private SerialDisposable serialDisposable = LifecycleOwnerRx.setupSerialDisposable(this);
    /**
     * If this key is missing, getLong yields 0, and that 0 is used as the playlist id.
     */
    public static final String ARGS_PLAYLIST_ID = "playlistId";

    /**
     * Both fields stay null until the background map step has run. Handlers that read playlist
     * expect the load to have finished.
     */
    private Playlist playlist;
    private List<Track> tracks;

    @BindView(R.id.list_view) ListView lvList;
    @BindView(R.id.container_progress) View vLoading;
    @BindView(R.id.container_list) View vList;

    /**
     * Created only after a successful load; updateTrack checks it for null to ignore events that
     * arrive earlier.
     */
    private MyPlaylistTracksAdapter adapter;

    private TextView tvName;
    private TextView tvMinMaxBpm;
    private TextView tvMinutes;
    private TextView tvSongs;
    private GraphView graphView;

    /**
     * Passed to LoadPlaylistDialog and matched in onActivityResult to recognise its result.
     */
    private static final int RC_LOAD_PLAYLIST = 234;

    /**
     * The id is stored in the arguments rather than a field, so the framework restores it when the
     * fragment is recreated.
     */
    public static PlaylistFragment newInstance(long playlistId) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the rename item does not appear.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Must run before the header is inflated, because lvList is the header's layout parent.
        ButterKnife.bind(this, view);
        // The header is not part of the bound layout, so its views are looked up by hand rather
        // than through ButterKnife.
        View header = inflater.inflate(R.layout.header_playlist, lvList, false);
        tvName = header.findViewById(R.id.name);
        tvMinMaxBpm = header.findViewById(R.id.bpm);
        tvMinutes = header.findViewById(R.id.minutes);
        tvSongs = header.findViewById(R.id.songs);
        graphView = header.findViewById(R.id.graph);
        // The list stays hidden behind the progress container until the load callback swaps them.
        vList.setVisibility(View.GONE);
        vLoading.setVisibility(View.VISIBLE);
        // The header is added here, before the adapter is set in the load callback.
        lvList.addHeaderView(header);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // With no arguments an empty bundle is used, so playlistId becomes 0.
        if (args == null) {
            args = new Bundle();
        }
        long playlistId = args.getLong(ARGS_PLAYLIST_ID);
        // The map step does the database reads off the main thread and only signals completion.
        // Its results travel through the playlist and tracks fields, not through the emitted
        // value.
        Disposable disposable = Observable
                .just(playlistId)
                .map(p -> {
                    playlist = dataFactory.findSingle(Playlist.class, new Playlist.PlaylistIDFinder(playlistId));
                    tracks = dataFactory.findTracks(new Track.PlaylistTracksFinder(playlistId));
                    return true;
                })
                .subscribeOn(appThreading.getBackgroundScheduler())
                .observeOn(appThreading.getMainScheduler())
                .subscribe(ok -> {
                    vList.setVisibility(View.VISIBLE);
                    vLoading.setVisibility(View.GONE);
                    // If either lookup returned null there is nothing to show, and the hosting
                    // activity is closed.
                    if (playlist == null || tracks == null) {
                        getActivity().finish();
                        return;
                    }
                    tvName.setText(playlist.getName());
                    // The integer min and max are widened to double for the Pair, and
                    // getMinMaxString truncates them back with intValue.
                    tvMinMaxBpm.setText(getMinMaxString(Pair.create((double) playlist.getMinBPM(), (double) playlist.getMaxBPM())));
                    tvMinutes.setText(getDurationInMinutes(playlist.getEstimatedDuration()));
                    tvSongs.setText(getSongsString(playlist));

                    graphView.updateValues(getBPMOfAllSongs());
                    adapter = new MyPlaylistTracksAdapter(tracks);
                    lvList.setAdapter(adapter);

                    // Track analysis starts once the list exists; onDestroyView stops it.
                    controller.analyzeTracks(tracks);
                });

        // Replacing the disposable here disposes any earlier load that is still running.
        serialDisposable.set(disposable);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the load dialog's result is handled here. A non-OK result is ignored, and other
        // request codes go to super.
        if (requestCode == RC_LOAD_PLAYLIST) {
            if (resultCode == Activity.RESULT_OK) {
                // The default of -1 marks an absent id. A valid id restarts MainActivity for that
                // playlist and closes this activity.
                final long playlistId = LoadPlaylistDialog.getPlaylistId(data, -1);
                if (playlistId != -1) {
                    startActivity(MainActivity.getCallingIntent(requireContext(), playlistId));
                    requireActivity().finish();
                } else {
                    Exception exception = new RuntimeException("Failed to get playlist ID!!");
                    Timber.e(exception, exception.getMessage());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_playlist, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the edit_name item is consumed; every other item goes to super.
        if(item.getItemId() == R.id.edit_name) {
            result = true;
            onEditName();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void onEditName() {
        // Opens the dialog with the current name. The new name is applied in renamePlaylist when a
        // RenamePlayListEvent is posted.
        SavePlaylistDialog.newInstance(true, playlist.getName()).show(getParentFragmentManager(), "dialog");
    }

    /**
     * Called only between onResume and onPause, while the fragment is registered on the bus.
     */
    @Subscribe public void renamePlaylist(RenamePlayListEvent event) {
        rename(event.getPlaylistName(), event.getId());
    }

    /**
     * If idToBeDeleted is another stored playlist, it is deleted first, and then the current
     * playlist is renamed and saved. -1 or this playlist's own id means rename only.
     */
    private void rename(String name, long idToBeDeleted) {
        Timber.tag(TAG).v("rename: " + name + ", id: " + idToBeDeleted);
        // For example, while editing playlist 7, an event id of 3 deletes playlist 3 and then
        // renames 7; an id of 7 or -1 only renames.
        if (idToBeDeleted != -1 && idToBeDeleted != playlist.getId()) {
            Playlist ps = dataFactory.findSingle(Playlist.class, new Playlist.PlaylistIDFinder(idToBeDeleted));
            dataFactory.deletePlaylist(ps);
        }
        playlist.setName(name);
        // The new name is saved before the header is updated.
        dataFactory.savePlaylist(playlist);
        tvName.setText(name);
    }

    @OnClick(R.id.delete_btn) void deletePlaylist() {
        // Only asks for confirmation; the deletion itself happens in the DeletePlayListEvent
        // handler.
        DeletePlaylistDialog.newInstance(playlist.getId()).show(getParentFragmentManager(), "dialog");
    }

    @Subscribe public void deletePlaylist(DeletePlayListEvent event) {
        Timber.tag(TAG).v("deletePlaylist");
        // Deletes the playlist named by the event's id, then closes the activity whichever
        // playlist that was.
        Playlist ps = dataFactory.findSingle(Playlist.class, new Playlist.PlaylistIDFinder(event.getId()));
        dataFactory.deletePlaylist(ps);
        requireActivity().finish();
    }

    @OnClick(R.id.load_btn) void loadPlaylist() {
        // Passes this fragment and RC_LOAD_PLAYLIST so the chosen id comes back through
        // onActivityResult.
        LoadPlaylistDialog.newInstance(this, RC_LOAD_PLAYLIST, playlist.getId(), playlist.getName()).show(getParentFragmentManager(), "dialog");
    }

    /**
     * Gives one value per track, in list order, with tracks that have no known BPM included as
     * they are.
     */
    private List<Double> getBPMOfAllSongs() {
        List<Double> bpms = new ArrayList<>();
        for (Track track : tracks) {
            bpms.add(track.getBpm());
        }
        return bpms;
    }

    private String getMinMaxString(Pair<Double, Double> bpmValues) {
        // For example, Pair(120.0, 128.0) fills the bpm_count format with 120 and 128.
        return String.format(getResources().getString(R.string.bpm_count), bpmValues.first.intValue(), bpmValues.second.intValue());
    }

    private String getDurationInMinutes(double estimatedDuration) {
        // Rounds to the nearest minute, so 42.6 shows as 43. The playlists list truncates instead
        // and shows 42.
        int minutes = (int)Math.round(estimatedDuration);
        return String.format(getResources().getString(R.string.minutes_count), minutes);
    }

    private String getSongsString(Playlist playlist) {
        // Counts the playlist's stored entries, not the loaded tracks list.
        return String.format(getResources().getString(R.string.songs_count), playlist.getEntries().size());
    }

    @Override public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits all three @Subscribe handlers to
        // the resumed state.
        bus.register(this);
    }

    @Override public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe public void updateTrack(TrackInfoUpdateEvent event) {
        // Ignores events for unfinished analysis, events that arrive before the adapter exists,
        // and tracks that still have no BPM.
        if(event.finished && adapter != null) {
            Track track = event.getTrack();
            if (!track.hasBpm()) {
                return;
            }
            int position = getTrackPosition(track);

            // A track not in this playlist (position -1) changes nothing except the final adapter
            // refresh.
            if(position > -1) {
                // The event may carry another instance of the track, so the list takes it at
                // each of its positions.
                for (int i = position; i < tracks.size(); i++) {
                    if (tracks.get(i).getId() == track.getId()) {
                        tracks.set(i, track);
                    }
                }
                // The graph is rebuilt from the updated list so the new BPM appears in it.
                graphView.updateValues(getBPMOfAllSongs());

                // The BPM is truncated before comparing. For example, with a range of 120–128, a
                // 131.7 track raises the max to 131 and the playlist is saved. A stored minimum of
                // 0 is never raised by this check.
                int trackBPM = (int)track.getBpm();
                boolean updateBPM = false;
                if (playlist.getMinBPM() > trackBPM) {
                    playlist.setMinBPM(trackBPM);
                    updateBPM = true;
                }

                if (playlist.getMaxBPM() < trackBPM) {
                    playlist.setMaxBPM(trackBPM);
                    updateBPM = true;
                }

                if (updateBPM) {
                    dataFactory.savePlaylist(playlist);
                }

                // The header range is refreshed even when nothing changed.
                tvMinMaxBpm.setText(getMinMaxString(Pair.create((double) playlist.getMinBPM(), (double) playlist.getMaxBPM())));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first position whose track id matches, or -1 when none does. The position is
     * found through indexOf, so it depends on Track.equals.
     */
    private int getTrackPosition(Track track) {
        for (Track listedTrack : tracks) {
            if (track.getId() == listedTrack.getId()) {
                return tracks.indexOf(listedTrack);
            }
        }
        return -1;
    }

    @Override public void onDestroyView() {
        // Analysis is stopped before the views go away.
        controller.stopAnalyzing();
        super.onDestroyView();
    }

    /**
     * Renders one row per track from the list handed to it, reusing row views through a
     * ViewHolder.
     */
    public class MyPlaylistTracksAdapter extends BaseAdapter {
        class ViewHolder {
            TextView titleSong;
            TextView albumArtist;
            TextView bpm;
            ProgressBar progress;
        }

        /**
         * This is the same list instance as the fragment's tracks field, so replacements made in
         * updateTrack appear after notifyDataSetChanged.
         */
        private final List<Track> tracks;

        public MyPlaylistTracksAdapter(List<Track> playlistEntries) {
            this.tracks = playlistEntries;
        }
        @Override
        public int getCount() {
            return tracks.size();
        }

        @Override
        public Track getItem(int i) {
            return tracks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the track's stored id.
            return getItem(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its child views cached in the tag only when there is no
            // recycled view; recycled rows reuse the cached holder.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.row_track_simple, parent, false);
                holder = new ViewHolder();
                holder.titleSong = view.findViewById(R.id.title);
                holder.albumArtist = view.findViewById(R.id.album_artist);
                holder.bpm = view.findViewById(R.id.bpm);
                holder.progress = view.findViewById(R.id.progressBar);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Track track = getItem(i);

            holder.titleSong.setText(track.getTitle());
            // The album and artist are joined with a dash.
            holder.albumArtist.setText(track.getAlbum() + "-" + track.getArtist());

            ProgressBarExt.setAnalyzedProgress(holder.progress, track, holder.bpm);
            // The BPM is truncated, so 127.9 shows "127 BPM"; a value of 0 or less shows an empty
            // label.
            if(track.getBpm() > 0) {
                holder.bpm.setText(String.format("%d BPM", (int) track.getBpm()));
            } else {
                holder.bpm.setText("");
            }

            return view;
        }
    }


}
