/*
 * Registers an injector for each fragment and dialog class that takes dependencies from the app
 * graph. Each @ContributesAndroidInjector method makes Dagger generate a subcomponent keyed by its
 * return type. This module is included in AndroidModule next to ActivitiesModule, not inside any
 * activity's subcomponent. As a result, these fragment subcomponents are children of the component
 * that includes AndroidModule, and they cannot see bindings that exist only in an activity
 * subcomponent. A fragment class missing here has no injector factory, so its injection call
 * fails.
 */
package com.inqbarna.splyce.dagger

import com.inqbarna.splyce.EmptySongsFragment
import com.inqbarna.splyce.dialogs.DeletePlaylistDialog
import com.inqbarna.splyce.dialogs.LoadPlaylistDialog
import com.inqbarna.splyce.dialogs.SavePlaylistDialog
import com.inqbarna.splyce.menuchooser.AlbumListFragment
import com.inqbarna.splyce.menuchooser.ArtistListFragment
import com.inqbarna.splyce.menuchooser.BpmListFragment
import com.inqbarna.splyce.menuchooser.MusicPickerFragment
import com.inqbarna.splyce.menuchooser.PlaylistListFragment
import com.inqbarna.splyce.menuchooser.SongListFragment
import com.inqbarna.splyce.menuchooser.SongsFromPlaylistFragment
import com.inqbarna.splyce.menuchooser.folders.FoldersFragment
import com.inqbarna.splyce.preferences.MainSettingsFragment
import com.inqbarna.splyce.preferences.TransitionsSettingsFragment
import com.inqbarna.splyce.preferences.VisualBeatSettingsFragment
import com.inqbarna.splyce.songslist.MainListFragment
import com.inqbarna.splyce.songslist.PanelOptionsFragment
import com.inqbarna.splyce.songslist.PlayerFragment
import com.inqbarna.splyce.songslist.PlaylistFragment
import com.inqbarna.splyce.songslist.PlaylistsFragment
import com.inqbarna.splyce.songslist.SongsListFragment
import com.inqbarna.splyce.store.StoreFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface FragmentsModule {

  @ContributesAndroidInjector
  fun contributeSongsFromPlaylistFragment(): SongsFromPlaylistFragment

  @ContributesAndroidInjector
  fun contributePanelOptionsFragment(): PanelOptionsFragment

  @ContributesAndroidInjector
  fun contributeStoreFragment(): StoreFragment

  /**
   * Dialog classes need entries of their own. An entry for their host or for a base class does not
   * cover them, because lookup uses the exact class.
   */
  @ContributesAndroidInjector
  fun contributeSavePlaylistDialog(): SavePlaylistDialog

  @ContributesAndroidInjector
  fun contributeSongListFragment(): SongListFragment

  @ContributesAndroidInjector
  fun contributeMusicPickerFragment(): MusicPickerFragment

  @ContributesAndroidInjector
  fun contributeBpmListFragment(): BpmListFragment

  @ContributesAndroidInjector
  fun contributeVisualBeatSettingsFragment(): VisualBeatSettingsFragment

  @ContributesAndroidInjector
  fun contributeMainSettingsFragment(): MainSettingsFragment

  @ContributesAndroidInjector
  fun contributeTransitionsSettingsFragment(): TransitionsSettingsFragment

  @ContributesAndroidInjector
  fun contributePlaylistListFragment(): PlaylistListFragment

  /**
   * The method name does not affect injection. Only the return type decides which class this
   * injector serves, so ArtistListFragment is the key here.
   */
  @ContributesAndroidInjector
  fun contributeArtistsListFragment(): ArtistListFragment

  @ContributesAndroidInjector
  fun contributeAlbumListFragment(): AlbumListFragment

  /**
   * The folders fragment lives in a subpackage but is registered the same way. Package location
   * has no effect on injector lookup.
   */
  @ContributesAndroidInjector
  fun contributeFoldersFragment(): FoldersFragment

  @ContributesAndroidInjector
  fun contributeEmptySongsFragment(): EmptySongsFragment

  @ContributesAndroidInjector
  fun contributeSongsListFragment(): SongsListFragment

  @ContributesAndroidInjector
  fun contributePlaylistFragment(): PlaylistFragment

  @ContributesAndroidInjector
  fun contributePlaylistsFragment(): PlaylistsFragment

  @ContributesAndroidInjector
  fun contributePlayerFragment(): PlayerFragment

  @ContributesAndroidInjector
  fun contributeLoadPlaylistDialog(): LoadPlaylistDialog

  @ContributesAndroidInjector
  fun contributeDeletePlaylistDialog(): DeletePlaylistDialog

  /**
   * Adding a fragment means adding a method here with the new class as its return type.
   */
  @ContributesAndroidInjector
  fun contributeMainListFragment(): MainListFragment
}
