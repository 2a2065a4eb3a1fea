/*
 * Registers each screen and the background service with Dagger's Android injection, so each of
 * them can receive its dependencies from the app graph. For each abstract method marked with
 * @ContributesAndroidInjector, Dagger generates a subcomponent and an injector factory for the
 * returned type, and app code never calls these methods. The module reaches the graph through
 * AndroidModule, where AndroidInjectionModule provides the map that holds these factories.
 */
package com.inqbarna.splyce.dagger

import com.inqbarna.splyce.MainActivity
import com.inqbarna.splyce.menuchooser.MusicChooserActivity
import com.inqbarna.splyce.music.SplyceService
import com.inqbarna.splyce.philipshue.PhilipsHueConfigurationActivity
import com.inqbarna.splyce.philipshue.PhilipsHueLightsActivity
import com.inqbarna.splyce.philipshue.PhilipsHuePushlinkActivity
import com.inqbarna.splyce.preferences.AboutActivity
import com.inqbarna.splyce.preferences.MainSettingsActivity
import com.inqbarna.splyce.preferences.TutorialActivity
import com.inqbarna.splyce.share.ShareActivity
import com.inqbarna.splyce.songslist.LoadPlaylistActivity
import com.inqbarna.splyce.songslist.PlaylistActivity
import com.inqbarna.splyce.store.StoreActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface ActivitiesModule {

  /**
   * Injectors are looked up by the exact class of the instance. A class left off this list fails
   * at its injection call because no factory is bound for it.
   */
  @ContributesAndroidInjector
  fun contributePhilipsHuePushlinkActivity(): PhilipsHuePushlinkActivity

  @ContributesAndroidInjector
  fun contributePhilipsHueLightsActivity(): PhilipsHueLightsActivity

  @ContributesAndroidInjector
  fun contributePhilipsHueConfigurationActivity(): PhilipsHueConfigurationActivity

  @ContributesAndroidInjector
  fun contributeMainActivity(): MainActivity

  @ContributesAndroidInjector
  fun contributePlaylistActivity(): PlaylistActivity

  @ContributesAndroidInjector
  fun contributeMusicChooserActivity(): MusicChooserActivity

  @ContributesAndroidInjector
  fun contributeMainSettingsActivity(): MainSettingsActivity

  @ContributesAndroidInjector
  fun contributeStoreActivity(): StoreActivity

  @ContributesAndroidInjector
  fun contributeAboutActivity(): AboutActivity

  @ContributesAndroidInjector
  fun contributeTutorialActivity(): TutorialActivity

  @ContributesAndroidInjector
  fun contributeLoadPlaylistActivity(): LoadPlaylistActivity

  @ContributesAndroidInjector
  fun contributeShareActivity(): ShareActivity

  /**
   * A service gets its own subcomponent in the same way as the activities above.
   */
  @ContributesAndroidInjector
  fun contributeSplyceService(): SplyceService

}
