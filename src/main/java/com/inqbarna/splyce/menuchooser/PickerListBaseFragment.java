/*
 * Base list fragment that loads rows through a loader keyed by a search keyword and shows them in
 * a list with a count footer. onCreateView inflates the layout, binds the views and adds the
 * footer. onViewCreated then starts loader 0 with the fragment arguments plus an empty keyword,
 * and each change of the search text restarts that loader with the new keyword. Subclasses supply
 * the loader and the footer text and call onAdapterLoaded after data arrives, which runs a
 * one-shot listener that restores a scroll position passed in the arguments.
 */
package com.inqbarna.splyce.menuchooser;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.interfaces.AddOrRemoveSong;

import dagger.android.support.DaggerFragment;

/**
 * A common super class for handling picker list views whithin base functions
 *
 */
public abstract class PickerListBaseFragment<T>
        extends DaggerFragment
        implements  LoaderManager.LoaderCallbacks<T>,
                    AdapterView.OnItemClickListener {

    /**
     * Key for the search text inside the loader arguments; generateLoaderArgs always writes it,
     * using the empty string for a null keyword.
     */
    protected static final String    ARG_KEYWORD       = "com.inqbarna.splyce.ARG_KEYWORD";
    /**
     * Key for the list position to restore; createBundle writes it only for positions above zero,
     * and onCreate installs the restore listener only when it is present.
     */
    protected static final String    ARG_SCROLL_POSITION  = "com.inqbarna.splyce.ARG_SCROLL_POSITION";

    private static final String TAG = "PickerListBaseFragment";

    @BindView(R.id.list)                            ListView listView;

    @BindView(R.id.root)                            View root;
    @BindView(R.id.empty)                           View empty;
    @BindView(R.id.title)                           TextView emptyTextView;

    protected TextView lastRowTextView;
    protected View footer;

    /**
     * Set in onCreateOptionsMenu; onItemClick and query submission collapse it, so they rely on
     * the menu having been created first.
     */
    private MenuItem searchMenuItem;

    public interface OnAdapterLoadedListener {
        public void onLoaded();
    }

    /**
     * Pending scroll-restore callback, or null when no position was given or once it has run.
     */
    private OnAdapterLoadedListener listener;

    public PickerListBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // requireArguments throws when no bundle was set, so instances need arguments such as
        // those from createBundle.
        Bundle args = requireArguments();
        if (args.containsKey(ARG_SCROLL_POSITION)) {
            final int scrollPos = args.getInt(ARG_SCROLL_POSITION);
            // Fires on the first load only, because it clears itself; later keyword reloads keep
            // the user's current position.
            setOnAdapterLoadedListener(new OnAdapterLoadedListener() {
                @Override
                public void onLoaded() {
                    final ViewTreeObserver vto = listView.getViewTreeObserver();
                    // The selection is applied just before the next draw, when the list has laid
                    // out the new rows; returning false cancels that frame so the list is drawn
                    // again at the restored position.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The observer captured earlier may no longer be alive; in that case
                            // the listener is removed from the list's current observer instead.
                            if (vto.isAlive()) {
                                vto.removeOnPreDrawListener(this);
                            } else {
                                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            listView.setSelectionFromTop(scrollPos, 0);
                            return false;
                        }
                    });
                    setOnAdapterLoadedListener(null);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_picker_listview, container, false);
        ButterKnife.bind(this, view);
        // Inflated with the list as parent only for layout params; addFooterView below attaches it
        // as a non-selectable row.
        footer = inflater.inflate(R.layout.row_total_rows_number, listView, false);
        lastRowTextView = (TextView) footer.findViewById(R.id.total_rows_number);
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/p22upro_book.otf");
        lastRowTextView.setTypeface(tf, Typeface.NORMAL);
        listView.addFooterView(footer, null, false);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_picker, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only collapses the search view; the filter has already been applied
                // by the text-change calls.
                searchMenuItem.collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                filterData(keyword);
                return true;
            }
        });

    }

    private void filterData(String keyword) {
        // Text changes that arrive while the fragment is not added, or is detached, start no load.
        if (isAdded() && !isDetached()) {
            // Rebuilds loader 0 through onCreateLoader with the new arguments, dropping the
            // previous load.
            LoaderManager.getInstance(this).restartLoader(0, generateLoaderArgs(keyword), this);
        }
    }

    /**
     * Works on a copy so the keyword is never written into the fragment's own arguments; e.g.
     * arguments holding scroll position 5 and keyword "ro" give a bundle with both entries.
     */
    private Bundle generateLoaderArgs(String keyword) {
        Bundle preBundle = getArguments();
        Bundle bundle;
        if (preBundle == null) {
            bundle = new Bundle();
        } else {
            bundle = new Bundle(preBundle);
        }
        bundle.putString(ARG_KEYWORD, keyword == null ? "" : keyword);
        return bundle;
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // initLoader keeps an existing loader 0 and its last result when the view is re-created;
        // otherwise it creates one with an empty keyword.
        LoaderManager.getInstance(this).initLoader(0, generateLoaderArgs(null), this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(empty);
        // The root stays hidden until a load result arrives and the subclass makes it visible.
        root.setVisibility(View.INVISIBLE);
        onSupportViewCreated(view, savedInstanceState);
    }

    // To be overriden for customizing
    protected void onSupportViewCreated(View view, Bundle savedInstanceState) { }

    protected abstract void setLastRowText(TextView lastRowTextView, int count);

    /**
     * Footer rows are left out of the count; e.g. 10 rows plus one footer sets the checked state
     * of positions 0 to 9 from whether songAdd holds each row id.
     */
    protected static void checkSelection(AddOrRemoveSong songAdd, ListView list) {
        int count = list.getCount() - list.getFooterViewsCount();
        for (int i = 0; i < count; i++) {
            list.setItemChecked(i, songAdd.containsTrack(list.getItemIdAtPosition(i)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchMenuItem.collapseActionView();
    }

    private void setOnAdapterLoadedListener(OnAdapterLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses call this after each load; overrides must call super or the scroll restore never
     * runs.
     */
    protected void onAdapterLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public static Bundle createBundle(int position) {
        Bundle bundle = new Bundle();
        if (position > 0) {
            bundle.putInt(ARG_SCROLL_POSITION, position);
        }
        return bundle;
    }

    /**
     * Returns 0 when the view is gone, which createBundle treats as no position to restore.
     */
    public int getScrollPosition() {
        return listView != null ? listView.getFirstVisiblePosition() : 0;
    }
}
