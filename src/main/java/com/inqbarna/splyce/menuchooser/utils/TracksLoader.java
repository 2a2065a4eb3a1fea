package com.inqbarna.splyce.menuchooser.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.inqbarna.splyce.App;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.utils.Finders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads tracks matching keyword, or all tracks, sorted by ascending BPM, and caches the last
 * result for redelivery.
 */
public class TracksLoader extends AsyncTaskLoader<List<Track>> {

    // Search keyword; empty loads all tracks
    private final String keyword;
    private static final String TAG = "TracksLoader";

    @Inject
    DataFactory dataFactory;

    private List<Track> tracks;

    /**
     * Injecting here sets dataFactory before any background load. keyword must not be null, since
     * loadInBackground calls isEmpty on it.
     */
    public TracksLoader(Context context, String keyword) {
        super(context);
        App.getInstance().androidInjector().inject(this);
        this.keyword = keyword;
    }

    @Override
    public List<Track> loadInBackground() {
        // Local list, separate from the cached field, which only deliverResult sets.
        List<Track> tracks = null;

        if(!keyword.isEmpty()) {
            tracks = dataFactory.findTracks(new Track.TracksWithKeywordFinder(keyword));
        } else {
            tracks = dataFactory.findTracks(new Finders.GetAllItems<>(Track.class));
        }

        // A null result becomes an empty list, so callers never receive null.
        if(tracks != null) {
            Collections.sort(tracks, new BpmComparator());
        } else {
            tracks = new ArrayList<>();
        }

        return tracks;
    }

    /**
     * Tracks with BPM 0 sort ahead of those with one, e.g. 0, 98.5, 120.
     */
    public static class BpmComparator implements Comparator<Track> {
        @Override
        public int compare(Track track, Track t1) {
            return Double.compare(track.getBpm(), t1.getBpm());
        }
    }

    /**
     * Called when there is new data to deliver to the client. The superclass will deliver it to the registered listener (i.e. the LoaderManager), which will forward the results to the client through a call to onLoadFinished.
     */
    @Override
    public void deliverResult(List<Track> tracks) {
        if (isReset()) {
            // An async query came in while the loader is reset
            return;
        }

        // Cached even while stopped, so onStartLoading can deliver it later.
        this.tracks = tracks;

        if (isStarted()) {
            super.deliverResult(tracks);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {

        if (tracks != null) {
            // If we currently have a result available, deliver it immediately.
            deliverResult(tracks);
        }


        // The cached result is delivered first; a new load then runs only if content changed or
        // nothing is cached.
        if (takeContentChanged() ) {
            // If the data has changed since the last time it was loaded or is not currently available, start a load.
            forceLoad();
        } else if (tracks == null ) {
            forceLoad();
        }

    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible. Defined by the AsyncTaskLoader implementation.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(List<Track> tracks) {
        super.onCanceled(tracks);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

    }

}
