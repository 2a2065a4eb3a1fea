/*
 * Builds the queue screen in code. onCreateView makes a bare RecyclerView, and onViewCreated wraps
 * MyTracksAdapter in the drag-drop manager's adapter and attaches the manager. onPause cancels a
 * drag in progress, and onDestroyView tears everything down so the next onCreateView starts fresh.
 * The adapter, manager and wrapper exist only between onViewCreated and onDestroyView.
 */
package com.inqbarna.splyce.songslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.inqbarna.splyce.adapters.MyTracksAdapter;
import com.squareup.otto.Bus;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

/**
 * The play queue. Each row is a TrackRow, which removes its track on a swipe from the right edge
 * and auto-sorts it on a swipe from the left, or the repeat marker. A track row that has been
 * long-pressed can then be dragged to another place in the queue.
 */
public class MainListFragment extends DaggerFragment {

  public static final String TAG = "MainListFragment";

  @Inject Bus bus;

  private RecyclerView recyclerView;
  private RecyclerViewDragDropManager dragDropManager;
  private MyTracksAdapter adapter;
  /**
   * The adapter the RecyclerView actually holds. It forwards to adapter and must be released with
   * WrapperAdapterUtils.
   */
  private RecyclerView.Adapter wrappedAdapter;

  public MainListFragment() {

  }

  public static MainListFragment newInstance() {
    return new MainListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // There is no layout file; MATCH_PARENT makes the list fill the container.
    recyclerView = new RecyclerView(inflater.getContext());
    recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return recyclerView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter follows the mixer controller's queue itself. Its rows are inflated with the
    // activity context, so they get the activity's theme and fonts.
    adapter = new MyTracksAdapter(requireActivity());

    // The manager starts a drag when a track row has been long-pressed; the adapter accepts only
    // track rows.
    dragDropManager = new RecyclerViewDragDropManager();
    dragDropManager.setInitiateOnLongPress(true);
    // With initiate-on-move off, only a long press starts a drag, so ordinary scrolling never
    // picks up a row.
    dragDropManager.setInitiateOnMove(false);
    wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
    recyclerView.setAdapter(wrappedAdapter);
    // Animates the rows that move aside while the dragged row passes over them.
    recyclerView.setItemAnimator(new DraggableItemAnimator());
    dragDropManager.attachRecyclerView(recyclerView);
  }

  @Override
  public void onPause() {
    // A drag left running would drop the row at whatever place it had reached.
    dragDropManager.cancelDrag();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // The manager and the wrapper go first, then the adapter stops following the controller.
    dragDropManager.release();
    dragDropManager = null;

    recyclerView.setItemAnimator(null);
    recyclerView.setAdapter(null);
    // Clearing the list's adapter first detaches the wrapper before releaseAll frees it.
    recyclerView = null;

    WrapperAdapterUtils.releaseAll(wrappedAdapter);
    wrappedAdapter = null;

    adapter.recycle();
    adapter = null;
    // Nulling the fields means the fragment holds no views or adapters between onDestroyView and
    // the next onCreateView.
    super.onDestroyView();
  }
}
