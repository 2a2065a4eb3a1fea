/*
 * Registers injectors for types that are neither screens nor the service: receivers, a tracks
 * adapter, row classes, notification managers, a model class and a loader. Each entry is keyed by
 * its exact return type.
 */
package com.inqbarna.splyce.dagger

import com.inqbarna.splyce.adapters.MyTracksAdapter
import com.inqbarna.splyce.menuchooser.utils.TracksLoader
import com.inqbarna.splyce.model.Track
import com.inqbarna.splyce.music.HeadsetUnpluggedIntentReceiver
import com.inqbarna.splyce.notification.MediaButtonReceiver
import com.inqbarna.splyce.notification.MusicNotificationManagerImplV14
import com.inqbarna.splyce.notification.MusicNotificationManagerImplV21
import com.inqbarna.splyce.ui.RepeatRow
import com.inqbarna.splyce.ui.TrackRow
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
interface Other {

  @ContributesAndroidInjector
  fun contributeMediaButtonReceiver(): MediaButtonReceiver

  @ContributesAndroidInjector
  fun contributeMyTracksAdapter(): MyTracksAdapter

  @ContributesAndroidInjector
  fun contributeRepeatRow(): RepeatRow

  @ContributesAndroidInjector
  fun contributeTrackRow(): TrackRow

  @ContributesAndroidInjector
  fun contributeHeadsetUnpluggedIntentReceiver(): HeadsetUnpluggedIntentReceiver

  /**
   * The two notification manager classes each need an entry, because an injector bound to one
   * class does not serve another.
   */
  @ContributesAndroidInjector
  fun contributeMusicNotificationManagerImplV14(): MusicNotificationManagerImplV14

  /**
   * Only the return type matters here, so the generic method name does not change which class gets
   * injected.
   */
  @ContributesAndroidInjector
  fun contributesInjector(): MusicNotificationManagerImplV21

  @ContributesAndroidInjector
  fun contributeTrack(): Track

  @ContributesAndroidInjector
  fun contributeTracksLoader(): TracksLoader
}
