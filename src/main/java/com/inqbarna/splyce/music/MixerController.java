/*
 * Keeps the play queue for an automatic mixer engine and links it to that engine. The engine pulls
 * upcoming tracks through the data source and reports transitions, state changes and stops through
 * the delegate; those calls move tracks between the queue, the entering slot and the current slot.
 * A shared repeat marker sits in the queue: entries before it form the current lap, and played
 * tracks are re-appended unless played songs are dropped. Queue edits call nextChanged when the
 * head may change, and notifyDataSetChanged to refresh observers and persist the id list.
 * Lifecycle callbacks count resumed activities to report background state after a one-second
 * delay, a Handler polls the beat position while lighting is on, and analysis passes fill in
 * missing BPM and waveform data and then re-sort the affected entries.
 */
package com.inqbarna.splyce.music;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.util.Pair;

import com.inqbarna.soundlib.automixer.Analyzer;
import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.AutoMixerDelegate;
import com.inqbarna.soundlib.automixer.AutoMixerSettings;
import com.inqbarna.soundlib.automixer.SplyceDataSource;
import com.inqbarna.soundlib.automixer.StateChangeOperation;
import com.inqbarna.soundlib.automixer.TrackInfo;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.analytics.AnalyticsWrapper;
import com.inqbarna.splyce.dagger.AppThreading;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.events.LoadingTracksEvent;
import com.inqbarna.splyce.events.PlaylistResetFinishedEvent;
import com.inqbarna.splyce.events.TrackInfoUpdateEvent;
import com.inqbarna.splyce.model.CurrentTracks;
import com.inqbarna.splyce.model.RepeatTrack;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.Waveform;
import com.inqbarna.splyce.model.utils.Methods;
import com.inqbarna.splyce.music.observer.BeatPositionObserver;
import com.inqbarna.splyce.music.observer.IBeatPositionListener;
import com.inqbarna.splyce.music.observer.IMixerListener;
import com.inqbarna.splyce.music.observer.MixerObserver;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.inqbarna.splyce.utils.DataSetObservable;
import com.squareup.otto.Bus;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class MixerController {
    protected static final String TAG = "MixerController";

    /**
     * The only message code that handleMessage acts on; startLighting posts it and stopLighting
     * removes it.
     */
    private static final int MSG_UPDATE_BEAT_POSITION = 0;
    /**
     * One marker instance shared by every queue and recognised everywhere by id comparison.
     * configureFromPreferences sets its repeat flag, so this single object carries the current
     * repeat setting.
     */
    private static final RepeatTrack REPEAT_TRACK = new RepeatTrack();
    /**
     * Period of the beat-position poll; handleMessage aligns each delay to wall-clock multiples of
     * this value.
     */
    private static final long UPDATE_RATE_MS = TimeUnit.MILLISECONDS.toMillis(30);

    private final DataFactory dataFactory;
    private final Bus bus;
    private final ColorSwatches colorSwatches;
    private final AppThreading appThreading;
    private final MixerObserver mixerObserver;
    private final BeatPositionObserver beatPositionObserver;
    private final UpdateBeatPositionHandler updateBeatPositionHandler;

    /**
     * The Ready state clears this and the two playing states set it. play and pause also change
     * it, but they notify observers only when the value actually flips.
     */
    private boolean isPlaying;

    /**
     * Number of currently resumed activities, changed only under the controller's monitor; zero
     * means the app counts as in background.
     */
    private int aliveCount = 0;

    private AutoMixer mixerInstance = null;
    /**
     * Upcoming entries, head first. Null means no playlist is loaded, which differs from an empty
     * list. The current and entering tracks are held outside this list.
     */
    private LinkedList<Track> tracks = null;
    /**
     * Recently removed tracks, newest first, at most 100; findTrackWithId searches here after the
     * queue, so a removed track the engine already picked can still be matched.
     */
    private LinkedList<Track> trash = null;
    /**
     * Set from enterTrack when a transition ends, and cleared when the engine stops.
     */
    private TrackPlayInfo currentTrack = null;
    /**
     * Filled at transition start from the queue or trash through findTrackWithId, and moved into
     * currentTrack at transition end.
     */
    private TrackPlayInfo enterTrack = null;
    /**
     * Non-null between a transition's start and its end; inTransition reads it.
     */
    private Transition mCurrentTransition = null;
    /**
     * When true, played tracks are discarded instead of re-appended, and the repeat marker is kept
     * out of the queue.
     */
    private boolean dropTracks = false;
    private boolean repeat = false;
    /**
     * Set by replaceTracks when a transition must finish first; onTransitionEnd hands the runnable
     * on and clears both fields.
     */
    private Runnable afterPlaylistEndsRunnable = null;
    private boolean resetInProgress = false;


    private final Preferences preferences;

    private final DataSetObservable observableInstance = new DataSetObservable();

    /**
     * Persisted id list, created on the first notifyDataSetChanged and reused after that.
     */
    private CurrentTracks currentTracks;

    /**
     * Maps a persistent id string to the library track and its analyzer request. Each
     * initAnalyzeData call replaces the map, so only the latest pass resolves in onTrackAnalyzed.
     */
    private HashMap<String, Pair<Track, TrackInfo>> analyzerInfo = null;

    /**
     * Receives engine callbacks and keeps currentTrack, enterTrack and mCurrentTransition in step
     * with what the engine reports.
     */
    private final AutoMixerDelegate innerDelegate = new AutoMixerDelegate() {
        @Override
        public void onTransitionStart(com.inqbarna.soundlib.automixer.Track fromTrack, com.inqbarna.soundlib.automixer.Track toTrack, Transition transition) {
            Timber.tag(TAG).d("TransitionStart: " + fromTrack + " ==> " + toTrack);

            // A second start before an end means the local bookkeeping and the engine disagree, so
            // it fails at once instead of corrupting the slots.
            if (inTransition()) {
                throw new IllegalStateException("Bad mixer state detected, correct code");
            }

            boolean queueEventUpdate = false;
            // When enterTrack is already set, it must be the track the engine is bringing in, and
            // observers are not told about the start again.
            if (toTrack != null) {
                if (enterTrack != null) {
                    queueEventUpdate = true;
                    if (enterTrack.getId() != Long.parseLong(toTrack.getPersistentId())) {
                        throw new IllegalStateException("Should not happen, if happens review code related with hit next while mixing");
                    }
                } else {
                    // Otherwise the entering track is taken out of the queue or the trash by id,
                    // so it leaves the visible list as it starts playing. If no entry matches,
                    // enterTrack stays null and no start event is sent.
                    Track track = findTrackWithId(Long.parseLong(toTrack.getPersistentId()));
                    if (track != null) {
                        enterTrack = new TrackPlayInfo(track, toTrack);
                        if (track.getId() != Long.parseLong(toTrack.getPersistentId())) {
                            throw new IllegalStateException("Should not happen!!!");
                        }
                    }
                }
            }

            // The start event needs both ends to be known, and it is skipped for an entering track
            // that was already set.
            if (currentTrack != null && enterTrack != null && mixerObserver != null && !queueEventUpdate) {
                mixerObserver.onTransitionStarted(transition, currentTrack, enterTrack);
            }

            // Recording the transition first means that observers refreshed on the next lines
            // already see inTransition() as true and the entering track in getAllTracks.
            mCurrentTransition = transition;
            checkIfTracksStillExist();
            notifyDataSetChanged();
        }

        @Override
        public void onTransitionEnd(com.inqbarna.soundlib.automixer.Track fromTrack, com.inqbarna.soundlib.automixer.Track toTrack, Transition transition) {
            Timber.tag(TAG).d("TransitionEnd: " + fromTrack + " ==> " + toTrack);
            // The mirror of the start check: an end with no transition recorded means the
            // bookkeeping is out of sync.
            if (!inTransition()) {
                throw new IllegalStateException("Bad mixer state detected, correct code");
            }

            if (fromTrack == null && toTrack == null) {
                // Special case when no transition feasible at all.
                mCurrentTransition = null;
                return;
            }

            TrackPlayInfo oldTrack = null;
            if (fromTrack != null && currentTrack != null) {
                // The outgoing track returns to the queue tail unless songs are dropped, no queue
                // is loaded, or a playlist replacement is in progress. Example: with A current, B
                // entering and queue [R], the end leaves queue [R, A] with B current.
                if (!dropTracks && tracks != null && !resetInProgress) {
                    tracks.addLast(currentTrack.getLocal());
                }
                oldTrack = currentTrack;
                currentTrack = null;
            }

            if (toTrack != null) {
                // The entering slot becomes current. The id check catches the engine finishing
                // into a different track than the one recorded at start.
                currentTrack = enterTrack;
                enterTrack = null;

                if (currentTrack.getId() != Long.parseLong(toTrack.getPersistentId())) {
                    throw new IllegalStateException("Bad player state detected, expected ID: " + currentTrack.getId() + " GOT: " + toTrack.getPersistentId());
                }
            }

            // The ended event goes out with the old and new tracks before the old wrapper is
            // invalidated, so listeners can still read it.
            if (fromTrack != null && mixerObserver != null) {
                mixerObserver.onTransitionEnded(transition, oldTrack, currentTrack);
            }

            if (oldTrack != null) {
                oldTrack.invalidateTrack();
            }

            mCurrentTransition = null;

            if (currentTrack != null && mixerObserver != null) {
                mixerObserver.onCurrentTrackChanged(currentTrack);
            }

            // A pending playlist replacement hands its deferred step to dispatchHandleRunnable
            // here, in place of the usual refresh. That step ends in addTracks, which notifies
            // observers itself.
            if (resetInProgress) {
                resetInProgress = false;
                dispatchHandleRunnable(afterPlaylistEndsRunnable);
                afterPlaylistEndsRunnable = null;
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAutoMixerStop() {
            // An engine stop empties both slots but leaves the queue and mCurrentTransition as
            // they are.
            currentTrack = null;
            enterTrack = null;
        }

        @Override
        public void onAutoMixerStateChange(AutoMixer.AutoMixerState newState) {
            // Ready stops the beat poll. The two playing states start it only when lighting is
            // enabled. Any other state leaves isPlaying unchanged but is still forwarded to
            // observers.
            switch (newState) {
                case Ready:
                    isPlaying = false;
                    stopLighting();
                    break;
                case PlayingCurrent:
                case PlayingCurrentNextLoaded:
                    isPlaying = true;
                    if (preferences.isLightOn()) {
                        startLighting();
                    }
                    break;
            }
            if (mixerObserver != null) {
                mixerObserver.onMixerStateChange(newState);
            }
        }

        @Override
        public void autoMixerChangedAudioValues(AutoMixer mixer) {

        }

        @Override
        public void onAudioTracksUpdated(com.inqbarna.soundlib.automixer.Track fromTrack, com.inqbarna.soundlib.automixer.Track toTrack) {
            // Forwards engine updates of track data to the play-info wrappers; the entering
            // wrapper is updated only during a transition.
            if (fromTrack != null && currentTrack != null) {
                currentTrack.dispatchTrackUpdated();
            }

            if (inTransition() && toTrack != null && enterTrack != null) {
                enterTrack.dispatchTrackUpdated();
            }
        }

        @Override
        public void decoderFailedLoading(com.inqbarna.soundlib.automixer.Track track) {
        }

        @Override
        public void decoderFailedDecoding(com.inqbarna.soundlib.automixer.Track track) {
        }

        @Override
        public void onAutoMixerWillUnloadTrack(com.inqbarna.soundlib.automixer.Track track, double secondsLeft) {

        }

        @Override
        public void onTrackInvalidated(com.inqbarna.soundlib.automixer.Track track) {

        }
    };

    /**
     * The interface the engine uses to ask for its next track. It reads only the queue head, and
     * when the head is the repeat marker it rotates the marker to the tail.
     */
    private final SplyceDataSource dataSource = new SplyceDataSource() {
        @Override
        public boolean hasNextTrack() {
            // A null or empty queue means there is nothing to offer.
            if (tracks == null || tracks.isEmpty()) {
                Timber.tag(TAG).d("hasNextTrack(): " + false);
                return false;
            } else {
                Track nextTrack = tracks.getFirst();

                // An unavailable real track at the head is dropped, the engine is told that its
                // next track changed, and this call answers false.
                if (nextTrack.getId() != REPEAT_TRACK.getId() && nextTrack.isNoLongerAvailable()) {
                    tracks.removeFirst();
                    mixerInstance.nextChanged();
                    notifyDataSetChanged();
                    return false;
                } else {
                    Timber.tag(TAG).d("hasNextTrack(): %s", nextTrack.getId() != REPEAT_TRACK.getId() || repeat);
                    // A real track at the head is always offered. The marker at the head is
                    // offered only with repeat on and at least one other entry: [R] gives false,
                    // and [R, A] gives true only when repeat is on.
                    return nextTrack.getId() != REPEAT_TRACK.getId() || (repeat && tracks.size() > 1);
                }
            }
        }

        @Override
        public void fillInNextTrackInfo(com.inqbarna.soundlib.automixer.Track track) {
            // Relies on hasNextTrack having answered true, so the head exists. The chosen track
            // stays in the queue here; onTransitionStart later removes it through findTrackWithId.
            Track trackItem = tracks.getFirst();

            // Reaching the marker starts the next lap: the marker leaves the head, goes to the
            // tail unless songs are dropped, and the entry after it is used. Example: [R, A, B]
            // becomes [A, B, R] and A is described to the engine.
            if (trackItem.getId() == REPEAT_TRACK.getId()) {
                Timber.tag(TAG).d("Trying to return REPEAT Track");
                tracks.removeFirst();
                trackItem = tracks.getFirst();

                if (!dropTracks) {
                    tracks.addLast(REPEAT_TRACK);
                }
            }

            track.setPersistentId(String.valueOf(trackItem.getId()));
            track.setURL(trackItem.getFile());
            // Duration, tempo with first beat, and power are passed only when known, so unanalysed
            // tracks still load. Power is passed only when a waveform is stored.
            if (trackItem.getDuration() > 0) {
              track.setDuration(trackItem.getDuration());
            }
            Timber.tag(TAG).d("Returning track: %s", track);
            if (trackItem.getBpm() > 0) {
                track.setBPM((float) trackItem.getBpm());
                track.setFirstBeat(trackItem.getBeatPosition());
            }
            if (trackItem.getWaveform() != null) {
                track.setPower((float) trackItem.getPower());
            }
        }

        @Override
        public boolean isAppCurrentlyInBackground() {
            // Answers from the resumed-activity count, not from the delayed background notice.
            return inBackground();
        }

        @Override
        public boolean hasProFeaturesEnabled() {
            return true;
        }

        @Override
        public boolean isNextTrackReadyToLoad() {
            return true;
        }
    };

    /**
     * Delays background detection: pausing the last activity schedules a background notice one
     * second later on a single-thread executor, and a resume within that second cancels it.
     */
    private final Application.ActivityLifecycleCallbacks lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        private ScheduledFuture<?> pendingTask = null;

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) {
            // Synchronized on the controller, so aliveCount and pendingTask stay consistent with
            // inBackground().
            synchronized (MixerController.this) {
                aliveCount++;
                // On the first resume, a pending notice that is cancelled in time means background
                // was never reported, so nothing is sent. If the notice is already running, the
                // foreground notice is queued on the same executor so it arrives after it. With no
                // pending notice, foreground is reported directly.
                if (aliveCount == 1) {
                    if (pendingTask != null && !pendingTask.isDone()) {
                        boolean cancelled = pendingTask.cancel(false);
                        if (! cancelled) {
                            executor.execute(() -> notifyBackground(false));
                        }
                        pendingTask = null;
                    } else {
                        notifyBackground(false);
                    }
                }
            }
        }
        @Override public void onActivityPaused(Activity activity) {
            synchronized (MixerController.this) {
                // The guard keeps the count from going below zero when a pause arrives without a
                // matching resume.
                if (aliveCount > 0) {
                    aliveCount--;
                    if (aliveCount == 0) {
                        pendingTask = executor.schedule(new Runnable() {
                            @Override
                            public void run() {
                                notifyBackground(true);
                            }
                        }, 1, TimeUnit.SECONDS);
                    }
                }
            }
        }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    };

    /**
     * Every preference change re-reads the drop and repeat flags and the engine settings. An order
     * change also re-sorts the queue: 0 sorts by ascending BPM, 1 by descending BPM, and 2 keeps
     * the current order.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceChangeListener = (preferences, key) -> {
        MixerController.this.configureFromPreferences();
        if (key.equals(Preferences.ORDER)) {
            switch (MixerController.this.preferences.getOrder()) {
                case 0:
                    sortTracks(Track.BPMComparator);
                    // Sorting may have changed the head, so the engine must re-query its next
                    // track.
                    if (mixerInstance != null) {
                        mixerInstance.nextChanged();
                    }
                    notifyDataSetChanged();
                    break;
                case 1:
                    sortTracks(Track.BPMDescendingComparator);
                    if (mixerInstance != null) {
                        mixerInstance.nextChanged();
                    }
                    notifyDataSetChanged();
                    break;
                case 2:
                    break;
                default:
                    throw new IllegalStateException("wtf?");
            }
        }
        // Lighting restarts only if a mixer is attached and in a playing state.
        if (!MixerController.this.preferences.isLightOn()) {
            stopLighting();
        } else if (mixerInstance != null) {
            switch (getAutoMixerState()) {
                case PlayingCurrent:
                case PlayingCurrentNextLoaded:
                    startLighting();
            }
        }
    };

    /**
     * Holds the controller weakly, so queued messages do not keep it reachable; messages that
     * arrive after it is collected are ignored. It is created in the constructor, so it runs on
     * that thread's looper.
     */
    static class UpdateBeatPositionHandler extends Handler {
        private final WeakReference<MixerController> mixerControllerWeakReference;
        public UpdateBeatPositionHandler(MixerController instance) {
            mixerControllerWeakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            MixerController mixerControllerInstance = mixerControllerWeakReference.get();
            if (mixerControllerInstance != null) {
                mixerControllerInstance.handleMessage(msg);
            }
        }
    }

    /**
     * Removing the pending message ends the poll, because each tick only re-posts itself.
     */
    private void stopLighting() {
        updateBeatPositionHandler.removeMessages(MSG_UPDATE_BEAT_POSITION);
        if (beatPositionObserver != null) {
            beatPositionObserver.onStop();
        }
    }

    /**
     * Clearing first stops two self-reposting chains from running at once.
     */
    private void startLighting() {
        updateBeatPositionHandler.removeMessages(MSG_UPDATE_BEAT_POSITION);
        updateBeatPositionHandler.sendEmptyMessage(MSG_UPDATE_BEAT_POSITION);
    }

    /**
     * Each tick pushes the current beat position and re-posts itself only while there is a current
     * track and an observer; otherwise the loop stops until startLighting runs again.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_BEAT_POSITION:
                if (shouldTimerBeRunning()) {
                    beatPositionObserver.onBeatPositionChanged(currentTrack.getCurrentBeatPosition());
                    long currentTimeMillis = System.currentTimeMillis();
                    // Waits until the next wall-clock multiple of 30 ms: at time 1000 ms, 1000 %
                    // 30 = 10, so the delay is 20 ms. An exact multiple waits the full 30 ms.
                    long timeToSleep = UPDATE_RATE_MS - (currentTimeMillis % UPDATE_RATE_MS);
                    updateBeatPositionHandler.sendEmptyMessageDelayed(MSG_UPDATE_BEAT_POSITION, timeToSleep);
                }
                break;
        }
    }

    private boolean shouldTimerBeRunning() {
        return beatPositionObserver != null && currentTrack != null;
    }

    /**
     * Runs on the thread of the lifecycle callback or on the executor thread, depending on which
     * path reported the change.
     */
    private void notifyBackground(boolean inBackground) {
        if (mixerInstance != null) {
            mixerInstance.notifyApplicationBackgroundState(inBackground);
        }

        if (mixerObserver != null){
            mixerObserver.onBackgroundState(inBackground);
        }
    }

    /**
     * Synchronized because aliveCount is only changed under the controller's monitor.
     */
    public synchronized boolean inBackground() {
        return aliveCount == 0;
    }

    public boolean inTransition() {
        return mCurrentTransition != null;
    }

    public Transition getCurrentTransition() {
        return mCurrentTransition;
    }

    /**
     * Registers the preference listener and the lifecycle callbacks. configureFromPreferences runs
     * once, so the drop and repeat flags hold before any engine is attached; with no queue yet, it
     * only sets the marker's repeat flag and notifies.
     */
    @Inject
    MixerController(DataFactory dataFactory, Bus bus, Application application, Preferences preferences, ColorSwatches colorSwatches, AppThreading appThreading) {
        this.dataFactory = dataFactory;
        this.bus = bus;
        this.colorSwatches = colorSwatches;
        this.appThreading = appThreading;
        this.mixerObserver = new MixerObserver();
        this.beatPositionObserver = new BeatPositionObserver();
        this.updateBeatPositionHandler = new UpdateBeatPositionHandler(this);

        this.preferences = preferences;
        this.preferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
        configureFromPreferences();

        application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
    }

    public boolean isValid() {
        return mixerInstance != null;
    }

    /**
     * Installs the delegate and the data source, then pushes the current preferences as settings.
     * pause, stop, next, getAutoMixerState and several queue edits dereference mixerInstance
     * without a check, so they need this call first.
     */
    void setMixer(AutoMixer mixer) {
        mixerInstance = mixer;
        mixerInstance.setAutoMixerDelegate(innerDelegate);
        mixerInstance.setSplyceDataSource(dataSource);
        refreshMixerSettings();
    }

    public AutoMixer getMixerInstance() {
        return mixerInstance;
    }

    /**
     * Detaches both callbacks before dropping the reference; an engine must be attached when this
     * is called.
     */
    void clearMixer() {
        mixerInstance.clearAutoMixerDeleage();
        mixerInstance.clearSplyceDataSource();
        mixerInstance = null;
    }

    public void addAutoMixerListener(IMixerListener listener) {
        mixerObserver.addListener(listener);
    }

    public void removeAutoMixerListener(IMixerListener listener) {
        mixerObserver.removeListener(listener);
    }

    public void registerObserver(DataSetObserver observer) {
        observableInstance.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        observableInstance.unregisterObserver(observer);
    }

    public void addBeatPositionListener(IBeatPositionListener listener) {
        beatPositionObserver.addListener(listener);
    }

    public void removeBeatPositionListener(IBeatPositionListener listener) {
        beatPositionObserver.removeListener(listener);
    }

    /**
     * Notifies data-set observers, then rebuilds the id list from the current, entering and queued
     * tracks, marker included. It saves the list on the background scheduler only when
     * updateTracksIds returns true.
     */
    public void notifyDataSetChanged() {
        observableInstance.notifyChanged();

        if (currentTracks == null) {
            currentTracks = CurrentTracks.create();
        }

        if (currentTracks.updateTracksIds(getAllTracks(true))) {
            final CurrentTracks tracks = currentTracks;
            appThreading.getBackgroundScheduler()
                    .scheduleDirect(() -> dataFactory.saveCurrentTracks(tracks));
        }
    }

    /**
     * Availability is checked on a copy off the main thread. Matches are removed from the live
     * queue on the main thread, if a queue still exists then, and the observers are told.
     */
    public void checkIfTracksStillExist() {
        if (tracks == null) {
            return;
        }

        // The copy lets the background check iterate while the main thread keeps editing the live
        // queue.
        final List<Track> tracks = new ArrayList<>(this.tracks);
        Single.create(emitter -> {
            List<Track> toRemove = new ArrayList<>();
            for (Track track : tracks) {
                if (track.isNoLongerAvailable()) {
                    toRemove.add(track);
                }
            }
            emitter.onSuccess(toRemove);
        }).subscribeOn(appThreading.getBackgroundScheduler())
          .observeOn(appThreading.getMainScheduler())
          .subscribe(toRemove -> {
              // The queue may have been cleared or replaced in the meantime; removeAll then drops
              // matching entries from whatever queue exists now.
              if (this.tracks != null) {
                  this.tracks.removeAll((List<Track>) toRemove);
                  notifyDataSetChanged();
              }
          }, e-> Timber.tag(TAG).e(e));
    }

    /**
     * Restores the saved queue. In the background, the stored id list is loaded, the marker's
     * index is noted and its id removed, and the rest become tracks. On the main thread, the
     * marker goes back at that index before addTracks and an analysis pass. Example: saved [5, R,
     * 9] gives index 1 and tracks [T5, T9], which become [T5, R, T9]. With no saved list, the
     * Maybe completes and nothing is added.
     */
    void initTracks() {
        // The loading event is posted true here and false on termination, whether the load
        // succeeds, finds nothing or fails.
        bus.post(new LoadingTracksEvent(true));
        Maybe.<Pair<Integer, CurrentTracks>>create(emitter -> {
            CurrentTracks currentTracks = dataFactory.findSingle(CurrentTracks.class, new CurrentTracks.CurrentTracksFinder());
            if (currentTracks != null) {
                int posRepeat = -1;
                if (currentTracks.getTrackIds().contains(REPEAT_TRACK.getId())) {
                    posRepeat = currentTracks.getTrackIds().indexOf(REPEAT_TRACK.getId());
                    currentTracks.getTrackIds().remove(posRepeat);
                }
                emitter.onSuccess(Pair.create(posRepeat, currentTracks));
            } else {
                emitter.onComplete();
            }
        }).concatMap(cpPair -> Methods.idsToTracks(dataFactory, cpPair.second.getTrackIds()).zipWith(Single.just(cpPair.first), Pair::create).toMaybe())
            .subscribeOn(appThreading.getBackgroundScheduler())
            .observeOn(appThreading.getMainScheduler())
            .doOnTerminate(() -> bus.post(new LoadingTracksEvent(false)))
            .subscribe(pair -> {
            List<Track> tracksList = pair.first;
            int repeatTrackPos = pair.second != null ? pair.second : -1;

            if (repeatTrackPos >= 0) {
                tracksList.add(repeatTrackPos, REPEAT_TRACK);
            }

            addTracks(tracksList);
            analyzeCurrentPlaylist();

        }, e -> Timber.tag(TAG).e(e));
    }

    /**
     * Copies the list into a new queue, recomputes the BPM colour range and applies the chosen
     * order before telling the engine.
     */
    private void setTracks(List<Track> tracks) {
        Timber.tag(TAG).d("setTracks()");
        this.tracks = new LinkedList<>(tracks);
        updateColorSwatchesRange();
        switch (preferences.getOrder()) {
            case 0:
                sortTracks(Track.BPMComparator);
                break;
            case 1:
                sortTracks(Track.BPMDescendingComparator);
                break;
            case 2:
                break;
        }
        if (mixerInstance != null) {
            mixerInstance.nextChanged();
        }

    }

    /**
     * An empty or missing queue is replaced by the list, with the marker appended unless songs are
     * dropped or the list already holds it. Otherwise new tracks go just before the marker so they
     * join the current lap, and the whole queue is re-sorted. Example: [A, R, B] plus [C] gives
     * [A, C, R, B] before sorting. A marker at index 0, or no marker, sends them to the end.
     */
    public void addTracks(List<Track> tracks) {
        Timber.tag(TAG).d("addTracks()");
        if (this.tracks == null || this.tracks.isEmpty()) {
            setTracks(tracks);
            if (!dropTracks && !tracks.contains(REPEAT_TRACK)) {
                this.tracks.add(REPEAT_TRACK);
            }
            checkIfTracksStillExist();
        } else {
            int posRepeatTrack = findRepeatPosition();
            if (posRepeatTrack > 0) {
                this.tracks.addAll(posRepeatTrack, tracks);
            } else {
                this.tracks.addAll(tracks);
            }
            updateColorSwatchesRange();
            switch (preferences.getOrder()) {
                case 0:
                    sortTracks(Track.BPMComparator);
                    break;
                case 1:
                    sortTracks(Track.BPMDescendingComparator);
                    break;
                case 2:
                    break;
            }

            if (mixerInstance != null) {
                mixerInstance.nextChanged();
            }

            checkIfTracksStillExist();
        }

        notifyDataSetChanged();
    }

    /**
     * The range covers every entry except the marker and tracks with zero BPM, with values
     * truncated to int. Example: BPMs 120.7 and 98 give the range 98 to 120. With no qualifying
     * track, the values passed stay Integer.MAX_VALUE and 0. NaN fails both comparisons, so a NaN
     * track never moves either bound.
     */
    private void updateColorSwatchesRange() {
        if (tracks == null || tracks.isEmpty()) {
            return;
        }

        int minBPM = Integer.MAX_VALUE;
        int maxBPM = 0;
        for (final Track track : tracks)
        {
            if (track.getId() != REPEAT_TRACK.getId() && track.getBpm() != 0)
            {
                if (track.getBpm() > maxBPM)
                {
                    maxBPM = (int)(track.getBpm());
                }

                if (track.getBpm() < minBPM)
                {
                    minBPM = (int)(track.getBpm());
                }
            }
        }

        colorSwatches.updateRange(minBPM, maxBPM);
    }

    /**
     * With nothing playing, the new list is added at once. Otherwise next() skips the playing
     * track, and the block run through StateChangeOperation on innerDelegate calls next() again.
     * If a track is still current after that, pause, addTracks and the finished event are deferred
     * until onTransitionEnd sees resetInProgress. During that time the outgoing track is not
     * re-appended.
     */
    public void replaceTracks(List<Track> tracks) {
        clearTracks();

        if (currentTrack == null) {
            // Nothing is playing, the new tracks can be added right away.
            addTracks(tracks);
            bus.post(new PlaylistResetFinishedEvent());
        } else {
            // Skip the playing track and add the new tracks once the mixer has finished the transition.
            next();
            StateChangeOperation.run(() -> {
                next();
                Runnable afterEnd = () -> {
                    pause();
                    addTracks(tracks);
                    bus.post(new PlaylistResetFinishedEvent());
                };

                if (currentTrack == null) {
                    afterEnd.run();
                } else {
                    resetInProgress = true;
                    afterPlaylistEndsRunnable = afterEnd;
                }

            }).fromAny().toAny().on(innerDelegate);
        }
    }

    /**
     * Moves up to the first five entries, possibly including the marker, into trash, where
     * findTrackWithId can still match them; later entries are not kept. It then drops the whole
     * queue, tells the engine, cancels analysis and notifies.
     */
    public synchronized void clearTracks() {
        if (this.tracks == null) {
            return;
        }

        int trackNum = Math.min(tracks.size(), 5);
        for (int i = 0; i < trackNum; i++) {
            Track track = tracks.removeFirst();
            addToTrash(track);
        }
        this.tracks = null;
        if (mixerInstance != null)
            mixerInstance.nextChanged();

        stopAnalyzing();

        notifyDataSetChanged();
    }

    /**
     * Sorts the parts before and after the marker separately, so the lap boundary holds. Example:
     * ascending [C128, A90, R, B110, D100] becomes [A90, C128, R, D100, B110]. With no marker, the
     * whole queue is sorted as one part.
     */
    private synchronized void sortTracks(Comparator<Track> comparator) {
        if (tracks == null || tracks.isEmpty()) return;

        List<Track> beginningTracks = new ArrayList<>();
        List<Track> endingTracks = new ArrayList<>();

        int repeatPos = findRepeatPosition();

        splitTracks(repeatPos, beginningTracks, endingTracks);

        Collections.sort(beginningTracks, comparator);
        Collections.sort(endingTracks, comparator);

        tracks.clear();
        tracks.addAll(beginningTracks);
        if (!dropTracks && repeatPos >= 0) {
            tracks.add(REPEAT_TRACK);
        }

        tracks.addAll(endingTracks);
    }

    /**
     * With repeatPos -1, every entry falls into the ending part; the marker entry itself goes into
     * neither list.
     */
    private void splitTracks(int repeatPos, List<Track> beginningTracks, List<Track> endingTracks) {
        if (repeatPos >= 0) {
            for (int i = 0; i < tracks.size(); i++) {
                if (i < repeatPos) {
                    beginningTracks.add(tracks.get(i));
                } else if (i > repeatPos) {
                    endingTracks.add(tracks.get(i));
                }
            }
        } else {
            endingTracks.addAll(tracks);
        }
    }

    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    public Track getTrack(int position) {
        if (tracks == null || tracks.isEmpty()) return null;
        // An out-of-range position throws from LinkedList.get; only a null or empty queue returns
        // null.
        return tracks.get(position);
    }

    public List<Track> getTrackList() {
        // Returns the live queue, not a copy, so edits made through it reach neither the engine
        // nor the observers.
        return tracks;
    }

    /**
     * Repeat is forced off whenever played songs are dropped. The marker is then brought in line
     * with both flags, observers are notified, and settings are pushed to the engine when one is
     * attached.
     */
    private void configureFromPreferences() {
        this.dropTracks = this.preferences.dropPlayedSongs();
        repeat = !dropTracks && this.preferences.repeat();
        Timber.tag(TAG).d("Drop Tracks: " + dropTracks + ", Repeat: " + repeat);
        onTrackOrganizationConfigChanged();

        notifyDataSetChanged();

        if (mixerInstance != null) {
            refreshMixerSettings();
        }
    }

    /**
     * Order is current, entering, then the queue, because the first two are held outside the
     * queue. Passing false skips the marker.
     */
    public List<Track> getAllTracks(boolean includeRepeat) {
        List<Track> allTracks = new LinkedList<>();
        if (currentTrack != null) {
            allTracks.add(currentTrack.getLocal());
        }

        if (enterTrack != null) {
            allTracks.add(enterTrack.getLocal());
        }

        if (tracks != null) {
            for (Track track : tracks) {
                if (!includeRepeat && track.getId() == REPEAT_TRACK.getId())
                    continue;
                allTracks.add(track);
            }
        }

        return allTracks;
    }

    /**
     * Reads the engine's settings object, overwrites five values from preferences and hands the
     * object back; an engine must be attached.
     */
    private void refreshMixerSettings() {
        AutoMixerSettings settings = mixerInstance.getSettingsInstance();
        Timber.tag(TAG).v("NEW_SETTINGS: TransitionMask: " + preferences.getTransitionMask());
        settings.setMaxPlaybackTime(preferences.getLengthTime());
        settings.setMixTransitionTime(preferences.getMixTime());
        settings.setTransitionMask(preferences.getTransitionMask());
        settings.setTempoAdjustMode(preferences.getMixType());
        settings.setVisualBeatEnabled(preferences.isLightOn());
        mixerInstance.setSettings(settings);
    }

    /**
     * Brings the marker in line with the drop flag: with dropping on, an existing marker is
     * removed; with dropping off and a queue without a marker, one is appended at the end. A
     * missing queue is left alone, and the marker's repeat flag is set in every case.
     */
    private void onTrackOrganizationConfigChanged() {
        int repeatPos = findRepeatPosition();
        REPEAT_TRACK.setRepeat(repeat);
        if (dropTracks || tracks == null || repeatPos >= 0) {
            if (dropTracks && tracks != null && repeatPos >= 0) {
                tracks.remove(repeatPos);
            }
        } else {
            tracks.add(REPEAT_TRACK);
        }
    }

    /**
     * Always returns true. Observers hear about the pause only when the state was playing.
     */
    public boolean pause() {
        Timber.tag(TAG).v("mixerInstance: pause");
        mixerInstance.pause();
        stopLighting();
        Timber.tag(TAG).v("mixerInstance: isPlaying: %s", isPlaying);
        if (isPlaying) {
            isPlaying = false;
            if (mixerObserver != null) mixerObserver.onPlayPauseStateChanged(false);
        }
        return true;
    }

    public void stop() {
        mixerInstance.stop();
    }

    /**
     * Asks the engine to skip, logs the analytics event until completedFunnel() returns true, and
     * then reports the queue head to observers when hasNextTrack agrees. That check may itself
     * drop an unavailable head.
     */
    public void next() {
        Timber.tag(TAG).v("mixerInstance: next");
        mixerInstance.next();
        if (!preferences.completedFunnel()) {
            AnalyticsWrapper.logEvent("GNextTrack");
            preferences.setAnalyticsEventSent("GNextTrack", true);
        }
        if (mixerObserver != null) {
            if (dataSource.hasNextTrack()) {
                // The head reported here can be the repeat marker when repeat allows it.
                mixerObserver.onNextTrackRequested(tracks.getFirst());
            }
        }
    }

    /**
     * Returns false only when nothing is current and the queue is null or empty. With no current
     * track, playback starts through next(), so the engine loads the head; otherwise the engine
     * resumes and the beat poll restarts when lighting is on.
     */
    public boolean play() {
        if (currentTrack == null && (tracks == null || tracks.size() <= 0)) {
            return false;
        }

        if (currentTrack == null) {
            next();
        } else {
            Timber.tag(TAG).v("mixerInstance: play");
            mixerInstance.play();
            if (!preferences.completedFunnel()) {
                AnalyticsWrapper.logEvent("GPlayTrack");
                preferences.setAnalyticsEventSent("GPlayTrack", true);
            }
            if (preferences.isLightOn()) {
                startLighting();
            }
            Timber.tag(TAG).v("mixerInstance: isPlaying: %s", isPlaying);
            if (!isPlaying) {
                isPlaying = true;
                if (mixerObserver != null) mixerObserver.onPlayPauseStateChanged(true);
            }
        }
        return true;
    }

    public void playPause() {
        Timber.tag(TAG).v("mixerInstance: play/pause");
        if (isPlaying) {
            pause();
        } else {
            play();
        }
    }

    public TrackPlayInfo getCurrentPlaying() {
        return currentTrack;
    }

    public TrackPlayInfo getNextPlaying() {
        return enterTrack;
    }

    /**
     * Rotates the first pos entries to the tail, or discards them when songs are dropped. The
     * marker is held back and appended last. Example: [A, B, R, C] with pos 3 becomes [C, A, B,
     * R], and next() then moves to C.
     */
    public void skipToPosition(int pos) {
        if (pos < 0 || tracks == null || pos > tracks.size()) {
            return;
        }
        boolean savedRepeat = false;
        while (pos > 0) {
            Track track = tracks.removeFirst();
            if (track.getId() == REPEAT_TRACK.getId() && !dropTracks) {
                savedRepeat = true;
            } else if (!dropTracks) {
                tracks.addLast(track);
            }
            pos--;
        }

        if (savedRepeat) {
            tracks.add(REPEAT_TRACK);
        }

        if (mixerInstance != null) {
            Timber.tag(TAG).v("skipToPosition -> mixerInstance: next");
            mixerInstance.nextChanged();
            next();
        }

        notifyDataSetChanged();
    }

    /**
     * Scans the whole queue, so with several markers the last index wins; returns -1 with no queue
     * or no marker.
     */
    private synchronized int findRepeatPosition() {
        if (tracks == null) {
            return -1;
        } else {
            int pos = -1;
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getId() == REPEAT_TRACK.getId()) {
                    pos = i;
                }
            }
            return pos;
        }
    }

    /**
     * The engine re-queries only when index 0 is involved, because only the head is ever offered
     * to it; that case needs an attached engine.
     */
    public synchronized void moveTrack(int from, int to) {
        if (tracks == null || tracks.isEmpty()) return;

        Timber.tag(TAG).d("moveTrack(): enterTrack = null: %s", enterTrack == null);

        final Track track = tracks.remove(from);
        tracks.add(to, track);
        notifyDataSetChanged();

        if (from == 0 || to == 0) {
            Timber.tag(TAG).d("mixerInstance.nextChanged()");
            mixerInstance.nextChanged();
        }
    }

    /**
     * Removing the head needs an attached engine, which is told to re-query. The removed track
     * goes to trash, where findTrackWithId can still match it.
     */
    public synchronized void removeTrack(int position) {
        if (position < 0 || position >= tracks.size()) {
            return;
        }

        Track track = tracks.remove(position);
        addToTrash(track);

        if (position == 0) {
            mixerInstance.nextChanged();
        }

        if (tracks.size() == 1) { // only the repeat marker would be left
            tracks.remove(REPEAT_TRACK);
        }

        updateColorSwatchesRange();

        notifyDataSetChanged();
    }

    /**
     * Newest first; once the list holds more than 100, the oldest entry is dropped.
     */
    private void addToTrash(Track track) {
        if (trash == null)
            trash = new LinkedList<>();

        trash.addFirst(track);

        if (trash.size() > 100) {
            trash.removeLast();
        }
    }

    /**
     * Searches the queue first, then the trash, and removes the match from where it was found, so
     * a lookup also consumes the entry. Only the first match is taken, so a duplicate with the
     * same id stays queued.
     */
    private Track findTrackWithId(long trackId) {
        if (this.tracks != null) {
            for (int i = 0; i < this.tracks.size(); i++) {
                Track track = this.tracks.get(i);
                if (track.getId() == trackId) {
                    // Remove when we find it
                    return this.tracks.remove(i);
                }
            }
        }

        if (trash != null) {
            for (int i = 0; i < trash.size(); i++) {
                Track track = trash.get(i);
                if (track.getId() == trackId) {
                    return trash.remove(i);
                }
            }
        }

        return null;
    }

    /**
     * Moves the entry at position to its BPM place within its own side of the marker. It then
     * rebuilds the queue with the marker between the two sides whenever songs are not dropped. A
     * position equal to the marker index moves nothing. An attached engine is required.
     */
    public synchronized void autoSortTrack(int position) {
        if (tracks == null || tracks.isEmpty()) return;
        List<Track> beginningTracks = new ArrayList<>();
        List<Track> endingTracks = new ArrayList<>();
        int repeatPos = findRepeatPosition();
        splitTracks(repeatPos, beginningTracks, endingTracks);
        if (position < repeatPos) {
            setBestPosition(beginningTracks, tracks.get(position));
        } else if (position > repeatPos) {
            setBestPosition(endingTracks, tracks.get(position));
        }

        tracks.clear();
        tracks.addAll(beginningTracks);
        if (!dropTracks) {
            tracks.add(REPEAT_TRACK);
        }
        tracks.addAll(endingTracks);

        mixerInstance.nextChanged();
        notifyDataSetChanged();
    }

    /**
     * Order 2 leaves the list unchanged.
     */
    private void setBestPosition(List<Track> tracks, Track track) {
        switch (preferences.getOrder()) {
            case 0:
                setBestPosition(true, tracks, track);
                break;
            case 1:
                setBestPosition(false, tracks, track);
                break;
            case 2:
                break;
        }
    }

    /**
     * Removes the track and reinserts it before the first entry that should follow it. Ascending
     * stops at a higher BPM or at a BPM of -1, descending stops at a lower BPM, and with no stop
     * the track goes last. Example: ascending [90, 100, 128] with 110 puts it at index 2.
     */
    private void setBestPosition(boolean isLowestFirst, List<Track> tracks, Track track) {
        tracks.remove(track);
        int newPos = tracks.size();
        for (int i = 0; i < tracks.size(); i++) {
            if (isLowestFirst) {
                if (tracks.get(i).getBpm() > track.getBpm() || tracks.get(i).getBpm() == -1) {
                    newPos = i;
                    break;
                }
            } else {
                if (tracks.get(i).getBpm() < track.getBpm()) {
                    newPos = i;
                    break;
                }
            }
        }

        tracks.add(newPos, track);
    }

    /**
     * Logs each queue title at verbose level; the queue must not be null.
     */
    private void dumpTracks() {
        Timber.tag(TAG).v("START DUMP");
        for (int i = 0; i < tracks.size(); i++) {
            Timber.tag(TAG).v(i + " TRACK: " + tracks.get(i).getTitle());
        }
        Timber.tag(TAG).v("END DUMP");
    }

    public boolean isAnalyzing() {
        if (mixerInstance == null) {
            return false;
        }

        return mixerInstance.getAnalyzer().isAnalyzeInProgress();
    }

    /**
     * For a finished track, it copies the BPM to every queue entry with that id, refreshes the
     * colour range and re-places each of those entries. The entries are collected first and looked
     * up again with indexOf, because each autoSortTrack rebuilds the queue and shifts the indices.
     * Progress updates skip the re-sort and only notify.
     */
    private void publishAnalyzeUpdate(boolean done, Track track) {
        if (done) {
            updateDuplicates(track);
        }

        if (done) {
            updateColorSwatchesRange();
            List<Track> entries = new ArrayList<>();
            for (Integer pos : getPositionsOfTrack(track)) {
                entries.add(tracks.get(pos));
            }
            for (Track entry : entries) {
                autoSortTrack(tracks.indexOf(entry));
            }
        }

        notifyDataSetChanged();
        // Only the wrappers whose id matches get the progress update, and the completion event
        // only when done is true.
        if (currentTrack != null && currentTrack.getId() == track.getId()) {
            currentTrack.dispatchAnalyzeUpdate();
            if (done) {
                currentTrack.dispatchAnalyzeComplete();
            }
        }

        if (enterTrack != null && enterTrack.getId() == track.getId()) {
            enterTrack.dispatchAnalyzeUpdate();
            if (done) {
                enterTrack.dispatchAnalyzeComplete();
            }
        }

        bus.post(new TrackInfoUpdateEvent(done, track));
    }

    private List<Integer> getPositionsOfTrack(Track track) {
        List<Integer> positions = new ArrayList<>();
        if (tracks == null || tracks.isEmpty()) return positions;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getId() == track.getId()) {
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * Duplicates of a track in the queue may be separate objects, so each one gets the BPM.
     */
    private void updateDuplicates(Track track) {
        if (tracks == null || tracks.isEmpty()) return;
        for (Track trackItem : tracks) {
            if (trackItem.getId() == track.getId()) {
                trackItem.setBpm(track.getBpm());
            }
        }
    }

    /**
     * Builds requests for tracks with missing data. Bit 0 asks for BPM when BPM is negative and
     * the stored algorithm version is older or failed; bit 1 asks for a waveform when none is
     * stored, under the same version rule. A track with BPM -1, an older version and no waveform
     * gets flags 3. A duplicate id produces one request, and the marker is skipped.
     */
    private synchronized List<TrackInfo> initAnalyzeData(List<Track> tracks) {
        List<TrackInfo> analyzeData = new ArrayList<>();
        analyzerInfo = new HashMap<>();
        for (Track single : tracks) {
            if (single.getId() == REPEAT_TRACK.getId()) {
                continue;
            }

            int analyzeFlags = 0;

            if (single.getBpm() < 0
                    && (single.getBpmAlgorithmVersion() < AutoMixer.getBPMAlgorithmVersion()
                        || single.isBpmAlgorithmFailed())) {
                analyzeFlags |= 1 << 0;
            }

            if (single.getWaveform() == null
                    && (single.getWaveformAlgorithmVersion() < AutoMixer.getWaveformAlgorithmVersion()
                        || single.isWaveformAlgorithmFailed())) {
                analyzeFlags |= 1 << 1;
            }


            if (analyzeFlags != 0) {
                final TrackInfo trackInfo = new TrackInfo(String.valueOf(single.getId()), single.getFile(), analyzeFlags);
                trackInfo.dbgTitle = single.getTitle();
                if (!analyzerInfo.containsKey(trackInfo.persistentId)) {
                    analyzerInfo.put(trackInfo.persistentId, Pair.create(single, trackInfo));
                    analyzeData.add(trackInfo);
                }
            }
        }
        
        return analyzeData;
    }

    /**
     * Links analyzer results back to library tracks through analyzerInfo and publishes them.
     */
    private final Analyzer.Callbacks analyzerCallbacks = new Analyzer.Callbacks() {

        @Override
        public void onJobFinished() {
        }

        @Override
        public void onJobCancelled(boolean allTracksCancelled) {
        }

        @Override
        public void onTrackProgress(TrackInfo trackInfo) {
            // An id missing from the map is looked up in the database and cached, so progress can
            // still be shown for it; an id with no stored track is ignored.
            if (analyzerInfo == null) {
                return;
            }

            Pair<Track, TrackInfo> pair = analyzerInfo.get(trackInfo.persistentId);
            if (pair == null) {
                Track single = dataFactory.findTrack(new Track.TrackIdxFinder(Long.parseLong(trackInfo.persistentId)));
                if (single != null) {
                    pair = Pair.create(single, trackInfo);
                    analyzerInfo.put(trackInfo.persistentId, pair);
                } else {
                    return;
                }
            }

            pair.first.setAnalyzeProgress(trackInfo.getProgress());
            publishAnalyzeUpdate(false, pair.first);
        }

        @Override
        public void onTrackAnalyzed(TrackInfo trackInfo) {
            if (analyzerInfo == null) {
                return;
            }

            // Results apply only to ids in the current map; any other id is dropped without
            // saving.
            Pair<Track, TrackInfo> pair = analyzerInfo.get(trackInfo.persistentId);
            if (pair == null) {
                return;
            }

            if ((trackInfo.getFlags() & (1 << 0)) != 0) { // test if bpm was required / Asked
                if (trackInfo.hasBPMError()) {
                    // NaN fails the bpm < 0 test in initAnalyzeData, so this track is not asked
                    // for BPM again.
                    pair.first.setBpm(Double.NaN);
                    pair.first.setBpmAlgorithmFailed(true);
                    pair.first.setBpmAlgorithmVersion(AutoMixer.getBPMAlgorithmVersion());
                } else {
                    pair.first.setBpm(trackInfo.getBpm());
                    pair.first.setBeatPosition(trackInfo.getFirstBeat());
                    pair.first.setBpmAlgorithmFailed(false);
                    pair.first.setBpmAlgorithmVersion(AutoMixer.getBPMAlgorithmVersion());
                }
            }

            if ((trackInfo.getFlags() & (1 << 1)) != 0) { // test if waveform was required / Asked
                if (trackInfo.hasWaveformError()) {
                    pair.first.setWaveform(null);
                    pair.first.setWaveformAlgorithmFailed(true);
                    pair.first.setWaveformAlgorithmVersion(AutoMixer.getWaveformAlgorithmVersion());
                } else {
                    // The waveform is saved as its own record before the track refers to it; the
                    // track itself is saved further down.
                    Waveform waveform = dataFactory.newWaveform();
                    waveform.setData(trackInfo.getWaveform());
                    waveform.setMax(trackInfo.getMaxWaveform());
                    dataFactory.saveWaveform(waveform);

                    pair.first.setWaveformAlgorithmFailed(false);
                    pair.first.setWaveformAlgorithmVersion(AutoMixer.getWaveformAlgorithmVersion());
                    pair.first.setWaveform(waveform);
                    pair.first.setPower(trackInfo.getPower());
                }
            }

            pair.first.onAnalysisFinished();
                  
            // The track is saved first, and then publishAnalyzeUpdate re-sorts and notifies.
            dataFactory.saveTracks(new Track[]{pair.first});
            publishAnalyzeUpdate(true, pair.first);
        }
    };

    /**
     * Does nothing without an engine or with an empty queue. Otherwise it copies the queue and, on
     * an io thread, builds the requests and starts the analyzer with the shared callbacks. The
     * result is ignored and errors are only logged.
     */
    public synchronized void analyzeCurrentPlaylist() {
        if (mixerInstance == null) {
            return;
        }
        
        if (this.tracks == null || this.tracks.isEmpty()) {
            return;
        }

        Observable.just(new CopyOnWriteArrayList<>(this.tracks))
                .map(linkedTracks -> {
            List<TrackInfo> analyzeInfo = initAnalyzeData(linkedTracks);
            if (!analyzeInfo.isEmpty()) {
                mixerInstance.getAnalyzer().analyzeTracks(27, analyzeInfo, analyzerCallbacks);
            }

            return true;
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(b -> {

          }, e -> {Timber.tag(TAG).e(e);});
    }

    /**
     * Works like analyzeCurrentPlaylist but for a caller's list. Building the requests replaces
     * analyzerInfo, so results of an earlier pass for other ids no longer reach onTrackAnalyzed.
     */
    public void analyzeTracks(final List<Track> tracks) {

        if (mixerInstance == null) {
            return;
        }

        if (tracks == null || tracks.isEmpty()) {
            return;
        }

        Observable.just(new CopyOnWriteArrayList<>(tracks))
                .map(listTracks -> {
                    List<TrackInfo> analyzeInfo = initAnalyzeData(listTracks);
                    if (!analyzeInfo.isEmpty()) {
                        mixerInstance.getAnalyzer().analyzeTracks(27, analyzeInfo, analyzerCallbacks);
                    }
                    return true;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {

                }, e -> {
                    Timber.tag(TAG).e(e);
                });

    }

    /**
     * Cancels only when the analyzer reports work in progress.
     */
    public void stopAnalyzing() {
        if (mixerInstance == null) {
            return;
        }

        if (isAnalyzing()) {
            mixerInstance.getAnalyzer().cancelAnalysis();
        }
    }

    /**
     * Needs an attached engine.
     */
    public AutoMixer.AutoMixerState getAutoMixerState() {
        return mixerInstance.getCurrentState();
    }

}
