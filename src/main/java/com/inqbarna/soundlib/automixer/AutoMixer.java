/*
 * Holds the process-wide automixer engine as a lazily created singleton that loads the native
 * libraries, initializes the native core and owns the track Analyzer. Most playback and query
 * methods go straight to native code, and some public getters first reject calls made after
 * recycling. The native core calls the private methods marked unused to pull the next track and
 * app state from the SplyceDataSource and to push events to the AutoMixerDispatcher; either may be
 * null. cleanup() recycles the native side, waiting first for any running analysis to shut down.
 */
package com.inqbarna.soundlib.automixer;

import android.content.Context;

import com.inqbarna.soundlib.Deck;
import com.inqbarna.soundlib.DeviceAudioInfo;

import timber.log.Timber;

public class AutoMixer {
    private static final String TAG = "AutoMixer";
    private static AutoMixer instance;

    static {
        System.loadLibrary("log");
        System.loadLibrary("c++_shared");
        System.loadLibrary("OpenSLES");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary ("swresample");
        System.loadLibrary("aextractor");
        System.loadLibrary("soundcore");
        System.loadLibrary("automixer");
    }


    /**
     * fromCore maps the native int to a constant by ordinal, so reordering or inserting constants
     * changes which state each number means.
     */
    public enum AutoMixerState {
        Ready, PlayingCurrent, UnloadingNext, LoadingNext, PlayingCurrentNextLoaded, Mixing, UnloadingPrevious
    }


    public static synchronized AutoMixer getInstance(Context context) {
        return getInstance(context, false);
    }

    /**
     * Only the first call creates the instance; context and withRWPermission are ignored on later
     * calls until cleanup() has cleared it.
     */
    public static synchronized AutoMixer getInstance(Context context, boolean withRWPermission) {
        if (instance == null) {
            instance = new AutoMixer(context, withRWPermission);
        }
        return instance;
    }

    /**
     * If analysis is running, requestRecycle returns false and the instance is kept;
     * AnalyzerImpl.shutdown later runs a runnable that calls cleanup() again, which then finds no
     * analysis in progress and recycles. A second call in between only replaces that pending
     * runnable.
     */
    public static synchronized void cleanup() {
        if (instance != null) {
            if (instance.requestRecycle())
                instance = null;
        }
    }

    /**
     * Null means no source: the native callbacks then report no next track, the app in background
     * and the next track not ready, and setSettings throws.
     */
    private SplyceDataSource appSourceInstance = null;
    private AutoMixerDispatcher dispatcher = null;
    private boolean recycled = false;
    /**
     * Cached only as the from side of the next state change event; getCurrentState asks the native
     * core instead.
     */
    private AutoMixerState currentState = AutoMixerState.Ready;
    private AnalyzerImpl analyzer;

    private AutoMixer(Context context, boolean hasRWPermission) {
        DeviceAudioInfo audioInfo = new DeviceAudioInfo(context);

        // getDir creates the private local-data directory if it is missing; the returned File is
        // dropped, so this only ensures the directory exists before native initialization.
        context.getDir("local-data", Context.MODE_PRIVATE);

        ClassLoader cl = getClass().getClassLoader();
        final ClassLoader scl = ClassLoader.getSystemClassLoader();
        Timber.tag(TAG).d("System classLoader: " + scl);

        while(cl != null) {
            Timber.tag(TAG).d("ClassLoader: " + cl);
            cl = cl.getParent();
        }

        analyzer = new AnalyzerImpl(this);

        // Passes 4 as folder flags when read/write permission was granted and 2 otherwise, with
        // the frame count and optimal sample rate from DeviceAudioInfo.
        initialize(hasRWPermission ? 4 : 2, audioInfo.ignoreSampleRate, audioInfo.getNumFrames(), audioInfo.getOptimalSampleRate());
    }

