/*
 * Builds and holds the application's object graph and fills the fields of framework and helper
 * classes on request. The Builder collects three module instances, the private constructor wires
 * every provider in initialize, and from then on the component returns shared objects through its
 * getters. Objects wrapped with DoubleCheck are created once, on first request, and reused
 * afterwards, while the database name, SharedPreferences and Preferences are produced anew on each
 * request. Injection of activities, fragments, dialogs, a service, receivers, rows, an adapter and
 * the track model goes through a class-keyed map of 44 subcomponent factory providers given to a
 * DispatchingAndroidInjector. The App receives such a dispatcher, and each subcomponent's inject
 * method copies the needed objects from this component into the target.
 */
package com.inqbarna.splyce.dagger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.inqbarna.splyce.App;
import com.inqbarna.splyce.App_MembersInjector;
import com.inqbarna.splyce.EmptySongsFragment;
import com.inqbarna.splyce.EmptySongsFragment_MembersInjector;
import com.inqbarna.splyce.FancyActivity_MembersInjector;
import com.inqbarna.splyce.InjectingApplicationModule;
import com.inqbarna.splyce.InjectingApplicationModule_ProvideApplicationContextFactory;
import com.inqbarna.splyce.InjectingApplicationModule_ProvideApplicationFactory;
import com.inqbarna.splyce.InjectingApplicationModule_ProvideDataFactoryFactory;
import com.inqbarna.splyce.InjectingApplicationModule_ProvideHueLightingMangerFactory;
import com.inqbarna.splyce.InjectingApplicationModule_ProvideLightStateControllerFactory;
import com.inqbarna.splyce.InjectingApplicationModule_ProvidePHHueSDKFactory;
import com.inqbarna.splyce.MainActivity;
import com.inqbarna.splyce.MainActivity_MembersInjector;
import com.inqbarna.splyce.adapters.MyTracksAdapter;
import com.inqbarna.splyce.adapters.MyTracksAdapter_MembersInjector;
import com.inqbarna.splyce.dialogs.DeletePlaylistDialog;
import com.inqbarna.splyce.dialogs.DeletePlaylistDialog_MembersInjector;
import com.inqbarna.splyce.dialogs.LoadPlaylistDialog;
import com.inqbarna.splyce.dialogs.LoadPlaylistDialog_MembersInjector;
import com.inqbarna.splyce.dialogs.SavePlaylistDialog;
import com.inqbarna.splyce.dialogs.SavePlaylistDialog_MembersInjector;
import com.inqbarna.splyce.menuchooser.AlbumListFragment;
import com.inqbarna.splyce.menuchooser.ArtistListFragment;
import com.inqbarna.splyce.menuchooser.BpmListFragment;
import com.inqbarna.splyce.menuchooser.BpmListFragment_MembersInjector;
import com.inqbarna.splyce.menuchooser.MusicChooserActivity;
import com.inqbarna.splyce.menuchooser.MusicChooserActivity_MembersInjector;
import com.inqbarna.splyce.menuchooser.MusicPickerFragment;
import com.inqbarna.splyce.menuchooser.PlaylistListFragment;
import com.inqbarna.splyce.menuchooser.SongListFragment;
import com.inqbarna.splyce.menuchooser.SongListFragment_MembersInjector;
import com.inqbarna.splyce.menuchooser.SongsFromPlaylistFragment;
import com.inqbarna.splyce.menuchooser.SongsFromPlaylistFragment_MembersInjector;
import com.inqbarna.splyce.menuchooser.folders.FoldersFragment;
import com.inqbarna.splyce.menuchooser.folders.FoldersFragment_MembersInjector;
import com.inqbarna.splyce.menuchooser.utils.TracksLoader;
import com.inqbarna.splyce.menuchooser.utils.TracksLoader_MembersInjector;
import com.inqbarna.splyce.model.ContentResolverHelper;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.Track_MembersInjector;
import com.inqbarna.splyce.music.HeadsetUnpluggedIntentReceiver;
import com.inqbarna.splyce.music.HeadsetUnpluggedIntentReceiver_MembersInjector;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.music.MixerController_Factory;
import com.inqbarna.splyce.music.SplyceService;
import com.inqbarna.splyce.music.SplyceService_MembersInjector;
import com.inqbarna.splyce.notification.MediaButtonReceiver;
import com.inqbarna.splyce.notification.MediaButtonReceiver_MembersInjector;
import com.inqbarna.splyce.notification.MusicNotificationManagerImplV14;
import com.inqbarna.splyce.notification.MusicNotificationManagerImplV14_MembersInjector;
import com.inqbarna.splyce.notification.MusicNotificationManagerImplV21;
import com.inqbarna.splyce.notification.MusicNotificationManagerImplV21_MembersInjector;
import com.inqbarna.splyce.philipshue.HueLightingManager;
import com.inqbarna.splyce.philipshue.LightStateController;
import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity;
import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity_MembersInjector;
import com.inqbarna.splyce.philipshue.PhilipsHueLightsActivity;
import com.inqbarna.splyce.philipshue.PhilipsHueLightsActivity_MembersInjector;
import com.inqbarna.splyce.philipshue.PhilipsHuePushlinkActivity;
import com.inqbarna.splyce.philipshue.PhilipsHuePushlinkActivity_MembersInjector;
import com.inqbarna.splyce.preferences.AboutActivity;
import com.inqbarna.splyce.preferences.MainSettingsActivity;
import com.inqbarna.splyce.preferences.MainSettingsFragment;
import com.inqbarna.splyce.preferences.MainSettingsFragment_MembersInjector;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.preferences.Preferences_Factory;
import com.inqbarna.splyce.preferences.TransitionsSettingsFragment;
import com.inqbarna.splyce.preferences.TransitionsSettingsFragment_MembersInjector;
import com.inqbarna.splyce.preferences.TutorialActivity;
import com.inqbarna.splyce.preferences.VisualBeatSettingsFragment;
import com.inqbarna.splyce.preferences.VisualBeatSettingsFragment_MembersInjector;
import com.inqbarna.splyce.share.ShareActivity;
import com.inqbarna.splyce.share.ShareActivity_MembersInjector;
import com.inqbarna.splyce.songslist.LoadPlaylistActivity;
import com.inqbarna.splyce.songslist.MainListFragment;
import com.inqbarna.splyce.songslist.MainListFragment_MembersInjector;
import com.inqbarna.splyce.songslist.PanelOptionsFragment;
import com.inqbarna.splyce.songslist.PanelOptionsFragment_MembersInjector;
import com.inqbarna.splyce.songslist.PlayerFragment;
import com.inqbarna.splyce.songslist.PlayerFragment_MembersInjector;
import com.inqbarna.splyce.songslist.PlaylistActivity;
import com.inqbarna.splyce.songslist.PlaylistFragment;
import com.inqbarna.splyce.songslist.PlaylistFragment_MembersInjector;
import com.inqbarna.splyce.songslist.PlaylistsFragment;
import com.inqbarna.splyce.songslist.PlaylistsFragment_MembersInjector;
import com.inqbarna.splyce.songslist.SongsListFragment;
import com.inqbarna.splyce.songslist.SongsListFragment_MembersInjector;
import com.inqbarna.splyce.store.StoreActivity;
import com.inqbarna.splyce.store.StoreFragment;
import com.inqbarna.splyce.store.StoreFragment_MembersInjector;
import com.inqbarna.splyce.ui.RepeatRow;
import com.inqbarna.splyce.ui.RepeatRow_MembersInjector;
import com.inqbarna.splyce.ui.TrackRow;
import com.inqbarna.splyce.ui.TrackRow_MembersInjector;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.squareup.otto.Bus;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerDialogFragment_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Instances come only from builder().build(), because the constructor is private. Every provider
 * field is assigned exactly once, during construction, and never reassigned. The inner factory and
 * impl classes are non-static, so they read these fields through DaggerAppComponent.this at the
 * moment inject runs, not when they are created.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck in initialize, so the module's Application is fetched once and every
   * later get() returns that same object.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * Memoized. Its factory also holds provideDBNameProvider, so the database name is read only when
   * the single DataFactory is first built, not on each request.
   */
  private Provider<DataFactory> provideDataFactoryProvider;

  /**
   * Memoized PHHueSDK from the application module. It is shared by HueLightingManager's factory
   * and by the two Hue activities that request it directly.
   */
  private Provider<PHHueSDK> providePHHueSDKProvider;

  /**
   * Memoized HueLightingManager built from the Preferences, PHHueSDK and LightStateController
   * providers. The same instance goes to the service, the visual beat settings fragment and two
   * Hue activities.
   */
  private Provider<HueLightingManager> provideHueLightingMangerProvider;

  /**
   * Memoized. The single LightStateController is passed both into HueLightingManager's factory and
   * straight into PhilipsHueLightsActivity, so both hold one shared object.
   */
  private Provider<LightStateController> provideLightStateControllerProvider;

  /**
   * Memoized ContentResolverHelper. getHelper returns it directly, while Track and FoldersFragment
   * receive it wrapped in a Lazy, which delays its first creation until they call get().
   */
  private Provider<ContentResolverHelper> provideHelperProvider;

  /**
   * Not memoized: each get() asks the persistence module again, with the memoized application
   * context. getSharedPreferences does not use this field; it calls the module method itself.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Memoized application context. The shared preferences, helper and color swatches factories all
   * take this provider, so it must be assigned before them in initialize.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * Memoized ColorSwatches. Every activity receives this one instance through
   * FancyActivity_MembersInjector, and TrackRow and MixerController receive it as well.
   */
  private Provider<ColorSwatches> provideColorSwatchesProvider;

  /**
   * Memoized Otto Bus from the communication module. Every class that asks for a bus gets this
   * same object, so posting and subscribing all happen on one bus.
   */
  private Provider<Bus> provideBusHelperProvider;

  /**
   * Memoized MixerController. Its six inputs are resolved only when the first get() runs, and this
   * can trigger creation of the data factory, bus, application, swatches and threading objects if
   * nothing has requested them yet.
   */
  private Provider<MixerController> mixerControllerProvider;

  /**
   * The activity and service factory providers below start here. Each get() returns a new,
   * stateless subcomponent factory. They are kept as fields so that
   * getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf can place them in a new map on every
   * call.
   */
  private Provider<ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent.Factory>
      playlistActivitySubcomponentFactoryProvider;

  private Provider<
          ActivitiesModule_ContributePhilipsHueConfigurationActivity
          .PhilipsHueConfigurationActivitySubcomponent.Factory>
      philipsHueConfigurationActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent.Factory>
      storeActivitySubcomponentFactoryProvider;

  private Provider<
          ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent.Factory>
      loadPlaylistActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent.Factory>
      tutorialActivitySubcomponentFactoryProvider;

  private Provider<
          ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent.Factory>
      mainSettingsActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent.Factory>
      aboutActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeMainActivity.MainActivitySubcomponent.Factory>
      mainActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent.Factory>
      shareActivitySubcomponentFactoryProvider;

  private Provider<
          ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent.Factory>
      musicChooserActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent.Factory>
      splyceServiceSubcomponentFactoryProvider;

  private Provider<
          ActivitiesModule_ContributePhilipsHuePushlinkActivity.PhilipsHuePushlinkActivitySubcomponent
          .Factory>
      philipsHuePushlinkActivitySubcomponentFactoryProvider;

  private Provider<
          ActivitiesModule_ContributePhilipsHueLightsActivity.PhilipsHueLightsActivitySubcomponent
          .Factory>
      philipsHueLightsActivitySubcomponentFactoryProvider;

  /**
   * Factory providers for fragments and dialogs start here, typed by the FragmentsModule nested
   * subcomponents. They behave the same as the activity ones.
   */
  private Provider<
          FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent.Factory>
      artistListFragmentSubcomponentFactoryProvider;

  private Provider<
          FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent.Factory>
      playlistListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent.Factory>
      albumListFragmentSubcomponentFactoryProvider;

  private Provider<
          FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent.Factory>
      deletePlaylistDialogSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent.Factory>
      loadPlaylistDialogSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent.Factory>
      savePlaylistDialogSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent.Factory>
      emptySongsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent.Factory>
      bpmListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent.Factory>
      foldersFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent.Factory>
      songListFragmentSubcomponentFactoryProvider;

  private Provider<
          FragmentsModule_ContributeSongsFromPlaylistFragment.SongsFromPlaylistFragmentSubcomponent
          .Factory>
      songsFromPlaylistFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent
          .Factory>
      musicPickerFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent
          .Factory>
      mainSettingsFragmentSubcomponentFactoryProvider;

  private Provider<
          FragmentsModule_ContributeTransitionsSettingsFragment
          .TransitionsSettingsFragmentSubcomponent.Factory>
      transitionsSettingsFragmentSubcomponentFactoryProvider;

  private Provider<
          FragmentsModule_ContributeVisualBeatSettingsFragment.VisualBeatSettingsFragmentSubcomponent
          .Factory>
      visualBeatSettingsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent.Factory>
      mainListFragmentSubcomponentFactoryProvider;

  private Provider<
          FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent.Factory>
      panelOptionsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent.Factory>
      playerFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent.Factory>
      playlistFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent.Factory>
      playlistsFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent.Factory>
      storeFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent.Factory>
      songsListFragmentSubcomponentFactoryProvider;

  /**
   * Factory providers for non-screen classes start here: notification managers, the track model,
   * an adapter, rows, a loader and two broadcast receivers. They are dispatched through the same
   * map as the activities and fragments.
   */
  private Provider<
          Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent.Factory>
      musicNotificationManagerImplV21SubcomponentFactoryProvider;

  private Provider<Other_ContributeTrack.TrackSubcomponent.Factory> trackSubcomponentFactoryProvider;

  private Provider<Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent.Factory>
      myTracksAdapterSubcomponentFactoryProvider;

  private Provider<
          Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent
          .Factory>
      musicNotificationManagerImplV14SubcomponentFactoryProvider;

  private Provider<
          Other_ContributeHeadsetUnpluggedIntentReceiver.HeadsetUnpluggedIntentReceiverSubcomponent
          .Factory>
      headsetUnpluggedIntentReceiverSubcomponentFactoryProvider;

  private Provider<Other_ContributeTracksLoader.TracksLoaderSubcomponent.Factory>
      tracksLoaderSubcomponentFactoryProvider;

  private Provider<Other_ContributeRepeatRow.RepeatRowSubcomponent.Factory>
      repeatRowSubcomponentFactoryProvider;

  private Provider<Other_ContributeTrackRow.TrackRowSubcomponent.Factory>
      trackRowSubcomponentFactoryProvider;

  private Provider<Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent.Factory>
      mediaButtonReceiverSubcomponentFactoryProvider;

  /**
   * Not memoized; the name is read from the persistence module each time a consumer asks.
   * DataFactory is its only consumer here, and because DataFactory is memoized the name is read
   * once per component.
   */
  private Provider<String> provideDBNameProvider;

  /**
   * Not memoized: every get() builds a new Preferences over a newly obtained SharedPreferences.
   * Only the HueLightingManager and MixerController factories use it, and most direct injections
   * call getPreferences instead.
   */
  private Provider<Preferences> preferencesProvider;

  /**
   * Memoized AppThreading. Its factory needs no module instance, which is why the Builder takes no
   * ThreadingModule into account.
   */
  private Provider<AppThreading> provideThreadingProvider;

  /**
   * The persistence module is stored before initialize runs because getSharedPreferences reads
   * this field. initialize only creates providers; no module method runs during construction.
   */
  private DaggerAppComponent(
      InjectingApplicationModule injectingApplicationModuleParam,
      PersistenceModule persistenceModuleParam,
      CommunicationModule communicationModuleParam) {
    this.persistenceModule = persistenceModuleParam;
    initialize(injectingApplicationModuleParam, persistenceModuleParam, communicationModuleParam);
  }

  /**
   * Entry point for creating the component. build() must receive an InjectingApplicationModule,
   * and the other two modules are optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Rebuilt from scratch on every call, with exactly 44 entries: 13 activities and the service, 22
   * fragments and dialogs, and 9 other classes, matching the capacity given to newMapBuilder. Keys
   * are concrete classes, so a class can be injected this way only if it appears here. The raw
   * Provider casts let each typed factory provider be stored under the wildcard value type. Adding
   * an injectable class needs a field, a provider in initialize, a factory, an impl and an entry
   * here, with the capacity raised to match.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(44)
        .put(PlaylistActivity.class, ((Provider) playlistActivitySubcomponentFactoryProvider))
        .put(
            PhilipsHueConfigurationActivity.class,
            ((Provider) philipsHueConfigurationActivitySubcomponentFactoryProvider))
        .put(StoreActivity.class, ((Provider) storeActivitySubcomponentFactoryProvider))
        .put(
            LoadPlaylistActivity.class,
            ((Provider) loadPlaylistActivitySubcomponentFactoryProvider))
        .put(TutorialActivity.class, ((Provider) tutorialActivitySubcomponentFactoryProvider))
        .put(
            MainSettingsActivity.class,
            ((Provider) mainSettingsActivitySubcomponentFactoryProvider))
        .put(AboutActivity.class, ((Provider) aboutActivitySubcomponentFactoryProvider))
        .put(MainActivity.class, ((Provider) mainActivitySubcomponentFactoryProvider))
        .put(ShareActivity.class, ((Provider) shareActivitySubcomponentFactoryProvider))
        .put(
            MusicChooserActivity.class,
            ((Provider) musicChooserActivitySubcomponentFactoryProvider))
        .put(SplyceService.class, ((Provider) splyceServiceSubcomponentFactoryProvider))
        .put(
            PhilipsHuePushlinkActivity.class,
            ((Provider) philipsHuePushlinkActivitySubcomponentFactoryProvider))
        .put(
            PhilipsHueLightsActivity.class,
            ((Provider) philipsHueLightsActivitySubcomponentFactoryProvider))
        .put(
            ArtistListFragment.class,
            ((Provider) artistListFragmentSubcomponentFactoryProvider))
        .put(
            PlaylistListFragment.class,
            ((Provider) playlistListFragmentSubcomponentFactoryProvider))
        .put(AlbumListFragment.class, ((Provider) albumListFragmentSubcomponentFactoryProvider))
        .put(
            DeletePlaylistDialog.class,
            ((Provider) deletePlaylistDialogSubcomponentFactoryProvider))
        .put(LoadPlaylistDialog.class, ((Provider) loadPlaylistDialogSubcomponentFactoryProvider))
        .put(SavePlaylistDialog.class, ((Provider) savePlaylistDialogSubcomponentFactoryProvider))
        .put(
            EmptySongsFragment.class,
            ((Provider) emptySongsFragmentSubcomponentFactoryProvider))
        .put(BpmListFragment.class, ((Provider) bpmListFragmentSubcomponentFactoryProvider))
        .put(FoldersFragment.class, ((Provider) foldersFragmentSubcomponentFactoryProvider))
        .put(SongListFragment.class, ((Provider) songListFragmentSubcomponentFactoryProvider))
        .put(
            SongsFromPlaylistFragment.class,
            ((Provider) songsFromPlaylistFragmentSubcomponentFactoryProvider))
        .put(
            MusicPickerFragment.class,
            ((Provider) musicPickerFragmentSubcomponentFactoryProvider))
        .put(
            MainSettingsFragment.class,
            ((Provider) mainSettingsFragmentSubcomponentFactoryProvider))
        .put(
            TransitionsSettingsFragment.class,
            ((Provider) transitionsSettingsFragmentSubcomponentFactoryProvider))
        .put(
            VisualBeatSettingsFragment.class,
            ((Provider) visualBeatSettingsFragmentSubcomponentFactoryProvider))
        .put(MainListFragment.class, ((Provider) mainListFragmentSubcomponentFactoryProvider))
        .put(
            PanelOptionsFragment.class,
            ((Provider) panelOptionsFragmentSubcomponentFactoryProvider))
        .put(PlayerFragment.class, ((Provider) playerFragmentSubcomponentFactoryProvider))
        .put(PlaylistFragment.class, ((Provider) playlistFragmentSubcomponentFactoryProvider))
        .put(PlaylistsFragment.class, ((Provider) playlistsFragmentSubcomponentFactoryProvider))
        .put(StoreFragment.class, ((Provider) storeFragmentSubcomponentFactoryProvider))
        .put(SongsListFragment.class, ((Provider) songsListFragmentSubcomponentFactoryProvider))
        .put(
            MusicNotificationManagerImplV21.class,
            ((Provider) musicNotificationManagerImplV21SubcomponentFactoryProvider))
        .put(Track.class, ((Provider) trackSubcomponentFactoryProvider))
        .put(MyTracksAdapter.class, ((Provider) myTracksAdapterSubcomponentFactoryProvider))
        .put(
            MusicNotificationManagerImplV14.class,
            ((Provider) musicNotificationManagerImplV14SubcomponentFactoryProvider))
        .put(
            HeadsetUnpluggedIntentReceiver.class,
            ((Provider) headsetUnpluggedIntentReceiverSubcomponentFactoryProvider))
        .put(
            TracksLoader.class,
            ((Provider) tracksLoaderSubcomponentFactoryProvider))
        .put(RepeatRow.class, ((Provider) repeatRowSubcomponentFactoryProvider))
        .put(TrackRow.class, ((Provider) trackRowSubcomponentFactoryProvider))
        .put(
            MediaButtonReceiver.class,
            ((Provider) mediaButtonReceiverSubcomponentFactoryProvider))
        .build();
  }

  /**
   * Returns a new DispatchingAndroidInjector on every call, built over a fresh map from the method
   * above. The App and each injected fragment or dialog therefore hold separate dispatcher objects
   * that all resolve to the same factory providers. The empty second map means no string-keyed
   * factories are registered.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
        Collections.emptyMap());
  }

  /**
   * Wraps the result of getSharedPreferences in a new Preferences on every call. Two classes
   * injected here never share a Preferences object, although both wrap preferences obtained from
   * the same module and application context.
   */
  private Preferences getPreferences() {
    return new Preferences(getSharedPreferences());
  }

  /**
   * Assigns every provider field. Order matters for the module-backed ones, because each
   * Factory.create call receives the current value of the provider fields passed to it. For
   * example, provideDBNameProvider comes before provideDataFactoryProvider, and
   * mixerControllerProvider comes last, after all six of its inputs. Moving a line above one of
   * its inputs would give that factory a null provider, and the failure would show only when the
   * object is first requested. The anonymous subcomponent providers capture only the enclosing
   * instance, so their position does not matter.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final InjectingApplicationModule injectingApplicationModuleParam,
      final PersistenceModule persistenceModuleParam,
      final CommunicationModule communicationModuleParam) {
    // Each anonymous provider returns a new factory on each get(). The factories hold no state, so
    // a new one per lookup behaves the same as reusing one.
    this.playlistActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent.Factory
              get() {
            return new PlaylistActivitySubcomponentFactory();
          }
        };
    this.philipsHueConfigurationActivitySubcomponentFactoryProvider =
        new Provider<
            ActivitiesModule_ContributePhilipsHueConfigurationActivity
            .PhilipsHueConfigurationActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributePhilipsHueConfigurationActivity
                  .PhilipsHueConfigurationActivitySubcomponent.Factory
              get() {
            // The factory is an inner class, so it holds the enclosing component, and the impls it
            // creates reach the component's providers through that reference.
            return new PhilipsHueConfigurationActivitySubcomponentFactory();
          }
        };
    this.storeActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent.Factory
              get() {
            return new StoreActivitySubcomponentFactory();
          }
        };
    this.loadPlaylistActivitySubcomponentFactoryProvider =
        new Provider<
            ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent
            .Factory>() {
          @Override
          public ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent
                  .Factory
              get() {
            return new LoadPlaylistActivitySubcomponentFactory();
          }
        };
    this.tutorialActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent
            .Factory>() {
          @Override
          public ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent.Factory
              get() {
            return new TutorialActivitySubcomponentFactory();
          }
        };
    this.mainSettingsActivitySubcomponentFactoryProvider =
        new Provider<
            ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent
            .Factory>() {
          @Override
          public ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent
                  .Factory
              get() {
            return new MainSettingsActivitySubcomponentFactory();
          }
        };
    this.aboutActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent.Factory
              get() {
            return new AboutActivitySubcomponentFactory();
          }
        };
    this.mainActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeMainActivity.MainActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeMainActivity.MainActivitySubcomponent.Factory get() {
            // MainActivity gets the broadest set of objects of any activity. Its factory follows
            // the same pattern as the rest.
            return new MainActivitySubcomponentFactory();
          }
        };
    this.shareActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent.Factory
              get() {
            return new ShareActivitySubcomponentFactory();
          }
        };
    this.musicChooserActivitySubcomponentFactoryProvider =
        new Provider<
            ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent
            .Factory>() {
          @Override
          public ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent
                  .Factory
              get() {
            return new MusicChooserActivitySubcomponentFactory();
          }
        };
    this.splyceServiceSubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent.Factory
              get() {
            // The service is listed with the activities, so the same dispatching map also handles
            // injecting the SplyceService.
            return new SplyceServiceSubcomponentFactory();
          }
        };
    this.philipsHuePushlinkActivitySubcomponentFactoryProvider =
        new Provider<
            ActivitiesModule_ContributePhilipsHuePushlinkActivity.PhilipsHuePushlinkActivitySubcomponent
            .Factory>() {
          @Override
          public ActivitiesModule_ContributePhilipsHuePushlinkActivity
                  .PhilipsHuePushlinkActivitySubcomponent.Factory
              get() {
            return new PhilipsHuePushlinkActivitySubcomponentFactory();
          }
        };
    this.philipsHueLightsActivitySubcomponentFactoryProvider =
        new Provider<
            ActivitiesModule_ContributePhilipsHueLightsActivity.PhilipsHueLightsActivitySubcomponent
            .Factory>() {
          @Override
          public ActivitiesModule_ContributePhilipsHueLightsActivity
                  .PhilipsHueLightsActivitySubcomponent.Factory
              get() {
            return new PhilipsHueLightsActivitySubcomponentFactory();
          }
        };
    // Fragment and dialog providers follow the same pattern. The key used later in the map is
    // ArtistListFragment.class, and that key must match the fragment type the factory's create
    // method accepts.
    this.artistListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent
                  .Factory
              get() {
            return new ArtistListFragmentSubcomponentFactory();
          }
        };
    this.playlistListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent
                  .Factory
              get() {
            return new PlaylistListFragmentSubcomponentFactory();
          }
        };
    this.albumListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent.Factory
              get() {
            return new AlbumListFragmentSubcomponentFactory();
          }
        };
    this.deletePlaylistDialogSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent
                  .Factory
              get() {
            return new DeletePlaylistDialogSubcomponentFactory();
          }
        };
    this.loadPlaylistDialogSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent
                  .Factory
              get() {
            return new LoadPlaylistDialogSubcomponentFactory();
          }
        };
    this.savePlaylistDialogSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent
                  .Factory
              get() {
            // Dialog subcomponents are created like fragment ones. The difference is only in the
            // impl, which sets the injector through DaggerDialogFragment_MembersInjector.
            return new SavePlaylistDialogSubcomponentFactory();
          }
        };
    this.emptySongsFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent
                  .Factory
              get() {
            return new EmptySongsFragmentSubcomponentFactory();
          }
        };
    this.bpmListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent.Factory
              get() {
            return new BpmListFragmentSubcomponentFactory();
          }
        };
    this.foldersFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent.Factory
              get() {
            return new FoldersFragmentSubcomponentFactory();
          }
        };
    this.songListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent.Factory
              get() {
            return new SongListFragmentSubcomponentFactory();
          }
        };
    this.songsFromPlaylistFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeSongsFromPlaylistFragment.SongsFromPlaylistFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeSongsFromPlaylistFragment
                  .SongsFromPlaylistFragmentSubcomponent.Factory
              get() {
            return new SongsFromPlaylistFragmentSubcomponentFactory();
          }
        };
    this.musicPickerFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent
                  .Factory
              get() {
            return new MusicPickerFragmentSubcomponentFactory();
          }
        };
    this.mainSettingsFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent
                  .Factory
              get() {
            return new MainSettingsFragmentSubcomponentFactory();
          }
        };
    this.transitionsSettingsFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeTransitionsSettingsFragment.TransitionsSettingsFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeTransitionsSettingsFragment
                  .TransitionsSettingsFragmentSubcomponent.Factory
              get() {
            return new TransitionsSettingsFragmentSubcomponentFactory();
          }
        };
    this.visualBeatSettingsFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeVisualBeatSettingsFragment.VisualBeatSettingsFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributeVisualBeatSettingsFragment
                  .VisualBeatSettingsFragmentSubcomponent.Factory
              get() {
            return new VisualBeatSettingsFragmentSubcomponentFactory();
          }
        };
    this.mainListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent.Factory
              get() {
            return new MainListFragmentSubcomponentFactory();
          }
        };
    this.panelOptionsFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent
            .Factory>() {
          @Override
          public FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent
                  .Factory
              get() {
            return new PanelOptionsFragmentSubcomponentFactory();
          }
        };
    this.playerFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent.Factory get() {
            return new PlayerFragmentSubcomponentFactory();
          }
        };
    this.playlistFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent.Factory
              get() {
            return new PlaylistFragmentSubcomponentFactory();
          }
        };
    this.playlistsFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent.Factory
              get() {
            return new PlaylistsFragmentSubcomponentFactory();
          }
        };
    this.storeFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent.Factory get() {
            return new StoreFragmentSubcomponentFactory();
          }
        };
    this.songsListFragmentSubcomponentFactoryProvider =
        new Provider<
            FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent.Factory
              get() {
            return new SongsListFragmentSubcomponentFactory();
          }
        };
    // Providers for notification managers, receivers, rows, the adapter, the loader and the track
    // model. Because every dispatcher handed out shares this map, any of those dispatchers can
    // inject these classes.
    this.musicNotificationManagerImplV21SubcomponentFactoryProvider =
        new Provider<
            Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent.Factory>() {
          @Override
          public Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent.Factory
              get() {
            return new MusicNotificationManagerImplV21SubcomponentFactory();
          }
        };
    this.trackSubcomponentFactoryProvider =
        new Provider<Other_ContributeTrack.TrackSubcomponent.Factory>() {
          @Override
          public Other_ContributeTrack.TrackSubcomponent.Factory get() {
            // Track instances are injected through this path too, which means each injected Track
            // gets its own Track subcomponent, created by a new factory.
            return new TrackSubcomponentFactory();
          }
        };
    this.myTracksAdapterSubcomponentFactoryProvider =
        new Provider<Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent.Factory>() {
          @Override
          public Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent.Factory get() {
            return new MyTracksAdapterSubcomponentFactory();
          }
        };
    this.musicNotificationManagerImplV14SubcomponentFactoryProvider =
        new Provider<
            Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent
            .Factory>() {
          @Override
          public Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent
                  .Factory
              get() {
            return new MusicNotificationManagerImplV14SubcomponentFactory();
          }
        };
    this.headsetUnpluggedIntentReceiverSubcomponentFactoryProvider =
        new Provider<
            Other_ContributeHeadsetUnpluggedIntentReceiver.HeadsetUnpluggedIntentReceiverSubcomponent
            .Factory>() {
          @Override
          public Other_ContributeHeadsetUnpluggedIntentReceiver
                  .HeadsetUnpluggedIntentReceiverSubcomponent.Factory
              get() {
            return new HeadsetUnpluggedIntentReceiverSubcomponentFactory();
          }
        };
    this.tracksLoaderSubcomponentFactoryProvider =
        new Provider<Other_ContributeTracksLoader.TracksLoaderSubcomponent.Factory>() {
          @Override
          public Other_ContributeTracksLoader.TracksLoaderSubcomponent.Factory get() {
            return new TracksLoaderSubcomponentFactory();
          }
        };
    this.repeatRowSubcomponentFactoryProvider =
        new Provider<Other_ContributeRepeatRow.RepeatRowSubcomponent.Factory>() {
          @Override
          public Other_ContributeRepeatRow.RepeatRowSubcomponent.Factory get() {
            return new RepeatRowSubcomponentFactory();
          }
        };
    this.trackRowSubcomponentFactoryProvider =
        new Provider<Other_ContributeTrackRow.TrackRowSubcomponent.Factory>() {
          @Override
          public Other_ContributeTrackRow.TrackRowSubcomponent.Factory get() {
            return new TrackRowSubcomponentFactory();
          }
        };
    this.mediaButtonReceiverSubcomponentFactoryProvider =
        new Provider<Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent.Factory>() {
          @Override
          public Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent.Factory
              get() {
            return new MediaButtonReceiverSubcomponentFactory();
          }
        };
    // The Application comes from the module given to the Builder and is memoized. The factory only
    // stores the module, so nothing is read from it until the first get().
    this.provideApplicationProvider =
        DoubleCheck.provider(
            InjectingApplicationModule_ProvideApplicationFactory.create(
                injectingApplicationModuleParam));
    // Must be assigned before the next statement, which passes this provider into the DataFactory
    // factory.
    this.provideDBNameProvider =
        PersistenceModule_ProvideDBNameFactory.create(persistenceModuleParam);
    // DataFactory depends on the application module and the database name. With DoubleCheck, the
    // name provider is consulted only once, when the single instance is built.
    this.provideDataFactoryProvider =
        DoubleCheck.provider(
            InjectingApplicationModule_ProvideDataFactoryFactory.create(
                injectingApplicationModuleParam, provideDBNameProvider));
    // The PHHueSDK factory takes only the module and has no provider inputs, but it has to be
    // assigned before the HueLightingManager line that receives it.
    this.providePHHueSDKProvider =
        DoubleCheck.provider(
            InjectingApplicationModule_ProvidePHHueSDKFactory.create(injectingApplicationModuleParam));
    // The application context is assigned ahead of the three persistence providers below, all of
    // which receive this field's value.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            InjectingApplicationModule_ProvideApplicationContextFactory.create(
                injectingApplicationModuleParam));
    // Left unwrapped, so each request for SharedPreferences goes back to the module. Consumers
    // that hold onto one, such as a Preferences, keep whatever object they were first given.
    this.provideSharedPreferencesProvider =
        PersistenceModule_ProvideSharedPreferencesFactory.create(
            persistenceModuleParam, provideApplicationContextProvider);
    // Preferences_Factory builds a new Preferences from a new SharedPreferences fetch on every
    // get(). It needs the shared preferences provider assigned first.
    this.preferencesProvider = Preferences_Factory.create(provideSharedPreferencesProvider);
    // Placed before the HueLightingManager line, which takes this provider as one of its inputs.
    this.provideLightStateControllerProvider =
        DoubleCheck.provider(
            InjectingApplicationModule_ProvideLightStateControllerFactory.create(
                injectingApplicationModuleParam));
    // All three provider inputs are already assigned at this point. The Preferences given to this
    // single manager is created once, when the manager is built, and stays with it.
    this.provideHueLightingMangerProvider =
        DoubleCheck.provider(
            InjectingApplicationModule_ProvideHueLightingMangerFactory.create(
                injectingApplicationModuleParam,
                preferencesProvider,
                providePHHueSDKProvider,
                provideLightStateControllerProvider));
    // The helper factory takes the persistence module and the memoized context. Wrapping it keeps
    // one helper per component even though consumers reach it through a Lazy.
    this.provideHelperProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideHelperFactory.create(
                persistenceModuleParam, provideApplicationContextProvider));
    // Color swatches come from the persistence module with the application context and are
    // memoized, so every activity shares the same instance.
    this.provideColorSwatchesProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvideColorSwatchesFactory.create(
                persistenceModuleParam, provideApplicationContextProvider));
    // The bus is built from the communication module. The Builder creates a default
    // CommunicationModule when none was supplied.
    this.provideBusHelperProvider =
        DoubleCheck.provider(
            CommunicationModule_ProvideBusHelperFactory.create(communicationModuleParam));
    // The threading factory needs no module argument. This is the reason the Builder's
    // threadingModule setter has nothing to store.
    this.provideThreadingProvider =
        DoubleCheck.provider(ThreadingModule_ProvideThreadingFactory.create());
    // Assigned last, because it reads six provider fields set above. On the first get(),
    // MixerController receives its own Preferences, built once from preferencesProvider.
    this.mixerControllerProvider =
        DoubleCheck.provider(
            MixerController_Factory.create(
                provideDataFactoryProvider,
                provideBusHelperProvider,
                provideApplicationProvider,
                preferencesProvider,
                provideColorSwatchesProvider,
                provideThreadingProvider));
  }

  /**
   * Called with the App to set its DispatchingAndroidInjector. This has to happen before anything
   * asks the App to dispatch injections.
   */
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * The component getters below return the memoized instances, so repeated calls return the same
   * object. The one exception is getSharedPreferences.
   */
  @Override
  public Application getApplication() {
    return provideApplicationProvider.get();
  }

  @Override
  public DataFactory getDataFactory() {
    // Building the DataFactory on the first call also reads the database name from the persistence
    // module.
    return provideDataFactoryProvider.get();
  }

  @Override
  public PHHueSDK getPHHueSDK() {
    return providePHHueSDKProvider.get();
  }

  @Override
  public HueLightingManager getHueLightingManager() {
    // On the first call, this builds the manager along with the PHHueSDK, the LightStateController
    // and a new Preferences, if they have not been built already.
    return provideHueLightingMangerProvider.get();
  }

  @Override
  public LightStateController getLightStateController() {
    return provideLightStateControllerProvider.get();
  }

  @Override
  public ContentResolverHelper getHelper() {
    return provideHelperProvider.get();
  }

  /**
   * Calls the module's provide method directly with the memoized context instead of going through
   * provideSharedPreferencesProvider. The result is still a new module call each time, and
   * getPreferences relies on this method for every Preferences it builds.
   */
  @Override
  public SharedPreferences getSharedPreferences() {
    return PersistenceModule_ProvideSharedPreferencesFactory.provideSharedPreferences(
        persistenceModule, provideApplicationContextProvider.get());
  }

  /**
   * Kept so that getSharedPreferences can call the module directly. It is set in the constructor
   * from the module chosen in Builder.build, which may be a default PersistenceModule.
   */
  private final PersistenceModule persistenceModule;

  @Override
  public ColorSwatches getColorSwatches() {
    return provideColorSwatchesProvider.get();
  }

  @Override
  public Bus getBusHelper() {
    return provideBusHelperProvider.get();
  }

  @Override
  public MixerController getMixerController() {
    // The first call can trigger creation of every input the controller needs. Later calls return
    // the same controller.
    return mixerControllerProvider.get();
  }

  /**
   * Gives the App a new dispatcher over the full 44-entry map. Returning the instance lets the
   * call be chained, though inject ignores the result.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Every subcomponent factory below works the same way. Preconditions.checkNotNull throws
   * NullPointerException for a null target, and a new impl is returned. The impl constructors
   * discard the instance, since each impl reads its objects from the enclosing component when
   * inject runs.
   */
  private final class MediaButtonReceiverSubcomponentFactory
      implements Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent.Factory {
    @Override
    public Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent create(
        MediaButtonReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new MediaButtonReceiverSubcomponentImpl(instance);
    }
  }

  /**
   * Rows may be created often, and each one gets a new factory and a new impl through this path
   * before its fields are filled.
   */
  private final class TrackRowSubcomponentFactory
      implements Other_ContributeTrackRow.TrackRowSubcomponent.Factory {
    @Override
    public Other_ContributeTrackRow.TrackRowSubcomponent create(TrackRow instance) {
      Preconditions.checkNotNull(instance);
      return new TrackRowSubcomponentImpl(instance);
    }
  }

  private final class RepeatRowSubcomponentFactory
      implements Other_ContributeRepeatRow.RepeatRowSubcomponent.Factory {
    @Override
    public Other_ContributeRepeatRow.RepeatRowSubcomponent create(RepeatRow instance) {
      Preconditions.checkNotNull(instance);
      return new RepeatRowSubcomponentImpl(instance);
    }
  }

  private final class TracksLoaderSubcomponentFactory
      implements Other_ContributeTracksLoader.TracksLoaderSubcomponent.Factory {
    @Override
    public Other_ContributeTracksLoader.TracksLoaderSubcomponent create(TracksLoader instance) {
      Preconditions.checkNotNull(instance);
      return new TracksLoaderSubcomponentImpl(instance);
    }
  }

  private final class HeadsetUnpluggedIntentReceiverSubcomponentFactory
      implements Other_ContributeHeadsetUnpluggedIntentReceiver.HeadsetUnpluggedIntentReceiverSubcomponent.Factory {
    @Override
    public Other_ContributeHeadsetUnpluggedIntentReceiver.HeadsetUnpluggedIntentReceiverSubcomponent
        create(HeadsetUnpluggedIntentReceiver instance) {
      Preconditions.checkNotNull(instance);
      return new HeadsetUnpluggedIntentReceiverSubcomponentImpl(instance);
    }
  }

  private final class MusicNotificationManagerImplV14SubcomponentFactory
      implements Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent.Factory {
    @Override
    public Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent create(
        MusicNotificationManagerImplV14 instance) {
      Preconditions.checkNotNull(instance);
      return new MusicNotificationManagerImplV14SubcomponentImpl(instance);
    }
  }

  private final class MyTracksAdapterSubcomponentFactory
      implements Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent.Factory {
    @Override
    public Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent create(MyTracksAdapter instance) {
      Preconditions.checkNotNull(instance);
      return new MyTracksAdapterSubcomponentImpl(instance);
    }
  }

  /**
   * Track injection creates a factory and an impl per Track instance. Neither holds state beyond
   * the reference to this component.
   */
  private final class TrackSubcomponentFactory implements Other_ContributeTrack.TrackSubcomponent.Factory {
    @Override
    public Other_ContributeTrack.TrackSubcomponent create(Track instance) {
      Preconditions.checkNotNull(instance);
      return new TrackSubcomponentImpl(instance);
    }
  }

  private final class MusicNotificationManagerImplV21SubcomponentFactory
      implements Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent.Factory {
    @Override
    public Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent create(
        MusicNotificationManagerImplV21 instance) {
      Preconditions.checkNotNull(instance);
      return new MusicNotificationManagerImplV21SubcomponentImpl(instance);
    }
  }

  /**
   * Factories for fragments and dialogs start here. They differ only in the target type they
   * accept and the impl they return.
   */
  private final class SongsListFragmentSubcomponentFactory
      implements FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent create(
        SongsListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SongsListFragmentSubcomponentImpl(instance);
    }
  }

  private final class StoreFragmentSubcomponentFactory
      implements FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent create(
        StoreFragment instance) {
      Preconditions.checkNotNull(instance);
      return new StoreFragmentSubcomponentImpl(instance);
    }
  }

  private final class PlaylistsFragmentSubcomponentFactory
      implements FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent create(
        PlaylistsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlaylistsFragmentSubcomponentImpl(instance);
    }
  }

  private final class PlaylistFragmentSubcomponentFactory
      implements FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent create(
        PlaylistFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlaylistFragmentSubcomponentImpl(instance);
    }
  }

  private final class PlayerFragmentSubcomponentFactory
      implements FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent create(
        PlayerFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlayerFragmentSubcomponentImpl(instance);
    }
  }

  private final class PanelOptionsFragmentSubcomponentFactory
      implements FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent create(
        PanelOptionsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PanelOptionsFragmentSubcomponentImpl(instance);
    }
  }

  private final class MainListFragmentSubcomponentFactory
      implements FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent create(
        MainListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new MainListFragmentSubcomponentImpl(instance);
    }
  }

  private final class VisualBeatSettingsFragmentSubcomponentFactory
      implements FragmentsModule_ContributeVisualBeatSettingsFragment.VisualBeatSettingsFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeVisualBeatSettingsFragment.VisualBeatSettingsFragmentSubcomponent create(
        VisualBeatSettingsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new VisualBeatSettingsFragmentSubcomponentImpl(instance);
    }
  }

  private final class TransitionsSettingsFragmentSubcomponentFactory
      implements FragmentsModule_ContributeTransitionsSettingsFragment.TransitionsSettingsFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeTransitionsSettingsFragment.TransitionsSettingsFragmentSubcomponent create(
        TransitionsSettingsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new TransitionsSettingsFragmentSubcomponentImpl(instance);
    }
  }

  private final class MainSettingsFragmentSubcomponentFactory
      implements FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent create(
        MainSettingsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new MainSettingsFragmentSubcomponentImpl(instance);
    }
  }

  private final class MusicPickerFragmentSubcomponentFactory
      implements FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent create(
        MusicPickerFragment instance) {
      Preconditions.checkNotNull(instance);
      return new MusicPickerFragmentSubcomponentImpl(instance);
    }
  }

  private final class SongsFromPlaylistFragmentSubcomponentFactory
      implements FragmentsModule_ContributeSongsFromPlaylistFragment.SongsFromPlaylistFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeSongsFromPlaylistFragment.SongsFromPlaylistFragmentSubcomponent create(
        SongsFromPlaylistFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SongsFromPlaylistFragmentSubcomponentImpl(instance);
    }
  }

  private final class SongListFragmentSubcomponentFactory
      implements FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent create(
        SongListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SongListFragmentSubcomponentImpl(instance);
    }
  }

  private final class FoldersFragmentSubcomponentFactory
      implements FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent create(
        FoldersFragment instance) {
      Preconditions.checkNotNull(instance);
      return new FoldersFragmentSubcomponentImpl(instance);
    }
  }

  private final class BpmListFragmentSubcomponentFactory
      implements FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent create(
        BpmListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new BpmListFragmentSubcomponentImpl(instance);
    }
  }

  private final class EmptySongsFragmentSubcomponentFactory
      implements FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent create(
        EmptySongsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new EmptySongsFragmentSubcomponentImpl(instance);
    }
  }

  private final class SavePlaylistDialogSubcomponentFactory
      implements FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent create(
        SavePlaylistDialog instance) {
      Preconditions.checkNotNull(instance);
      return new SavePlaylistDialogSubcomponentImpl(instance);
    }
  }

  private final class LoadPlaylistDialogSubcomponentFactory
      implements FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent create(
        LoadPlaylistDialog instance) {
      Preconditions.checkNotNull(instance);
      return new LoadPlaylistDialogSubcomponentImpl(instance);
    }
  }

  private final class DeletePlaylistDialogSubcomponentFactory
      implements FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent create(
        DeletePlaylistDialog instance) {
      Preconditions.checkNotNull(instance);
      return new DeletePlaylistDialogSubcomponentImpl(instance);
    }
  }

  private final class AlbumListFragmentSubcomponentFactory
      implements FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent create(
        AlbumListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AlbumListFragmentSubcomponentImpl(instance);
    }
  }

  private final class PlaylistListFragmentSubcomponentFactory
      implements FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent create(
        PlaylistListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlaylistListFragmentSubcomponentImpl(instance);
    }
  }

  private final class ArtistListFragmentSubcomponentFactory
      implements FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent create(
        ArtistListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ArtistListFragmentSubcomponentImpl(instance);
    }
  }

  /**
   * Factories for activities and the service start here. Their impls set the shared color swatches
   * first on every activity, but not on the service.
   */
  private final class PhilipsHueLightsActivitySubcomponentFactory
      implements ActivitiesModule_ContributePhilipsHueLightsActivity.PhilipsHueLightsActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributePhilipsHueLightsActivity.PhilipsHueLightsActivitySubcomponent create(
        PhilipsHueLightsActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PhilipsHueLightsActivitySubcomponentImpl(instance);
    }
  }

  private final class PhilipsHuePushlinkActivitySubcomponentFactory
      implements ActivitiesModule_ContributePhilipsHuePushlinkActivity.PhilipsHuePushlinkActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributePhilipsHuePushlinkActivity.PhilipsHuePushlinkActivitySubcomponent create(
        PhilipsHuePushlinkActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PhilipsHuePushlinkActivitySubcomponentImpl(instance);
    }
  }

  private final class SplyceServiceSubcomponentFactory
      implements ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent create(
        SplyceService instance) {
      Preconditions.checkNotNull(instance);
      return new SplyceServiceSubcomponentImpl(instance);
    }
  }

  private final class MusicChooserActivitySubcomponentFactory
      implements ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent create(
        MusicChooserActivity instance) {
      Preconditions.checkNotNull(instance);
      return new MusicChooserActivitySubcomponentImpl(instance);
    }
  }

  private final class ShareActivitySubcomponentFactory
      implements ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent create(
        ShareActivity instance) {
      Preconditions.checkNotNull(instance);
      return new ShareActivitySubcomponentImpl(instance);
    }
  }

  private final class MainActivitySubcomponentFactory
      implements ActivitiesModule_ContributeMainActivity.MainActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeMainActivity.MainActivitySubcomponent create(
        MainActivity instance) {
      Preconditions.checkNotNull(instance);
      return new MainActivitySubcomponentImpl(instance);
    }
  }

  private final class AboutActivitySubcomponentFactory
      implements ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent create(
        AboutActivity instance) {
      Preconditions.checkNotNull(instance);
      return new AboutActivitySubcomponentImpl(instance);
    }
  }

  private final class MainSettingsActivitySubcomponentFactory
      implements ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent create(
        MainSettingsActivity instance) {
      Preconditions.checkNotNull(instance);
      return new MainSettingsActivitySubcomponentImpl(instance);
    }
  }

  private final class TutorialActivitySubcomponentFactory
      implements ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent create(
        TutorialActivity instance) {
      Preconditions.checkNotNull(instance);
      return new TutorialActivitySubcomponentImpl(instance);
    }
  }

  private final class LoadPlaylistActivitySubcomponentFactory
      implements ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent create(
        LoadPlaylistActivity instance) {
      Preconditions.checkNotNull(instance);
      return new LoadPlaylistActivitySubcomponentImpl(instance);
    }
  }

  private final class StoreActivitySubcomponentFactory
      implements ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent create(
        StoreActivity instance) {
      Preconditions.checkNotNull(instance);
      return new StoreActivitySubcomponentImpl(instance);
    }
  }

  private final class PhilipsHueConfigurationActivitySubcomponentFactory
      implements ActivitiesModule_ContributePhilipsHueConfigurationActivity.PhilipsHueConfigurationActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributePhilipsHueConfigurationActivity.PhilipsHueConfigurationActivitySubcomponent create(
        PhilipsHueConfigurationActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PhilipsHueConfigurationActivitySubcomponentImpl(instance);
    }
  }

  private final class PlaylistActivitySubcomponentFactory
      implements ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent create(
        PlaylistActivity instance) {
      Preconditions.checkNotNull(instance);
      return new PlaylistActivitySubcomponentImpl(instance);
    }
  }

  /**
   * Holds no reference to the receiver that was passed in. The inject method works on its own
   * argument, so it fills whatever instance it is given.
   */
  private final class MediaButtonReceiverSubcomponentImpl
      implements Other_ContributeMediaButtonReceiver.MediaButtonReceiverSubcomponent {
    private MediaButtonReceiverSubcomponentImpl(MediaButtonReceiver instance) {}

    @Override
    public void inject(MediaButtonReceiver instance) {
      injectMediaButtonReceiver(instance);
    }

    /**
     * Sets only the shared MixerController. On the first get(), this may also build the data
     * factory, bus, application, a Preferences, the swatches and threading.
     */
    private MediaButtonReceiver injectMediaButtonReceiver(MediaButtonReceiver instance) {
      MediaButtonReceiver_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      return instance;
    }
  }

  private final class TrackRowSubcomponentImpl
      implements Other_ContributeTrackRow.TrackRowSubcomponent {
    private TrackRowSubcomponentImpl(TrackRow instance) {}

    @Override
    public void inject(TrackRow instance) {
      injectTrackRow(instance);
    }

    /**
     * Sets three shared objects: controller, bus and swatches. All three are memoized, so every
     * TrackRow holds the same controller, bus and swatches regardless of the order here.
     */
    private TrackRow injectTrackRow(TrackRow instance) {
      TrackRow_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      TrackRow_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      TrackRow_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  private final class RepeatRowSubcomponentImpl
      implements Other_ContributeRepeatRow.RepeatRowSubcomponent {
    private RepeatRowSubcomponentImpl(RepeatRow instance) {}

    @Override
    public void inject(RepeatRow instance) {
      injectRepeatRow(instance);
    }

    /**
     * RepeatRow gets its own new Preferences from getPreferences, separate from the one held by
     * the controller or by other injected classes.
     */
    private RepeatRow injectRepeatRow(RepeatRow instance) {
      RepeatRow_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class TracksLoaderSubcomponentImpl
      implements Other_ContributeTracksLoader.TracksLoaderSubcomponent {
    private TracksLoaderSubcomponentImpl(TracksLoader instance) {}

    @Override
    public void inject(TracksLoader instance) {
      injectTracksLoader(instance);
    }

    /**
     * Sets the single shared DataFactory. If this is the first request, the database name is read
     * from the persistence module here.
     */
    private TracksLoader injectTracksLoader(TracksLoader instance) {
      TracksLoader_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      return instance;
    }
  }

  private final class HeadsetUnpluggedIntentReceiverSubcomponentImpl
      implements Other_ContributeHeadsetUnpluggedIntentReceiver.HeadsetUnpluggedIntentReceiverSubcomponent {
    private HeadsetUnpluggedIntentReceiverSubcomponentImpl(
        HeadsetUnpluggedIntentReceiver instance) {}

    @Override
    public void inject(HeadsetUnpluggedIntentReceiver instance) {
      injectHeadsetUnpluggedIntentReceiver(instance);
    }

    /**
     * Gets the same MixerController as the media button receiver, the rows, the service and the
     * main activity.
     */
    private HeadsetUnpluggedIntentReceiver injectHeadsetUnpluggedIntentReceiver(
        HeadsetUnpluggedIntentReceiver instance) {
      HeadsetUnpluggedIntentReceiver_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      return instance;
    }
  }

  private final class MusicNotificationManagerImplV14SubcomponentImpl
      implements Other_ContributeMusicNotificationManagerImplV14.MusicNotificationManagerImplV14Subcomponent {
    private MusicNotificationManagerImplV14SubcomponentImpl(
        MusicNotificationManagerImplV14 instance) {}

    @Override
    public void inject(MusicNotificationManagerImplV14 instance) {
      injectMusicNotificationManagerImplV14(instance);
    }

    /**
     * The V14 notification manager receives a new Preferences each time it is injected, like its
     * V21 counterpart further down.
     */
    private MusicNotificationManagerImplV14 injectMusicNotificationManagerImplV14(
        MusicNotificationManagerImplV14 instance) {
      MusicNotificationManagerImplV14_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class MyTracksAdapterSubcomponentImpl
      implements Other_ContributeMyTracksAdapter.MyTracksAdapterSubcomponent {
    private MyTracksAdapterSubcomponentImpl(MyTracksAdapter instance) {}

    @Override
    public void inject(MyTracksAdapter instance) {
      injectMyTracksAdapter(instance);
    }

    /**
     * Gets only the shared controller. Its rows are injected separately through their own
     * subcomponents.
     */
    private MyTracksAdapter injectMyTracksAdapter(MyTracksAdapter instance) {
      MyTracksAdapter_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      return instance;
    }
  }

  private final class TrackSubcomponentImpl implements Other_ContributeTrack.TrackSubcomponent {
    private TrackSubcomponentImpl(Track instance) {}

    @Override
    public void inject(Track instance) {
      injectTrack(instance);
    }

    /**
     * DoubleCheck.lazy wraps the already-memoized helper provider. No helper is built until the
     * Track first calls get() on the Lazy, and each Track's Lazy returns the same single helper.
     */
    private Track injectTrack(Track instance) {
      Track_MembersInjector.injectContentResolverHelper(
          instance, DoubleCheck.lazy(DaggerAppComponent.this.provideHelperProvider));
      return instance;
    }
  }

  private final class MusicNotificationManagerImplV21SubcomponentImpl
      implements Other_ContributesInjector.MusicNotificationManagerImplV21Subcomponent {
    private MusicNotificationManagerImplV21SubcomponentImpl(
        MusicNotificationManagerImplV21 instance) {}

    @Override
    public void inject(MusicNotificationManagerImplV21 instance) {
      injectMusicNotificationManagerImplV21(instance);
    }

    /**
     * Receives a new Preferences. The two notification manager variants are separate keys in the
     * map, so each is injected only through its own subcomponent.
     */
    private MusicNotificationManagerImplV21 injectMusicNotificationManagerImplV21(
        MusicNotificationManagerImplV21 instance) {
      MusicNotificationManagerImplV21_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class SongsListFragmentSubcomponentImpl
      implements FragmentsModule_ContributeSongsListFragment.SongsListFragmentSubcomponent {
    private SongsListFragmentSubcomponentImpl(SongsListFragment instance) {}

    @Override
    public void inject(SongsListFragment instance) {
      injectSongsListFragment(instance);
    }

    /**
     * The android injector is set first, on the base class field, and then the four shared
     * objects: bus, data factory, threading and controller. Every one of these is memoized except
     * the dispatcher, which is new per fragment.
     */
    private SongsListFragment injectSongsListFragment(SongsListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      SongsListFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      SongsListFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      SongsListFragment_MembersInjector.injectAppThreading(
          instance, DaggerAppComponent.this.provideThreadingProvider.get());
      SongsListFragment_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      return instance;
    }
  }

  private final class StoreFragmentSubcomponentImpl
      implements FragmentsModule_ContributeStoreFragment.StoreFragmentSubcomponent {
    private StoreFragmentSubcomponentImpl(StoreFragment instance) {}

    @Override
    public void inject(StoreFragment instance) {
      injectStoreFragment(instance);
    }

    /**
     * Besides a new dispatcher, the store fragment gets only a new Preferences.
     */
    private StoreFragment injectStoreFragment(StoreFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      StoreFragment_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class PlaylistsFragmentSubcomponentImpl
      implements FragmentsModule_ContributePlaylistsFragment.PlaylistsFragmentSubcomponent {
    private PlaylistsFragmentSubcomponentImpl(PlaylistsFragment instance) {}

    @Override
    public void inject(PlaylistsFragment instance) {
      injectPlaylistsFragment(instance);
    }

    /**
     * Receives a new dispatcher and the shared DataFactory, nothing more.
     */
    private PlaylistsFragment injectPlaylistsFragment(PlaylistsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      PlaylistsFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      return instance;
    }
  }

  private final class PlaylistFragmentSubcomponentImpl
      implements FragmentsModule_ContributePlaylistFragment.PlaylistFragmentSubcomponent {
    private PlaylistFragmentSubcomponentImpl(PlaylistFragment instance) {}

    @Override
    public void inject(PlaylistFragment instance) {
      injectPlaylistFragment(instance);
    }

    /**
     * Sets four shared objects after the dispatcher: controller, data factory, bus and threading.
     * These are the same instances SongsListFragment receives.
     */
    private PlaylistFragment injectPlaylistFragment(PlaylistFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      PlaylistFragment_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      PlaylistFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      PlaylistFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      PlaylistFragment_MembersInjector.injectAppThreading(
          instance, DaggerAppComponent.this.provideThreadingProvider.get());
      return instance;
    }
  }

  private final class PlayerFragmentSubcomponentImpl
      implements FragmentsModule_ContributePlayerFragment.PlayerFragmentSubcomponent {
    private PlayerFragmentSubcomponentImpl(PlayerFragment instance) {}

    @Override
    public void inject(PlayerFragment instance) {
      injectPlayerFragment(instance);
    }

    /**
     * The player fragment receives bus, data factory and controller, all shared, after its
     * dispatcher.
     */
    private PlayerFragment injectPlayerFragment(PlayerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      PlayerFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      PlayerFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      PlayerFragment_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      return instance;
    }
  }

  private final class PanelOptionsFragmentSubcomponentImpl
      implements FragmentsModule_ContributePanelOptionsFragment.PanelOptionsFragmentSubcomponent {
    private PanelOptionsFragmentSubcomponentImpl(PanelOptionsFragment instance) {}

    @Override
    public void inject(PanelOptionsFragment instance) {
      injectPanelOptionsFragment(instance);
    }

    /**
     * Mixes shared and per-injection objects: the bus and controller are shared, while the
     * Preferences is new for this fragment.
     */
    private PanelOptionsFragment injectPanelOptionsFragment(PanelOptionsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      PanelOptionsFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      PanelOptionsFragment_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      PanelOptionsFragment_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      return instance;
    }
  }

  private final class MainListFragmentSubcomponentImpl
      implements FragmentsModule_ContributeMainListFragment.MainListFragmentSubcomponent {
    private MainListFragmentSubcomponentImpl(MainListFragment instance) {}

    @Override
    public void inject(MainListFragment instance) {
      injectMainListFragment(instance);
    }

    /**
     * Receives its dispatcher and the shared bus only.
     */
    private MainListFragment injectMainListFragment(MainListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      MainListFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      return instance;
    }
  }

  private final class VisualBeatSettingsFragmentSubcomponentImpl
      implements FragmentsModule_ContributeVisualBeatSettingsFragment.VisualBeatSettingsFragmentSubcomponent {
    private VisualBeatSettingsFragmentSubcomponentImpl(VisualBeatSettingsFragment instance) {}

    @Override
    public void inject(VisualBeatSettingsFragment instance) {
      injectVisualBeatSettingsFragment(instance);
    }

    /**
     * Sets no android injector, unlike most fragments here, so this fragment holds no dispatcher
     * from this component. It receives a new Preferences and the shared HueLightingManager, which
     * may build the PHHueSDK and LightStateController on first use.
     */
    private VisualBeatSettingsFragment injectVisualBeatSettingsFragment(
        VisualBeatSettingsFragment instance) {
      VisualBeatSettingsFragment_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      VisualBeatSettingsFragment_MembersInjector.injectHueLightingManager(
          instance, DaggerAppComponent.this.provideHueLightingMangerProvider.get());
      return instance;
    }
  }

  private final class TransitionsSettingsFragmentSubcomponentImpl
      implements FragmentsModule_ContributeTransitionsSettingsFragment.TransitionsSettingsFragmentSubcomponent {
    private TransitionsSettingsFragmentSubcomponentImpl(TransitionsSettingsFragment instance) {}

    @Override
    public void inject(TransitionsSettingsFragment instance) {
      injectTransitionsSettingsFragment(instance);
    }

    /**
     * Gets only a new Preferences and no android injector.
     */
    private TransitionsSettingsFragment injectTransitionsSettingsFragment(
        TransitionsSettingsFragment instance) {
      TransitionsSettingsFragment_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class MainSettingsFragmentSubcomponentImpl
      implements FragmentsModule_ContributeMainSettingsFragment.MainSettingsFragmentSubcomponent {
    private MainSettingsFragmentSubcomponentImpl(MainSettingsFragment instance) {}

    @Override
    public void inject(MainSettingsFragment instance) {
      injectMainSettingsFragment(instance);
    }

    /**
     * Like the other settings fragments, this one receives no dispatcher, only a new Preferences.
     */
    private MainSettingsFragment injectMainSettingsFragment(MainSettingsFragment instance) {
      MainSettingsFragment_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class MusicPickerFragmentSubcomponentImpl
      implements FragmentsModule_ContributeMusicPickerFragment.MusicPickerFragmentSubcomponent {
    private MusicPickerFragmentSubcomponentImpl(MusicPickerFragment instance) {}

    @Override
    public void inject(MusicPickerFragment instance) {
      injectMusicPickerFragment(instance);
    }

    /**
     * Receives only a dispatcher, which fragments nested in it can use to reach the map entries
     * above.
     */
    private MusicPickerFragment injectMusicPickerFragment(MusicPickerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private final class SongsFromPlaylistFragmentSubcomponentImpl
      implements FragmentsModule_ContributeSongsFromPlaylistFragment.SongsFromPlaylistFragmentSubcomponent {
    private SongsFromPlaylistFragmentSubcomponentImpl(SongsFromPlaylistFragment instance) {}

    @Override
    public void inject(SongsFromPlaylistFragment instance) {
      injectSongsFromPlaylistFragment(instance);
    }

    /**
     * After its dispatcher, it receives the shared bus and DataFactory.
     */
    private SongsFromPlaylistFragment injectSongsFromPlaylistFragment(
        SongsFromPlaylistFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      SongsFromPlaylistFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      SongsFromPlaylistFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      return instance;
    }
  }

  private final class SongListFragmentSubcomponentImpl
      implements FragmentsModule_ContributeSongListFragment.SongListFragmentSubcomponent {
    private SongListFragmentSubcomponentImpl(SongListFragment instance) {}

    @Override
    public void inject(SongListFragment instance) {
      injectSongListFragment(instance);
    }

    /**
     * Gets the same bus and DataFactory as SongsFromPlaylistFragment, plus its own dispatcher.
     */
    private SongListFragment injectSongListFragment(SongListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      SongListFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      SongListFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      return instance;
    }
  }

  private final class FoldersFragmentSubcomponentImpl
      implements FragmentsModule_ContributeFoldersFragment.FoldersFragmentSubcomponent {
    private FoldersFragmentSubcomponentImpl(FoldersFragment instance) {}

    @Override
    public void inject(FoldersFragment instance) {
      injectFoldersFragment(instance);
    }

    /**
     * The helper is passed as a Lazy over the memoized provider, so opening this fragment does not
     * build the helper until the fragment calls get().
     */
    private FoldersFragment injectFoldersFragment(FoldersFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      FoldersFragment_MembersInjector.injectContentResolverHelper(
          instance, DoubleCheck.lazy(DaggerAppComponent.this.provideHelperProvider));
      return instance;
    }
  }

  private final class BpmListFragmentSubcomponentImpl
      implements FragmentsModule_ContributeBpmListFragment.BpmListFragmentSubcomponent {
    private BpmListFragmentSubcomponentImpl(BpmListFragment instance) {}

    @Override
    public void inject(BpmListFragment instance) {
      injectBpmListFragment(instance);
    }

    /**
     * Receives its dispatcher and the shared bus only.
     */
    private BpmListFragment injectBpmListFragment(BpmListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      BpmListFragment_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      return instance;
    }
  }

  private final class EmptySongsFragmentSubcomponentImpl
      implements FragmentsModule_ContributeEmptySongsFragment.EmptySongsFragmentSubcomponent {
    private EmptySongsFragmentSubcomponentImpl(EmptySongsFragment instance) {}

    @Override
    public void inject(EmptySongsFragment instance) {
      injectEmptySongsFragment(instance);
    }

    /**
     * After the dispatcher, it receives a new Preferences and the shared DataFactory.
     */
    private EmptySongsFragment injectEmptySongsFragment(EmptySongsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      EmptySongsFragment_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      EmptySongsFragment_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      return instance;
    }
  }

  private final class SavePlaylistDialogSubcomponentImpl
      implements FragmentsModule_ContributeSavePlaylistDialog.SavePlaylistDialogSubcomponent {
    private SavePlaylistDialogSubcomponentImpl(SavePlaylistDialog instance) {}

    @Override
    public void inject(SavePlaylistDialog instance) {
      injectSavePlaylistDialog(instance);
    }

    /**
     * Dialogs set their injector through DaggerDialogFragment_MembersInjector instead of the
     * fragment one. Then come the shared bus and DataFactory, and a new Preferences.
     */
    private SavePlaylistDialog injectSavePlaylistDialog(SavePlaylistDialog instance) {
      DaggerDialogFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      SavePlaylistDialog_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      SavePlaylistDialog_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      SavePlaylistDialog_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class LoadPlaylistDialogSubcomponentImpl
      implements FragmentsModule_ContributeLoadPlaylistDialog.LoadPlaylistDialogSubcomponent {
    private LoadPlaylistDialogSubcomponentImpl(LoadPlaylistDialog instance) {}

    @Override
    public void inject(LoadPlaylistDialog instance) {
      injectLoadPlaylistDialog(instance);
    }

    /**
     * Receives a dispatcher and a new Preferences.
     */
    private LoadPlaylistDialog injectLoadPlaylistDialog(LoadPlaylistDialog instance) {
      DaggerDialogFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      LoadPlaylistDialog_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class DeletePlaylistDialogSubcomponentImpl
      implements FragmentsModule_ContributeDeletePlaylistDialog.DeletePlaylistDialogSubcomponent {
    private DeletePlaylistDialogSubcomponentImpl(DeletePlaylistDialog instance) {}

    @Override
    public void inject(DeletePlaylistDialog instance) {
      injectDeletePlaylistDialog(instance);
    }

    /**
     * Receives a dispatcher and the shared bus.
     */
    private DeletePlaylistDialog injectDeletePlaylistDialog(DeletePlaylistDialog instance) {
      DaggerDialogFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      DeletePlaylistDialog_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      return instance;
    }
  }

  private final class AlbumListFragmentSubcomponentImpl
      implements FragmentsModule_ContributeAlbumListFragment.AlbumListFragmentSubcomponent {
    private AlbumListFragmentSubcomponentImpl(AlbumListFragment instance) {}

    @Override
    public void inject(AlbumListFragment instance) {
      injectAlbumListFragment(instance);
    }

    /**
     * Receives only a dispatcher. The same holds for the playlist and artist list fragments below.
     */
    private AlbumListFragment injectAlbumListFragment(AlbumListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private final class PlaylistListFragmentSubcomponentImpl
      implements FragmentsModule_ContributePlaylistListFragment.PlaylistListFragmentSubcomponent {
    private PlaylistListFragmentSubcomponentImpl(PlaylistListFragment instance) {}

    @Override
    public void inject(PlaylistListFragment instance) {
      injectPlaylistListFragment(instance);
    }

    /**
     * Receives only a dispatcher, as the album and artist list fragments do.
     */
    private PlaylistListFragment injectPlaylistListFragment(PlaylistListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private final class ArtistListFragmentSubcomponentImpl
      implements FragmentsModule_ContributeArtistsListFragment.ArtistListFragmentSubcomponent {
    private ArtistListFragmentSubcomponentImpl(ArtistListFragment instance) {}

    @Override
    public void inject(ArtistListFragment instance) {
      injectArtistListFragment(instance);
    }

    /**
     * Receives only a dispatcher. Its map key is ArtistListFragment.class, even though its
     * provider field is typed by the Artists-named module subcomponent.
     */
    private ArtistListFragment injectArtistListFragment(ArtistListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private final class PhilipsHueLightsActivitySubcomponentImpl
      implements ActivitiesModule_ContributePhilipsHueLightsActivity.PhilipsHueLightsActivitySubcomponent {
    private PhilipsHueLightsActivitySubcomponentImpl(PhilipsHueLightsActivity instance) {}

    @Override
    public void inject(PhilipsHueLightsActivity instance) {
      injectPhilipsHueLightsActivity(instance);
    }

    /**
     * Every activity impl first sets the color swatches on its FancyActivity base class. This one
     * then sets the shared PHHueSDK and LightStateController, the same objects held by the
     * HueLightingManager.
     */
    private PhilipsHueLightsActivity injectPhilipsHueLightsActivity(
        PhilipsHueLightsActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      PhilipsHueLightsActivity_MembersInjector.injectPhHueSDK(
          instance, DaggerAppComponent.this.providePHHueSDKProvider.get());
      PhilipsHueLightsActivity_MembersInjector.injectLightStateController(
          instance, DaggerAppComponent.this.provideLightStateControllerProvider.get());
      return instance;
    }
  }

  private final class PhilipsHuePushlinkActivitySubcomponentImpl
      implements ActivitiesModule_ContributePhilipsHuePushlinkActivity.PhilipsHuePushlinkActivitySubcomponent {
    private PhilipsHuePushlinkActivitySubcomponentImpl(PhilipsHuePushlinkActivity instance) {}

    @Override
    public void inject(PhilipsHuePushlinkActivity instance) {
      injectPhilipsHuePushlinkActivity(instance);
    }

    /**
     * After the swatches, it receives the shared HueLightingManager. Requesting it the first time
     * builds the SDK, the state controller and a Preferences.
     */
    private PhilipsHuePushlinkActivity injectPhilipsHuePushlinkActivity(
        PhilipsHuePushlinkActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      PhilipsHuePushlinkActivity_MembersInjector.injectHueLightingManager(
          instance, DaggerAppComponent.this.provideHueLightingMangerProvider.get());
      return instance;
    }
  }

  private final class SplyceServiceSubcomponentImpl
      implements ActivitiesModule_ContributeSplyceService.SplyceServiceSubcomponent {
    private SplyceServiceSubcomponentImpl(SplyceService instance) {}

    @Override
    public void inject(SplyceService instance) {
      injectSplyceService(instance);
    }

    /**
     * The service gets no swatches and no android injector. It receives the shared
     * HueLightingManager, MixerController and DataFactory, so it works with the same objects as
     * the activities and fragments.
     */
    private SplyceService injectSplyceService(SplyceService instance) {
      SplyceService_MembersInjector.injectHueLightingManager(
          instance, DaggerAppComponent.this.provideHueLightingMangerProvider.get());
      SplyceService_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      SplyceService_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      return instance;
    }
  }

  private final class MusicChooserActivitySubcomponentImpl
      implements ActivitiesModule_ContributeMusicChooserActivity.MusicChooserActivitySubcomponent {
    private MusicChooserActivitySubcomponentImpl(MusicChooserActivity instance) {}

    @Override
    public void inject(MusicChooserActivity instance) {
      injectMusicChooserActivity(instance);
    }

    /**
     * Receives the shared swatches, DataFactory and threading, along with a new Preferences.
     */
    private MusicChooserActivity injectMusicChooserActivity(MusicChooserActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      MusicChooserActivity_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      MusicChooserActivity_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      MusicChooserActivity_MembersInjector.injectAppThreading(
          instance, DaggerAppComponent.this.provideThreadingProvider.get());
      return instance;
    }
  }

  private final class ShareActivitySubcomponentImpl
      implements ActivitiesModule_ContributeShareActivity.ShareActivitySubcomponent {
    private ShareActivitySubcomponentImpl(ShareActivity instance) {}

    @Override
    public void inject(ShareActivity instance) {
      injectShareActivity(instance);
    }

    /**
     * Receives the shared swatches and a new Preferences.
     */
    private ShareActivity injectShareActivity(ShareActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      ShareActivity_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class MainActivitySubcomponentImpl
      implements ActivitiesModule_ContributeMainActivity.MainActivitySubcomponent {
    private MainActivitySubcomponentImpl(MainActivity instance) {}

    @Override
    public void inject(MainActivity instance) {
      injectMainActivity(instance);
    }

    /**
     * Sets six fields: the swatches on the base class, then controller, data factory, a new
     * Preferences, bus and threading. All except the Preferences are the same instances used
     * elsewhere in the component.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      MainActivity_MembersInjector.injectController(
          instance, DaggerAppComponent.this.mixerControllerProvider.get());
      MainActivity_MembersInjector.injectDataFactory(
          instance, DaggerAppComponent.this.provideDataFactoryProvider.get());
      MainActivity_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      MainActivity_MembersInjector.injectBus(
          instance, DaggerAppComponent.this.provideBusHelperProvider.get());
      MainActivity_MembersInjector.injectThreading(
          instance, DaggerAppComponent.this.provideThreadingProvider.get());
      return instance;
    }
  }

  private final class AboutActivitySubcomponentImpl
      implements ActivitiesModule_ContributeAboutActivity.AboutActivitySubcomponent {
    private AboutActivitySubcomponentImpl(AboutActivity instance) {}

    @Override
    public void inject(AboutActivity instance) {
      injectAboutActivity(instance);
    }

    /**
     * Receives only the shared swatches. The same is true for the settings, tutorial, load
     * playlist, store and playlist activities below.
     */
    private AboutActivity injectAboutActivity(AboutActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  private final class MainSettingsActivitySubcomponentImpl
      implements ActivitiesModule_ContributeMainSettingsActivity.MainSettingsActivitySubcomponent {
    private MainSettingsActivitySubcomponentImpl(MainSettingsActivity instance) {}

    @Override
    public void inject(MainSettingsActivity instance) {
      injectMainSettingsActivity(instance);
    }

    /**
     * Receives only the base class swatches. The settings fragments it may host are injected
     * through their own entries in the dispatcher map.
     */
    private MainSettingsActivity injectMainSettingsActivity(MainSettingsActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  private final class TutorialActivitySubcomponentImpl
      implements ActivitiesModule_ContributeTutorialActivity.TutorialActivitySubcomponent {
    private TutorialActivitySubcomponentImpl(TutorialActivity instance) {}

    @Override
    public void inject(TutorialActivity instance) {
      injectTutorialActivity(instance);
    }

    /**
     * Receives only the shared color swatches.
     */
    private TutorialActivity injectTutorialActivity(TutorialActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  private final class LoadPlaylistActivitySubcomponentImpl
      implements ActivitiesModule_ContributeLoadPlaylistActivity.LoadPlaylistActivitySubcomponent {
    private LoadPlaylistActivitySubcomponentImpl(LoadPlaylistActivity instance) {}

    @Override
    public void inject(LoadPlaylistActivity instance) {
      injectLoadPlaylistActivity(instance);
    }

    /**
     * Receives only the swatches. It is a separate map key from LoadPlaylistDialog, which has its
     * own subcomponent.
     */
    private LoadPlaylistActivity injectLoadPlaylistActivity(LoadPlaylistActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  private final class StoreActivitySubcomponentImpl
      implements ActivitiesModule_ContributeStoreActivity.StoreActivitySubcomponent {
    private StoreActivitySubcomponentImpl(StoreActivity instance) {}

    @Override
    public void inject(StoreActivity instance) {
      injectStoreActivity(instance);
    }

    /**
     * Receives only the swatches. StoreFragment is injected separately and receives its own
     * Preferences.
     */
    private StoreActivity injectStoreActivity(StoreActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  private final class PhilipsHueConfigurationActivitySubcomponentImpl
      implements ActivitiesModule_ContributePhilipsHueConfigurationActivity.PhilipsHueConfigurationActivitySubcomponent {
    private PhilipsHueConfigurationActivitySubcomponentImpl(
        PhilipsHueConfigurationActivity instance) {}

    @Override
    public void inject(PhilipsHueConfigurationActivity instance) {
      injectPhilipsHueConfigurationActivity(instance);
    }

    /**
     * After the swatches, it receives the shared HueLightingManager and PHHueSDK and a new
     * Preferences, so its Preferences object differs from the manager's.
     */
    private PhilipsHueConfigurationActivity injectPhilipsHueConfigurationActivity(
        PhilipsHueConfigurationActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      PhilipsHueConfigurationActivity_MembersInjector.injectHueLightingManager(
          instance, DaggerAppComponent.this.provideHueLightingMangerProvider.get());
      PhilipsHueConfigurationActivity_MembersInjector.injectPhHueSDK(
          instance, DaggerAppComponent.this.providePHHueSDKProvider.get());
      PhilipsHueConfigurationActivity_MembersInjector.injectPreferences(
          instance, DaggerAppComponent.this.getPreferences());
      return instance;
    }
  }

  private final class PlaylistActivitySubcomponentImpl
      implements ActivitiesModule_ContributePlaylistActivity.PlaylistActivitySubcomponent {
    private PlaylistActivitySubcomponentImpl(PlaylistActivity instance) {}

    @Override
    public void inject(PlaylistActivity instance) {
      injectPlaylistActivity(instance);
    }

    /**
     * Receives only the shared color swatches.
     */
    private PlaylistActivity injectPlaylistActivity(PlaylistActivity instance) {
      FancyActivity_MembersInjector.injectColorSwatches(
          instance, DaggerAppComponent.this.provideColorSwatchesProvider.get());
      return instance;
    }
  }

  /**
   * Collects module instances before construction. Each setter returns the builder for chaining,
   * and calling a setter twice keeps the last value.
   */
  public static final class Builder {
    private InjectingApplicationModule injectingApplicationModule;

    private PersistenceModule persistenceModule;

    private CommunicationModule communicationModule;

    private Builder() {}

    /**
     * This module is the only one build() requires. A null argument throws NullPointerException
     * right away instead of when the component is built.
     */
    public Builder injectingApplicationModule(InjectingApplicationModule injectingApplicationModule) {
      this.injectingApplicationModule = Preconditions.checkNotNull(injectingApplicationModule);
      return this;
    }

    /**
     * Optional. If it is never set, build() creates a default PersistenceModule, which then
     * supplies the database name, preferences, helper and swatches.
     */
    public Builder persistenceModule(PersistenceModule persistenceModule) {
      this.persistenceModule = Preconditions.checkNotNull(persistenceModule);
      return this;
    }

    /**
     * Optional. If it is never set, build() uses a new CommunicationModule to provide the bus.
     */
    public Builder communicationModule(CommunicationModule communicationModule) {
      this.communicationModule = Preconditions.checkNotNull(communicationModule);
      return this;
    }

    /**
     * Only null-checks its argument and keeps nothing. The threading provider is built without a
     * module instance, so passing a module here does not change which AppThreading is produced.
     */
    @Deprecated
    public Builder threadingModule(ThreadingModule threadingModule) {
      Preconditions.checkNotNull(threadingModule);
      return this;
    }

    /**
     * Checks the required module, fills in the two optional ones with defaults, and builds the
     * component. Each call returns a new component, so calling it twice yields separate graphs
     * whose memoized objects are not shared.
     */
    public AppComponent build() {
      // Throws IllegalStateException naming InjectingApplicationModule when that setter was not
      // called. There is no default for it, unlike the other two modules.
      Preconditions.checkBuilderRequirement(injectingApplicationModule, InjectingApplicationModule.class);
      // Assigning the default back into the builder means a second build() call reuses this same
      // PersistenceModule instance.
      if (persistenceModule == null) {
        this.persistenceModule = new PersistenceModule();
      }
      // As with persistence, the default is stored in the builder, so repeated builds share one
      // CommunicationModule instance but still get separate memoized buses.
      if (communicationModule == null) {
        this.communicationModule = new CommunicationModule();
      }
      // The modules are passed in the order the constructor expects: application, persistence,
      // communication.
      return new DaggerAppComponent(injectingApplicationModule, persistenceModule, communicationModule);
    }
  }
}
