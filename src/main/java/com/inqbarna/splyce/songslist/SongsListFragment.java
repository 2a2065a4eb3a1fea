/*
 * Hosts a screen made of a player area, an options panel moved by a slider, and a list area, and
 * places three child fragments in them on first creation. Bus events and mixer state changes drive
 * the player area: a song click or a playing mixer shows it, and a playlist reset or a Ready mixer
 * hides it. The SlideController made in onCreateView owns the panel's open or closed state. Drags,
 * clicks and toggle events feed that controller, and the player fragment is collapsed before the
 * panel opens. The panel margin, player visibility and slider state are restored from the saved
 * state bundle after recreation.
 */
package com.inqbarna.splyce.songslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.events.ClearClickEvent;
import com.inqbarna.splyce.events.OptionsPanelToggleEvent;
import com.inqbarna.splyce.events.PlaylistResetFinishedEvent;
import com.inqbarna.splyce.events.SavePlayListEvent;
import com.inqbarna.splyce.events.SongClickEvent;
import com.inqbarna.splyce.events.WaveformExpandEvent;
import com.inqbarna.splyce.events.WaveformTryExpandEvent;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.utils.Methods;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.music.TrackPlayInfo;
import com.inqbarna.splyce.music.observer.IMixerListener;
import com.inqbarna.splyce.ui.SlideController;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

import timber.log.Timber;

public class SongsListFragment extends DaggerFragment implements SlideController.onSliderStateChanged {

  public static final String TAG = "SongsListFragment";
  private static final String ARGS_TRACKS_IDS = "ArgsTracksIds";

  @Inject Bus bus;
  @Inject DataFactory dataFactory;
  @Inject AppThreading appThreading;
  @Inject MixerController controller;

  @BindView(R.id.playerContainer)
  FrameLayout playerContainer;
  @BindView(R.id.panelOptionsContainer)
  FrameLayout panelOptionsContainer;
  @BindView(R.id.slider)
  View slider;
  @BindView(R.id.listContainer)
  FrameLayout listContainer;

  /**
   * Keys for the state written in onSaveInstanceState and read back in onCreateView.
   */
  private static final String STATE_SLIDER_STATE = "com.inqbarna.splyce.STATE_SLIDER_STATE";
  private static final String STATE_TOP_PANEL_MARGIN = "com.inqbarna.splyce.STATE_TOP_PANEL_MARGIN";
  private static final String STATE_PLAYER_FRAGMENT = "com.inqbarna.splyce.STATE_PLAYER_FRAGMENT";

  private SlideController slideController;
  /**
   * Set in onViewCreated, either newly created or found again by its tag. The drag, click and
   * mixer handlers use it without a null check.
   */
  private PlayerFragment playerFragment;

  /**
   * If set, it runs once at the end of onViewCreated and is then dropped.
   */
  private Runnable delayedAddTracks = null;

  public SongsListFragment() {

  }

  public static SongsListFragment newInstance() {
    return new SongsListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_songs, container, false);
    ButterKnife.bind(this, view);

    // Without saved state the panel starts open.
    SlideController.SliderState defState = SlideController.SliderState.OPEN;

    if (savedInstanceState != null) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panelOptionsContainer.getLayoutParams();
      int margin = savedInstanceState.getInt(STATE_TOP_PANEL_MARGIN);
      params.topMargin = margin;
      panelOptionsContainer.setLayoutParams(params);

      int playerVisibility = savedInstanceState.getInt(STATE_PLAYER_FRAGMENT);
      playerContainer.setVisibility(playerVisibility);