    /**
     * Returns whether the native side is now recycled. With analysis running it hands
     * AnalyzerImpl.shutdown a runnable that retries cleanup() after analysis stops, and returns
     * false. Otherwise it recycles through the static instance, which is this object when reached
     * from cleanup(). recycled is set only here, so later calls return true without recycling
     * twice.
     */
    private boolean requestRecycle() {
        if (!recycled) {
            if (analyzer.isAnalyzeInProgress()) {
                analyzer.shutdown(new Runnable() {
                    @Override
                    public void run() {
                        cleanup();
                    }
                });
            } else {
                instance.recycle();
                recycled = true;
            }
        }
        return recycled;
    }

    void checkStatus() {
        if (recycled)
            throw new IllegalStateException("No methods can be called after AutoMixer has been recycled");
    }

    boolean isRecycled() {
        return recycled;
    }

    public AutoMixerState getCurrentState() {
        return fromCore(_currentState());
    }
    private native int _currentState();

    public void setSplyceDataSource(SplyceDataSource dataSource) {
        appSourceInstance = dataSource;
    }

    public void clearSplyceDataSource() {
        appSourceInstance = null;
    }

    public Analyzer getAnalyzer() {
        return analyzer;
    }

    /**
     * A second call throws until clearAutoMixerDeleage has reset the dispatcher.
     */
    public void setAutoMixerDelegate(AutoMixerDelegate delegate) {
        if (dispatcher != null)
            throw new IllegalStateException("This version only allows a Single delegate registered, please call clear previous delegate");
        dispatcher = delegate.createDispatcher();
    }

    public void clearAutoMixerDeleage() {
        dispatcher = null;
    }

    /**
     * Uses the native index as an ordinal, e.g. 5 gives Mixing; an index outside 0..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static AutoMixerState fromCore(int index) {
        return AutoMixerState.values()[index];
    }

    /* JNI methods */
    @SuppressWarnings("unused")
    private Track acquireNextTrack() {
        // Each native callback reads its field into a local once, so a clear on another thread
        // between the null check and the call cannot turn into a NullPointerException.
        final SplyceDataSource dataSource = appSourceInstance;
        if (dataSource == null) return null;
        if (!dataSource.hasNextTrack()) return null;

        // A fresh Track is filled by the data source for each request; returning null tells the
        // native core there is nothing to load.
        Track nextTrack = new Track();
        dataSource.fillInNextTrackInfo(nextTrack);
        Timber.tag(TAG).d("Will load next track: " + nextTrack.getURL());

        return nextTrack;
    }

