/*
 * Hosts the main screen: one container that swaps between a loading view, the track list and an
 * empty view, driven by the small `CurrentState` machine. The state changes from two inputs:
 * track-count updates from the mixer controller (its data-set observer and the mixer reaching
 * `Ready`), and `LoadingTracksEvent` posts on the Otto bus. Each real state change pushes a
 * request into a subject that is debounced for 200 ms on the main scheduler before the fragment is
 * swapped. The activity also loads a playlist named in its intent, adds tracks returned by the
 * music chooser, and fades a beat indicator view from beat-position callbacks.
 */
package com.inqbarna.splyce

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import butterknife.BindView
import butterknife.ButterKnife
import com.inqbarna.soundlib.automixer.AutoMixer
import com.inqbarna.soundlib.automixer.Transition
import com.inqbarna.splyce.analytics.AnalyticsWrapper
import com.inqbarna.splyce.analytics.InstalledAppsVerifier
import com.inqbarna.splyce.analytics.InstalledMusicAppsLoader
import com.inqbarna.splyce.constant.Analytics
import com.inqbarna.splyce.dagger.AppThreading
import com.inqbarna.splyce.dagger.DataFactory
import com.inqbarna.splyce.events.LoadingTracksEvent
import com.inqbarna.splyce.events.OptionsPanelToggleEvent
import com.inqbarna.splyce.menuchooser.ChooserInitState
import com.inqbarna.splyce.menuchooser.MusicChooserActivity
import com.inqbarna.splyce.model.Track
import com.inqbarna.splyce.model.utils.Methods
import com.inqbarna.splyce.music.MixerController
import com.inqbarna.splyce.music.SplyceService
import com.inqbarna.splyce.music.TrackPlayInfo
import com.inqbarna.splyce.music.observer.IBeatPositionListener
import com.inqbarna.splyce.music.observer.IMixerListener
import com.inqbarna.splyce.preferences.MainSettingsActivity
import com.inqbarna.splyce.preferences.Preferences
import com.inqbarna.splyce.preferences.TutorialActivity
import com.inqbarna.splyce.songslist.SongsListFragment
import com.inqbarna.splyce.utils.selfDispose
import com.inqbarna.splyce.utils.setupSerialDisposable
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import timber.log.Timber

