/*
 * Declares the selection calls the picker tabs make on their activity: toggling one id, checking
 * whether an id is in, counting, and the all-or-nothing toggle over a whole list.
 */
package com.inqbarna.splyce.interfaces;

import android.widget.ListView;

import com.inqbarna.splyce.menuchooser.folders.PathWrapper;

import java.util.List;

/**
 * The song selection of the music chooser, which the picker pages reach through their activity.
 * Tracks are identified by their content-resolver id.
 */
public interface AddOrRemoveSong
{
    /** Adds the track if it is not selected and removes it otherwise; true when it was added */
    boolean addOrRemoveTrack(long trackId);

    /**
     * True when the id is currently in the selection.
     */
    boolean containsTrack(long trackId);

    /**
     * Number of ids currently in the selection.
     */
    int countSelected();

    /** Selects every row of the list, or unselects them all when all were already selected */
    void selectOrUnselectAll(ListView listView);

    /** Same as above for a folder's files, listed in the rows' order */
    void selectOrUnselectAll(List<PathWrapper> pathWrappers, ListView listView);
}
