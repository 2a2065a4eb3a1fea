/*
 * Lets the user pick songs from tabbed lists and drill-down lists. The chosen content-resolver ids
 * are kept in the tracks list, which every AddOrRemoveSong method reads and edits. On a fresh
 * start it shows MusicPickerFragment. If the stored ChooserInitState names an artist or album, a
 * playlist or a folder, it reopens that list on the back stack under its saved title. Each back
 * stack change recomputes the action bar title from the top entry's name. endPicking writes the
 * current tab, scroll and open list back into ChooserInitState, then either maps the selection to
 * Track ids on a background thread and returns RESULT_OK, or returns RESULT_CANCELED.
 */
package com.inqbarna.splyce.menuchooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chibatching.kotpref.BulkEditKt;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.analytics.AnalyticsWrapper;
import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.interfaces.AddOrRemoveSong;
import com.inqbarna.splyce.menuchooser.folders.FoldersFragment;
import com.inqbarna.splyce.menuchooser.folders.PathWrapper;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.JvmLambda;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MusicChooserActivity extends FancyActivity implements AddOrRemoveSong,
    FragmentManager.OnBackStackChangedListener {

  public static final String EXTRA_TRACKS = "com.inqbarna.splyce.EXTRA_TRACKS";
  private static final String EXTRA_TITLE = "com.inqbarna.splyce.EXTRA_TITLE";

  /**
   * Content-resolver ids of the selected songs, in the order they were picked; the reply carries
   * Track ids instead.
   */
  private ArrayList<Long> tracks;
  private String title;
  /**
   * Persisted picker position; -1 in its id fields and a null folder mean no drill-down list was
   * open.
   */
  private ChooserInitState chooserInitState = new ChooserInitState();

  @Inject
  DataFactory dataFactory;
  @Inject
  Preferences preferences;
  @Inject
  AppThreading appThreading;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setElevation(0f);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);
      actionBar.setDisplayShowTitleEnabled(true);
    }

    // The fragment manager restores fragments by itself, so fragments are added only on a fresh
    // start; a restore only reloads the selection and title.
    if (savedInstanceState == null) {
      tracks = new ArrayList<>();
      title = getString(R.string.songs);

      Bundle startupData = getIntent().getExtras();
      if (startupData == null) {
        startupData = new Bundle();
      }

      final int currentTab = chooserInitState.getCurrentTab();
      final int currentTabScroll = chooserInitState.getCurrentTabScroll();
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, MusicPickerFragment.newInstance(currentTab, currentTabScroll), MusicPickerFragment.TAG)
          .commit();

      final String baseTitle = chooserInitState.getTitle();
      final int startupScroll = chooserInitState.getTopFragmentScrollPosition();
      final String startupFolder = chooserInitState.getFolderDir();

      // -1 is the stored marker for no id; mapping it to null lets the checks below choose which
      // list to reopen.
      Long albumId = chooserInitState.getAlbumId();
      albumId = albumId == -1 ? null : albumId;
      Long artistId = chooserInitState.getArtistId();
      artistId = artistId == -1 ? null : artistId;

      Long playlistId = chooserInitState.getPlaylistId();
      playlistId = playlistId == -1 ? null : playlistId;

      // Only one list is reopened: artist or album wins over playlist, which wins over folder.
      // Adding it to the back stack under baseTitle lets Back return to the tabs and gives
      // getCurrentFragmentTitle the name to show.
      if (artistId != null || albumId != null) {
        getSupportFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, SongListFragment.newInstance(artistId, albumId, startupScroll),
                SongListFragment.TAG)
            .addToBackStack(baseTitle)
            .commit();
      }
      else if (playlistId != null){
        getSupportFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, SongsFromPlaylistFragment.newInstance(playlistId, startupScroll),
                SongsFromPlaylistFragment.TAG)
            .addToBackStack(baseTitle)
            .commit();
      }
      else if (startupFolder != null) {
        getSupportFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, FoldersFragment.newInstance(startupFolder, startupScroll),
                FoldersFragment.TAG)
            .addToBackStack(baseTitle)
            .commit();
      }

    } else {
      // Written by onSaveInstanceState under the same key.
      tracks = (ArrayList<Long>) savedInstanceState.getSerializable(EXTRA_TRACKS);
      title = savedInstanceState.getString(EXTRA_TITLE);
    }

    // Registered on every creation, including after a restore, so title and subtitle follow later
    // back stack changes.
    getSupportFragmentManager().addOnBackStackChangedListener(this);
    updateActionBar(title);
    // While the funnel is incomplete, every opening of the picker logs the event again and marks
    // it as sent.
    if(!preferences.completedFunnel()) {
      AnalyticsWrapper.logEvent("GEnterTrackPicker");
      preferences.setAnalyticsEventSent("GEnterTrackPicker", true);
    }
  }

  /**
   * Shows a close icon and a prompt when nothing is selected, and a done icon with the count
   * otherwise; with 3 songs the plural resource gets 3 as both quantity and format argument.
   */
  private void updateActionBar(String title) {
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
      if (tracks == null || tracks.size() == 0) {
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        actionBar.setSubtitle(R.string.select_songs_subtitle);
      } else {
        actionBar.setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        actionBar.setSubtitle(getResources().getQuantityString(R.plurals.numberOfSongsSelected, tracks.size(), tracks.size()));
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up button ends picking as a confirm, unlike Back, which cancels; see endPicking.
    if (item.getItemId() == android.R.id.home) {
      endPicking(false);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(EXTRA_TRACKS, tracks);
    outState.putString(EXTRA_TITLE, title);
  }

  /**
   * Toggles one id and returns true only when it was added. The long argument can't narrow to int,
   * so remove boxes it and removes by value, not by index. Because ids are added only when absent,
   * the list holds no duplicates.
   */
  @Override public boolean addOrRemoveTrack(long trackId) {
    boolean add = false;
    if (tracks.contains(trackId)) {
      tracks.remove(trackId);
    } else {
      add = true;
      tracks.add(trackId);
    }
    updateActionBar(title);
    return add;
  }

  @Override public boolean containsTrack(long trackId) {
    return tracks.contains(trackId);
  }

  @Override public int countSelected() {
    return tracks.size();
  }

  /**
   * Rows are counted without footer views. If any row is unselected, only the unselected rows are
   * added. Only when every row was already selected are they all removed. Example: rows 4, 5, 6
   * with only 5 selected adds 4 and 6, and a second call removes all three. Finally each row's
   * checked state is set from the selection. An empty list changes nothing.
   */
  @Override public void selectOrUnselectAll(ListView listView) {
    boolean allChecked = true;
    int size = listView.getCount() - listView.getFooterViewsCount();
    for(int i = 0; i < size; i++) {
      if (!containsTrack((listView.getItemIdAtPosition(i)))) {
        addOrRemoveTrack(listView.getItemIdAtPosition(i));
        allChecked = false;
      }
    }
    if (allChecked) {
      for(int i = 0; i < size; i++) {
        if (containsTrack(listView.getItemIdAtPosition(i))) {
          addOrRemoveTrack(listView.getItemIdAtPosition(i));
        }
      }
    }
    for(int i = 0; i < size; i++) {
      listView.setItemChecked(i, containsTrack(listView.getItemIdAtPosition(i)));
    }
  }

  /**
   * Same toggle rule as the ListView variant. The caller marks its rows, which need not line up
   * with pathWrappers indices.
   */
  @Override public void selectOrUnselectAll(List<PathWrapper> pathWrappers, ListView listView) {
    boolean allChecked = true;
    int size = pathWrappers.size();
    for(int i = 0; i < size; i++) {
      if (!containsTrack((pathWrappers.get(i).getId()))) {
        addOrRemoveTrack(pathWrappers.get(i).getId());
        allChecked = false;
      }
    }
    if (allChecked) {
      for(int i = 0; i < size; i++) {
        if (containsTrack(pathWrappers.get(i).getId())) {
          addOrRemoveTrack(pathWrappers.get(i).getId());
        }
      }
    }
  }

  /**
   * Sets each non-footer row's checked state from the given selection without changing the
   * selection.
   */
  protected static void checkSelection(AddOrRemoveSong addOrRemoveSong, ListView listView) {
    int size = listView.getCount() - listView.getFooterViewsCount();
    for(int i = 0; i < size; i++) {
      listView.setItemChecked(i, addOrRemoveSong.containsTrack(listView.getItemIdAtPosition(i)));
    }
  }

  @Override public void onBackStackChanged() {
    title = getCurrentFragmentTitle();
    updateActionBar(title);
  }

  /**
   * The title is the name of the top back stack entry, which is the baseTitle passed to
   * addToBackStack, or the songs string when only the tabs are shown.
   */
  private String getCurrentFragmentTitle() {
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      return getString(R.string.songs);
    } else {
      int lastPos = getSupportFragmentManager().getBackStackEntryCount() -1;
      return getSupportFragmentManager()
          .getBackStackEntryAt(lastPos)
          .getName();
    }
  }

  /**
   * With only the tabs left, Back finishes as a cancel even when songs are selected; otherwise it
   * pops the top list.
   */
  @Override public void onBackPressed() {
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      endPicking(true);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * backButton true means cancel. The picker state is saved in both cases, so the next start
   * reopens where the user left.
   */
  private void endPicking(boolean backButton) {
    final Intent reply = new Intent();
    reply.putExtra(EXTRA_TITLE, getCurrentFragmentTitle());
    // Kotpref's bulk applies these writes as one edit. Only a visible list writes the top scroll
    // position, so the list on screen decides it. Lists that are not visible store -1 or null, so
    // the next start opens the tabs alone.
    BulkEditKt.bulk(chooserInitState, JvmLambda.jvmLambda(state -> {
      state.setTitle(getCurrentFragmentTitle());
      final Fragment pickerFragment = getSupportFragmentManager().findFragmentByTag(MusicPickerFragment.TAG);

      if (pickerFragment instanceof MusicPickerFragment) {
        final MusicPickerFragment musicPickerFragment = (MusicPickerFragment) pickerFragment;
        state.setCurrentTab(musicPickerFragment.getCurrentTab());
        state.setCurrentTabScroll(musicPickerFragment.getCurrentTabScrollPosition());
      }

      final Fragment songList = getSupportFragmentManager().findFragmentByTag(SongListFragment.TAG);

      if (songList instanceof SongListFragment && songList.isVisible()) {
        SongListFragment songListFragment = (SongListFragment) songList;
        state.setAlbumId(songListFragment.getAlbumId());
        state.setArtistId(songListFragment.getArtistId());
        state.setTopFragmentScrollPosition(songListFragment.getScrollPosition());
      } else {
        state.setAlbumId((long) -1);
        state.setArtistId((long) -1);
      }

      final Fragment inPlaylistFragment = getSupportFragmentManager().findFragmentByTag(SongsFromPlaylistFragment.TAG);

      if (inPlaylistFragment instanceof SongsFromPlaylistFragment && inPlaylistFragment.isVisible()) {
        SongsFromPlaylistFragment songsFromPlaylistFragment = (SongsFromPlaylistFragment) inPlaylistFragment;
        state.setPlaylistId(songsFromPlaylistFragment.getPlaylistId());
        state.setTopFragmentScrollPosition(songsFromPlaylistFragment.getScrollPosition());
      } else {
        state.setPlaylistId((long) -1);
      }

      final Fragment folderFolderFragmentRaw = getSupportFragmentManager().findFragmentByTag(FoldersFragment.TAG);

      if (folderFolderFragmentRaw instanceof FoldersFragment && folderFolderFragmentRaw.isVisible()) {
        FoldersFragment folderFolderFragment = (FoldersFragment) folderFolderFragmentRaw;
        state.setFolderDir(folderFolderFragment.getCurrentDir());
        state.setTopFragmentScrollPosition(folderFolderFragment.getScrollPosition());
      } else {
        state.setFolderDir(null);
      }
    }));

    // Songs are returned only on a confirm with a non-empty selection. The dialog can't be
    // cancelled by the user; the completion closes it before finishing.
    if (!backButton && tracks.size() > 0) {
      AlertDialog progr = new MaterialAlertDialogBuilder(MusicChooserActivity.this)
          .setCancelable(false)
          .setTitle(R.string.t_adding_songs)
          .setMessage(R.string.t_please_wait)
          .show();
      // The completion runs on the main scheduler. The Track ids it receives replace the
      // content-resolver ids in the reply.
      convertFromContentResolverIds(tracks, trackIds -> {
        reply.putExtra(EXTRA_TRACKS, new ArrayList<>(trackIds));
        setResult(Activity.RESULT_OK, reply);
        if (progr.isShowing()) {
          progr.dismiss();
        }
        finish();
      });
      if (!preferences.completedFunnel()) {
        AnalyticsWrapper.logEvent("GAddTracksToPlaylist");
        preferences.setAnalyticsEventSent("GAddTracksToPlaylist", true);
      }
    } else {
      // The reply still carries the current title when cancelled.
      setResult(Activity.RESULT_CANCELED, reply);
      finish();
    }
  }

  /**
   * Maps content-resolver ids to Track ids, creating and saving Track rows for ids not yet known.
   * The ids are copied first, so the passed list, the live selection, keeps every id.
   * Example: [5, 7, 9] with only 7 known creates tracks for 5 and 9, and returns [id of 7,
   * id of 5, id of 9]. Known tracks come first.
   */
  private void convertFromContentResolverIds(List<Long> contentResolverIds,
      Consumer<List<Long>> completion) {

    // The mapping runs on the background scheduler and the completion on the main scheduler; the
    // subscription is handed to LifecycleOwnerRx.selfDispose with this activity.
    LifecycleOwnerRx.selfDispose(this,
        Observable.just(Collections.synchronizedList(new ArrayList<>(contentResolverIds)))
            .map(synchronizedIdList -> {
              List<Track> tracks = dataFactory.findTracks(new Track.ContentResolverIdFinder(synchronizedIdList));
              for(Track track : tracks) {
                // Long.valueOf selects remove(Object), so the id is removed by value rather than
                // used as an index. After the loop, the list holds only ids with no Track yet.
                synchronizedIdList.remove(Long.valueOf(track.getContentResolverId()));
              }
              if (synchronizedIdList.size() > 0) {
                // New tracks take the leftover ids in list order. They are appended after the
                // known ones and saved in one call before their ids are read.
                Track[] newTracks = dataFactory.newTracks(synchronizedIdList.size());
                for(int i = 0; i < newTracks.length; i++) {
                  newTracks[i].setContentResolverId(synchronizedIdList.get(i));
                  tracks.add(newTracks[i]);
                }
                dataFactory.saveTracks(newTracks);
              }
              List<Long> result = new ArrayList<>();
              for(Track track : tracks) {
                result.add(track.getId());
              }
              return result;
            })
            .subscribeOn(appThreading.getBackgroundScheduler())
            .observeOn(appThreading.getMainScheduler())
            .subscribe(completion));
  }

  /**
   * Builds the explicit intent that starts this activity and copies the builder's bundle into it
   * as extras.
   */
  public static class Builder {

    private final Bundle bundle = new Bundle();
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Intent buildCallingIntent() {
      final Intent intent = new Intent(context, MusicChooserActivity.class);
      intent.putExtras(bundle);
      return intent;
    }
  }

}