      // get returns the Serializable stored with putSerializable, cast back to the enum. It
      // becomes the controller's starting state.
      defState = (SlideController.SliderState) savedInstanceState.get(STATE_SLIDER_STATE);
    }

    // One controller handles touches on both the panel and the slider handle and reports back
    // through this fragment's callbacks.
    slideController = new SlideController(getActivity(), panelOptionsContainer, defState, this);
    panelOptionsContainer.setOnTouchListener(slideController);
    slider.setOnTouchListener(slideController);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Child fragments are added only on first creation. After recreation the child fragment
    // manager restores them, so only the player reference is looked up again by tag.
    if (savedInstanceState == null) {
      MainListFragment mainListFragment = MainListFragment.newInstance();
      PanelOptionsFragment panelOptionsFragment = PanelOptionsFragment.newInstance();
      playerFragment = PlayerFragment.newInstance();
      getChildFragmentManager().beginTransaction()
              .replace(R.id.panelOptionsContainer, panelOptionsFragment, PanelOptionsFragment.TAG)
              .replace(R.id.playerContainer, playerFragment, PlayerFragment.TAG)
              .replace(R.id.listContainer, mainListFragment, MainListFragment.TAG)
              .commit();
    } else {
      playerFragment = (PlayerFragment) getChildFragmentManager().findFragmentByTag(PlayerFragment.TAG);
    }
    if (delayedAddTracks != null) {
      delayedAddTracks.run();
      delayedAddTracks = null;
    }
    // Registering last means bus events arrive only once playerFragment and slideController are
    // set. The matching unregister is in onDestroyView.
    bus.register(this);
  }

  @Override
  public void onDestroyView() {
    bus.unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These three values are the ones onCreateView reads back under the same keys.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panelOptionsContainer.getLayoutParams();
    outState.putInt(STATE_TOP_PANEL_MARGIN, params.topMargin);
    outState.putInt(STATE_PLAYER_FRAGMENT, playerContainer.getVisibility());
    outState.putSerializable(STATE_SLIDER_STATE, slideController.getState());
  }

  @Subscribe
  public void clickSong(SongClickEvent event) {
    showPlayer();
  }

  @Subscribe
  public void onPlaylistReseted(PlaylistResetFinishedEvent event){
    hidePlayer();
  }

  private void showPlayer() {
    // The player is shown only if it was GONE, and the panel is closed at the same time. A call
    // while it is already visible does nothing, so the panel is not closed again.
    if (playerContainer.getVisibility() == View.GONE) {
      playerContainer.setVisibility(View.VISIBLE);
      slideController.close(null);
    }
  }

  private void hidePlayer() {
    if (playerContainer.getVisibility() != View.GONE) {
      playerContainer.setVisibility(View.GONE);
    }
  }

  @Subscribe
  public void onClearClick(ClearClickEvent event) {
    // Empties the controller's track list and then stops playback.
    controller.clearTracks();
    controller.stop();
  }

  @Subscribe
  public void onSavePlayList(final SavePlayListEvent playListEvent) {
    // Save in background while a blocking dialog is shown
    final AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.t_saving_playlist)
            .setMessage(R.string.t_please_wait)
            .show();

    // The save runs on the background scheduler. The dialog is dismissed on the main scheduler
    // because it belongs to the UI thread, also when the save fails, which a toast tells.
    Methods.savePlayList(dataFactory, playListEvent.getId(), controller.getAllTracks(false), playListEvent.getPlaylistName())
            .subscribeOn(appThreading.getBackgroundScheduler())
            .observeOn(appThreading.getMainScheduler())
            .subscribe(() -> {
              // Dismisses only a dialog that is still showing.
              if (dialog.isShowing()) {
                dialog.dismiss();
              }
            }, e -> {
              dialog.dismiss();
              Toast.makeText(dialog.getContext(), R.string.alert_error_title, Toast.LENGTH_SHORT).show();
            });
  }

  @Override
  public void onDragged(float closedFraction) {
    // Once the closed fraction falls under 0.8, an expanded player is collapsed so it does not stay
    // expanded while the panel opens.
    if (closedFraction < 0.8 && playerFragment.isExpanded()) {
      playerFragment.collapse();
    }
  }

  @Override
  public void onOpened() {

  }

  @Override
  public void onClosed() {

  }

  @Override
  public void onClicked() {
    // The state is logged here. The switch reads it again from the controller.
    SlideController.SliderState state = slideController.getState();
    Timber.tag(TAG).v("sliderState: %s", state);
    switch (slideController.getState()) {
      case CLOSE:
        // Opening from CLOSE first collapses an expanded player, as onDragged does during a drag.
        if (playerFragment.isExpanded()) {
          playerFragment.collapse();
        }
        slideController.open();
        break;
      case OPEN:
        slideController.close(null);
        break;
    }
  }

  @Subscribe
  public void onWaveformTryExpand(WaveformTryExpandEvent waveformTryExpandEvent) {
    // The expand event is posted only with the panel closed: right away if it is already closed,
    // or from the close completion callback if it is open.
    switch (slideController.getState()) {
      case CLOSE:
        bus.post(new WaveformExpandEvent());
        break;
      case OPEN:
        slideController.close(() -> {
          bus.post(new WaveformExpandEvent());
        });
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is active only between onResume and onPause. The current mixer state is pushed
    // once on resume, so player visibility catches up with changes made while paused, as long as
    // the controller is valid.
    controller.addAutoMixerListener(mixerCallbacks);
    if (controller.isValid()) {
      mixerCallbacks.onMixerStateChange(controller.getMixerInstance().getCurrentState());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    controller.removeAutoMixerListener(mixerCallbacks);
  }

  @Subscribe
  public void onOptionPanelToggle(OptionsPanelToggleEvent toggleEvent) {
    // A toggle event acts exactly like a click on the slider.
    onClicked();
  }

  /**
   * Only state changes matter here. PlayingCurrent and PlayingCurrentNextLoaded show the player,
   * Ready hides it, and any other state leaves it as it is. The other callbacks do nothing.
   */
  private final IMixerListener mixerCallbacks = new IMixerListener() {
    @Override
    public void onMixerStateChange(AutoMixer.AutoMixerState state) {
      switch (state) {
        case PlayingCurrent:
        case PlayingCurrentNextLoaded:
          showPlayer();
          break;
        case Ready:
          hidePlayer();
          break;
      }
    }

    @Override
    public void onNextTrackRequested(Track nextTrack) {

    }

    @Override
    public void onCurrentTrackChanged(TrackPlayInfo currentTrack) {

    }

    @Override
    public void onTransitionStarted(Transition transition, TrackPlayInfo current, TrackPlayInfo next) {

    }

    @Override
    public void onTransitionEnded(Transition transition, TrackPlayInfo current, TrackPlayInfo next) {

    }

    @Override
    public void onPlayPauseStateChanged(boolean isPlaying) {

    }

    @Override
    public void onBackgroundState(boolean inBackground) {

    }
  };
}
