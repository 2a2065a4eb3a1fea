package com.inqbarna.splyce.menuchooser;

import android.database.Cursor;
import android.view.View;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.Loader;

/**
 * A fragment representing a list of Items.
 * <p>
 *
 */
public abstract class PickerListFragment extends PickerListBaseFragment<Cursor> {
    private CursorAdapter adapter;

    public PickerListFragment() {
        super();
    }


    // This class assumes that the adapter_item_track won't change currently.
    // It just loads a different Cursor.
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        root.setVisibility(View.VISIBLE);
        // The adapter is built once, from the first cursor a subclass accepts. Later loads only
        // swap the cursor, so the row layout stays fixed. A re-created view gets a new list, which
        // needs the kept adapter again.
        if (adapter == null) {
            adapter = createAdapter(data);
        } else {
            adapter.swapCursor(data);
        }
        if (adapter != null && listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        // A subclass may return null, for example for a null cursor. The footer text is then left
        // unchanged and the next load tries again.
        if (adapter != null) {
            setLastRowText(lastRowTextView, adapter.getCount());
        }
        onAdapterLoaded();
    }

    protected abstract CursorAdapter createAdapter(Cursor data);


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is dropped before the loader closes it, so the adapter never reads a closed
        // cursor.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

}