    @SuppressWarnings("unused")
    private void decoderFailedLoad(Track track) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchDecoderFailedLoading(track);
    }

    @SuppressWarnings("unused")
    private void decoderFailedDecode(Track track) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchDecoderFailedDecoding(track);
    }

    @SuppressWarnings("unused")
    private void autoMixerChangedAudioValues() {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchAutoMixerUpdatedAudioValues(this);
    }

    @SuppressWarnings("unused")
    private void didStartTransition(Track from, Track to, Transition transition) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchStartTransition(from, to, transition);
    }

    @SuppressWarnings("unused")
    private void didEndTransition(Track from, Track to, Transition transition) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchEndTransition(from, to, transition);
    }

    @SuppressWarnings("unused")
    private void didUpdateTracks(Track from, Track to) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchTrackUpdates(from, to);
    }

    @SuppressWarnings("unused")
    private void didChangeStateTo(int newState) {
        AutoMixerState from = currentState;
        // from is the cached value before this update, so the first event reports Ready as its
        // source.
        AutoMixerState to = currentState = fromCore(newState);
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchChangedState(from, to);
    }

    @SuppressWarnings("unused")
    private void didStop() {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchDidStop();
    }

    @SuppressWarnings("unused")
    private void willUnloadTrack(Track trackToUnload, double timeDelay) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchUnloadTrack(trackToUnload, timeDelay);
    }

    @SuppressWarnings("unused")
    private void freeTrack(Track track) {
        final AutoMixerDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null)
            dispatcher.dispatchTrackFreed(track);
    }

    @SuppressWarnings("unused")
    private boolean isAppInBackground() {
        final SplyceDataSource dataSource = appSourceInstance;
        if (dataSource != null) {
            return dataSource.isAppCurrentlyInBackground();
        }
        // With no data source the app is reported as in the background.
        return true;
    }

    @SuppressWarnings("unused")
    private boolean isNextTrackReady() {
        final SplyceDataSource dataSource = appSourceInstance;
        if (dataSource != null) {
            return dataSource.isNextTrackReadyToLoad();
        }

        return false;
    }

    private native void initialize(int foldersFlags, boolean ignoreSampleRate, int numFrames, int optimalSampleRate);
    private native void recycle();

    /**
     * The native index is taken as an ordinal of Deck.DeckType, and the getters below pass
     * whichDeck.ordinal() the other way, so both directions depend on the enum's declaration
     * order.
     */
    private static Deck.DeckType fromOrdinal(int ordinal) {
        return Deck.DeckType.values()[ordinal];
    }

    private native int _getCurrentDeck();
    public Deck.DeckType getCurrentDeck() {
        checkStatus();
        return fromOrdinal(_getCurrentDeck());
    }

    private native int _getNextDeck();
    public Deck.DeckType getNextDeck() {
        checkStatus();
        return fromOrdinal(_getNextDeck());
    }

    private native double _getTimePositionForDeck(int ordinal);
    public double getTimePositionForDeck(Deck.DeckType whichDeck) {
        checkStatus();
        return _getTimePositionForDeck(whichDeck.ordinal());
    }

    private native double _getTrackDurationForDeck(int ordinal);
    public double getTrackDurationForDeck(Deck.DeckType whichDeck) {
        checkStatus();
        return _getTrackDurationForDeck(whichDeck.ordinal());
    }

    private native float _getTrackBPMForDeck(int ordinal);
    public float getTrackBPMForDeck(Deck.DeckType whichDeck) {
        checkStatus();
        return _getTrackBPMForDeck(whichDeck.ordinal());
    }

    private native double _getTrackBeatPositionForDeck(int ordinal);
    public double getTrackBeatPositionForDeck(Deck.DeckType whichDeck) {
        checkStatus();
        return _getTrackBeatPositionForDeck(whichDeck.ordinal());
    }

    public native double getTrackPreloadingTime();

    public native double getCoreVolume();
    public native double getCurrentBPM();
    public native double getCrossFader();
    public native Track getCurrentTrack();
    public native Track getNextTrack();
    public native boolean isPaused();

    // main library methods
    public native void play();
    public native void pause();
    public native void stop();

    public native void seekCurrentTrackToPosition(double continousPosition);

    public native void next();
    public native void nextChanged();


    private native AutoMixerSettings _getSettingsInstance();
    public AutoMixerSettings getSettingsInstance() {
        return _getSettingsInstance();
    }
    private native void _setSettings(AutoMixerSettings settings, boolean featuresEnabled);
    public void setSettings(AutoMixerSettings settings) {
        // Accepts only settings whose validInitialization flag is set, as from
        // getSettingsInstance, and needs a data source so its hasProFeaturesEnabled answer goes to
        // the native core with them.
        if (!settings.validInitialization) {
            throw new IllegalArgumentException("Unexpected Settings got. Get an instance with AutoMixer#getSettingsInstance()");
        }
        final SplyceDataSource dataSource = appSourceInstance;
        if (dataSource == null)
            throw new IllegalStateException("Data source needs to be correctly set before settings are configured");
        _setSettings(settings, dataSource.hasProFeaturesEnabled());
    }

    public native static boolean isSupportedFile(String filePath);

    public native static int getBPMAlgorithmVersion();
    public native static int getRangeAlgorithmVersion();
    public native static int getWaveformAlgorithmVersion();

    private native void _notifyApplicationBackgroundState(boolean inBackground);

    public void notifyApplicationBackgroundState(boolean inBackground) {
        checkStatus();
        _notifyApplicationBackgroundState(inBackground);
    }
}