class MainActivity : FancyActivity() {
    companion object {
        /**
         * Request code for the chooser started by `add()`; `onActivityResult` matches on it.
         */
        const val CHOOSE_SONGS = 444

        const val ACTION_LOAD_PLAYLIST = "MainActivity.LOAD_PLAYLIST"
        private const val EXTRA_PLAYLIST_ID = "MainActivity.EXTRA_PLAYLIST_ID"

        const val TAG = "MainActivity"
        @JvmStatic
        fun getCallingIntent(ctxt: Context, playlistId: Long): Intent {
            val intent = Intent(ctxt, MainActivity::class.java)
            intent.action = ACTION_LOAD_PLAYLIST
            // CLEAR_TOP with SINGLE_TOP reuses a running instance at the top of the stack, so the
            // playlist arrives through `onNewIntent` and `processIntent` instead of in a new
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId)
            return intent
        }
    }

    @BindView(R.id.visualBeat)
    @JvmField
    var visualBeat: View? = null

    /**
     * Holds the playlist-loading subscription made in `processIntent`, created on first use.
     */
    private val disposable by lazy {
        setupSerialDisposable()
    }

    /**
     * Fragment-swap requests; only the `true` emission matters, and the debouncer collapses bursts
     * into one swap.
     */
    private val loadFragmentRequestSubject = PublishSubject.create<Boolean>()

    /**
     * Loading and DisplayTracks carry the last known track count, so a finished load can choose
     * between the list and the empty view without asking the controller again.
     */
    sealed class CurrentState {
        data class Loading(val trackCount: Int): CurrentState()
        data class DisplayTracks(val trackCount: Int): CurrentState()
        object EmptyTracks: CurrentState()
    }

    @Inject
    lateinit var bus: Bus

    @Inject
    lateinit var controller: MixerController

    @Inject
    lateinit var dataFactory: DataFactory

    @Inject
    lateinit var threading: AppThreading

    private var hideSettings = false

    @Inject
    lateinit var preferences: Preferences

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            updateTrackCount()
        }
    }

    /**
     * The observable delegate compares data-class values, so `DisplayTracks(3)` to
     * `DisplayTracks(4)` also requests a swap; `replaceCurrentFragment` then returns early because
     * the same fragment is already shown.
     */
    private var currentState: CurrentState by Delegates.observable<CurrentState>(CurrentState.EmptyTracks) {
        _, oldValue, newValue ->
        if (oldValue != newValue) {
            loadFragments()
        }
    }

    /**
     * Refreshes the count while keeping the current mode: Loading(2) with 5 tracks becomes
     * Loading(5); EmptyTracks leaves only once tracks exist, e.g. 3 tracks gives DisplayTracks(3).
     * DisplayTracks is never turned back into EmptyTracks here, even at 0 tracks.
     */
    private fun updateTrackCount() {
        val numTracks = controller.getAllTracks(false).size

        currentState = when(currentState) {
            is CurrentState.Loading -> CurrentState.Loading(numTracks)
            is CurrentState.DisplayTracks -> CurrentState.DisplayTracks(numTracks)
            CurrentState.EmptyTracks -> {
                if (numTracks == 0) currentState else CurrentState.DisplayTracks(numTracks)
            }
        }
    }

    private fun setupLoadFragmentDebouncer() {
        // `serialize()` makes `onNext` calls from any thread safe to merge, and `debounce` fires
        // only after 200 ms without a new request, on the main scheduler, where fragment
        // transactions must run.
        val debounceDisposable: Disposable = loadFragmentRequestSubject.serialize()
                .debounce(200, TimeUnit.MILLISECONDS, threading.mainScheduler)
                .subscribe {
                    loadFragmentsDebounced()
                }
        selfDispose(debounceDisposable)
    }

    /**
     * Only the mixer reaching `Ready` matters here; it refreshes the track count. The other
     * callbacks are empty.
     */
    private val mixerListener : IMixerListener = object : IMixerListener {
        override fun onPlayPauseStateChanged(isPlaying: Boolean) {}

        override fun onTransitionEnded(transition: Transition, exitTrack: TrackPlayInfo?, enterTrack: TrackPlayInfo?) {
        }

        override fun onCurrentTrackChanged(currentTrackInfo: TrackPlayInfo) {}

        override fun onNextTrackRequested(track: Track) {}

        override fun onMixerStateChange(state: AutoMixer.AutoMixerState) {
            when (state) {
                AutoMixer.AutoMixerState.Ready -> updateTrackCount()
                else -> {}
            }
        }

        override fun onTransitionStarted(transition: Transition, exitTrack: TrackPlayInfo, enterTrack: TrackPlayInfo) {
        }

        override fun onBackgroundState(isInBackground: Boolean) {}
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Within each beat the indicator is faded out (alpha 0) for the first third and shown at alpha
     * 0.6 for the rest, including exactly on the beat.
     */
    private val beatPositionListener = object : IBeatPositionListener {
        override fun onBeatPositionChanged(beatPositionValue: Double) {
            // The fractional part of the position: 2.25 gives 0.25 (alpha 0), 2.5 gives 0.5 (alpha
            // 0.6), and -1.25 gives ceil(1.25) - 1.25 = 0.75 (alpha 0.6).
            val fraction = if (beatPositionValue < 0) {
                Math.abs(beatPositionValue).let {
                    Math.ceil(it) - it
                }
            } else {
                beatPositionValue - Math.floor(beatPositionValue)
            }
            if (fraction >= 0.33f || fraction == 0.0) {
                flashOffVisualBeat()
            } else {
                flashOnVisualBeat()
            }
        }

        override fun onStop() {
            cancelVisualBeat()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)


        // Must run before the first `loadFragments()` below: a PublishSubject drops items sent
        // before anyone subscribes, so an earlier request would be lost.
        setupLoadFragmentDebouncer()
        bus.register(this)

        startService(Intent(this, SplyceService::class.java))

        if (!preferences.analyticsEventSent(Analytics.EVENT_HAS_APPS)) {
            // The installed-apps check runs only until its analytics event is recorded as sent;
            // `onLoadFinished` sets that flag.
            supportLoaderManager.initLoader(0, savedInstanceState, installedAppsLoader)
        }

        if (preferences.firstRunDate <= 0) {
            preferences.firstRunDate = System.currentTimeMillis()
        }

        if (!preferences.tutorialShown()) {
            preferences.setTutorialShown(true)

            startActivity(TutorialActivity.getCallingIntent(this))
        }

        if (preferences.isFirstRun) {
            preferences.setFirstRun(false)
            // On the first run the empty view is built with `getInstance(false)`; this must be set
            // before `loadFragments()` below, which creates that fragment.
            hideSettings = true
        }

        // On recreation the fragment manager restores the shown fragment itself, and the intent
        // was handled already.
        if (savedInstanceState == null) {
            // `currentState` starts as EmptyTracks, so this first request shows the empty view
            // until a count update or loading event changes the state.
            loadFragments()
            processIntent()
        }

        // From here on, every controller data change recounts the tracks through
        // `updateTrackCount`.
        controller.registerObserver(observer)
    }

    override fun onResume() {
        super.onResume()
        // Recheck the tracks on each resume and notify, which also recounts them through the
        // registered observer.
        controller.checkIfTracksStillExist()
        controller.notifyDataSetChanged()

        // The beat indicator is only driven when the screen-brightness preference is on; `onPause`
        // removes the listener either way.
        if (preferences.screenBrightness())
            controller.addBeatPositionListener(beatPositionListener)

        controller.addAutoMixerListener(mixerListener)

    }

    override fun onPause() {
        super.onPause()
        controller.removeBeatPositionListener(beatPositionListener)
        // Hides the indicator so it does not stay visible while no beat callbacks arrive.
        cancelVisualBeat()
        controller.removeAutoMixerListener(mixerListener)

    }

    override fun onDestroy() {
        controller.unregisterObserver(observer)
        bus.unregister(this)
        super.onDestroy()
        // Chooser state is cleared only when the activity is really finishing, not when it is
        // destroyed for a configuration change.
        if (isFinishing) {
            ChooserInitState().clear()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so `processIntent` reads the new action and extras rather
        // than the ones the activity was launched with.
        setIntent(intent)

        processIntent()
    }

    private fun processIntent() {
        val intent = intent
        if (ACTION_LOAD_PLAYLIST == intent.action) {
            val playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, -1)
            // A missing extra reads as -1, and non-positive ids are ignored.
            if (playlistId > 0) {
                // Switches the screen to Loading; `doAfterTerminate` below posts the matching
                // `false` whether the load succeeds, finds nothing or fails.
                bus.post(LoadingTracksEvent(true))

                val playlistDisposable: Disposable = Maybe.create<List<Long>> {
                            val foundIds = dataFactory.findTracks(Track.PlaylistTracksFinder(playlistId))
                            // No tracks in the playlist completes the Maybe empty, so `subscribe`
                            // is never called and the current tracks are kept.
                            if (foundIds == null || foundIds.isEmpty()) {
                                it.onComplete()
                            } else {
                                val trackIds = foundIds.map {
                                    it.id
                                }
                                it.onSuccess(trackIds)
                            }
                        }
                        .concatMap {
                            // Turns the ids into tracks; `subscribeOn` keeps the lookup and this
                            // conversion off the main thread.
                            Methods.idsToTracks(dataFactory, it).toMaybe()
                        }
                        .subscribeOn(threading.backgroundScheduler)
                        .observeOn(threading.mainScheduler)
                        .doAfterTerminate {
                            bus.post(LoadingTracksEvent(false))
                        }
                        .subscribe {
                            if (it.isNotEmpty()) {
                                // The playlist replaces the current tracks rather than being
                                // appended, unlike the chooser result in `onActivityResult`.
                                this.controller.replaceTracks(it)
                                this.controller.analyzeCurrentPlaylist()
                            }
                        }
                // The subscription is kept in the activity's `disposable` holder.
                disposable.set(playlistDisposable)
            }
        }
    }

    private fun replaceCurrentFragment(provider: FragmentProvider) {
        val manager = supportFragmentManager

        val existing = manager.findFragmentById(R.id.container)
        // Looks the fragment up by tag first so a previously detached instance is reattached; the
        // factory is used only when none exists yet.
        val newFragment = manager.findFragmentByTag(provider.fragmentTag) ?: provider.fragmentProvider()

        if (newFragment == existing)
            return

        val tx = manager.beginTransaction()
        if (existing != null) {
            // Detaching instead of removing keeps the old fragment in the manager under its tag,
            // so a later switch back finds and reattaches it.
            tx.detach(existing)
        }

        if (newFragment.isDetached) {
            tx.attach(newFragment)
        } else {
            tx.add(R.id.container, newFragment, provider.fragmentTag)
        }

        // Allowing state loss lets a debounced swap that arrives after state has been saved still
        // commit rather than throw.
        tx.commitAllowingStateLoss()
    }

    private fun loadFragments() {
        loadFragmentRequestSubject.onNext(true)
    }

    private fun loadFragmentsDebounced() {
        // A debounced request can arrive after the activity has started finishing; fragment
        // transactions are skipped then.
        if (isDestroyed || isFinishing)
            return

        when (currentState) {
            is CurrentState.Loading -> {
                // The toolbar is visible only while the track list is shown; Loading and
                // EmptyTracks hide it.
                toolbar?.visibility = View.INVISIBLE
                replaceCurrentFragment(FragmentProvider("com.inqbarna.splyce.LoadingFragment.TAG") {
                    LoadingFragment.getInstance()
                })
            }

            is CurrentState.DisplayTracks -> {
                toolbar?.visibility = View.VISIBLE
                replaceCurrentFragment(FragmentProvider(SongsListFragment.TAG) {
                    SongsListFragment.newInstance()
                })
            }

            CurrentState.EmptyTracks -> {
                toolbar?.visibility = View.INVISIBLE
                replaceCurrentFragment(FragmentProvider(EmptySongsFragment.TAG) {
                    EmptySongsFragment.getInstance(!hideSettings)
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            CHOOSE_SONGS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing or wrongly typed extra becomes an empty list, and then nothing is
                    // loaded.
                    val tracksAdded : ArrayList<Long> = data?.getSerializableExtra(MusicChooserActivity.EXTRA_TRACKS) as? ArrayList<Long> ?: ArrayList()
                    if (tracksAdded.isNotEmpty()) {
                        bus.post(LoadingTracksEvent(true))
                        Methods.idsToTracks(dataFactory, tracksAdded)
                                .subscribeOn(threading.backgroundScheduler)
                                .observeOn (threading.mainScheduler)
                                .subscribe { tracks ->

                                    if (tracks.isNotEmpty()) {
                                        // Chosen tracks are appended to the current ones and the
                                        // playlist is analyzed again.
                                        controller.addTracks(tracks)
                                        controller.analyzeCurrentPlaylist()
                                    }

                                    // Loading ends only inside this success callback; if the id
                                    // lookup fails, no `false` event is posted and the Loading
                                    // state is not ended by this code.
                                    bus.post(LoadingTracksEvent(false))
                                }
                    }

                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add -> {
                add()
                true
            }
            R.id.settings -> {
                settings()
                true
            }
            R.id.panel -> {
                // The options panel is toggled through the bus rather than directly, so whichever
                // subscriber owns the panel handles it.
                bus.post(OptionsPanelToggleEvent())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun add() {
        startActivityForResult(MusicChooserActivity.Builder(this).buildCallingIntent(), CHOOSE_SONGS)
    }

    private fun settings() {
        startActivity(MainSettingsActivity.getCallingIntent(this))
    }

    private fun cancelVisualBeat() {
        visualBeat?.visibility = View.GONE
    }

    /**
     * Inside the first third of a beat: makes the view visible if needed and sets alpha to 0. The
     * `takeIf` checks skip redundant property writes on each beat callback.
     */
    private fun flashOnVisualBeat() {
        val beatView = visualBeat ?: return
        beatView.takeIf { !it.isShown }?.apply {
            visibility = View.VISIBLE
        }
        beatView.takeIf { it.alpha != 0f }?.apply {
            alpha = 0.0f
        }
    }

    /**
     * For the rest of the beat: makes the view visible if needed and sets alpha to 0.6.
     */
    private fun flashOffVisualBeat() {
        val beatView = visualBeat ?: return
        beatView.takeIf { !it.isShown }?.apply {
            visibility = View.VISIBLE
        }
        beatView.takeIf { it.alpha != 0.6f }?.apply {
            alpha = 0.6f
        }
    }

    /**
     * Pairs the fragment-manager tag with a factory that is called only when no fragment with that
     * tag exists.
     */
    private class FragmentProvider(val fragmentTag: String, val fragmentProvider: () -> Fragment)

    private val installedAppsLoader = object : LoaderManager.LoaderCallbacks<InstalledAppsVerifier> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<InstalledAppsVerifier> {
            return InstalledMusicAppsLoader(this@MainActivity)
        }

        override fun onLoadFinished(loader: Loader<InstalledAppsVerifier>, data: InstalledAppsVerifier) {
            // Records which of the four music apps are installed as strings in a single analytics
            // event.
            AnalyticsWrapper.logEvent(Analytics.EVENT_HAS_APPS, HashMap<String, String>().apply {
                put(Analytics.PARAM_SPOTIFY, data.hasAppAsString(InstalledAppsVerifier.SPOTIFY))
                put(Analytics.PARAM_DEEZER, data.hasAppAsString(InstalledAppsVerifier.DEEZER))
                put(Analytics.PARAM_BEATS_MUSIC, data.hasAppAsString(InstalledAppsVerifier.BEATS_MUSIC))
                put(Analytics.PARAM_PANDORA, data.hasAppAsString(InstalledAppsVerifier.PANDORA))
            })
            preferences.setAnalyticsEventSent(Analytics.EVENT_HAS_APPS, true)
        }

        override fun onLoaderReset(loader: Loader<InstalledAppsVerifier>) {

        }
    }

    @Subscribe
    fun loading(event: LoadingTracksEvent) {
        Timber.tag(TAG).v("LOADING: %s", event.isLoading)
        currentState = when(currentState) {
            is CurrentState.Loading -> {
                if (!event.isLoading) {
                    (currentState as CurrentState.Loading).let {
                        if (it.trackCount > 0) {
                            CurrentState.DisplayTracks(it.trackCount)
                        } else {
                            CurrentState.EmptyTracks
                        }
                    }
                } else {
                    currentState
                }
            }

            is CurrentState.DisplayTracks -> {
                if (event.isLoading) {
                    val trackCount = (currentState as CurrentState.DisplayTracks).trackCount
                    CurrentState.Loading(trackCount)
                } else {
                    currentState
                }
            }

            CurrentState.EmptyTracks -> {
                if (event.isLoading) CurrentState.Loading(0) else currentState
            }
        }
    }
}
