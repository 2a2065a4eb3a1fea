/*
 * Backs a RecyclerView with the track list held by an injected MixerController. There are two row
 * kinds, ordinary tracks and repeat entries, told apart by whether the controller's track is a
 * RepeatTrack. The adapter keeps no list of its own: count, view types, ids and bound data all
 * come from the controller, and a DataSetObserver registered in the constructor turns each
 * controller change into a full notifyDataSetChanged. Drag moves go back to the controller through
 * moveTrack, and recycle() unregisters the observer and drops the controller.
 */
package com.inqbarna.splyce.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.inqbarna.splyce.App;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.RepeatTrack;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.ui.RepeatRow;
import com.inqbarna.splyce.ui.TrackRow;

import javax.inject.Inject;

import timber.log.Timber;

public class MyTracksAdapter
		extends RecyclerView.Adapter<MyTracksAdapter.SimpleViewHolder>
		implements DraggableItemAdapter<MyTracksAdapter.SimpleViewHolder>{
	private static final String TAG = MyTracksAdapter.class.getSimpleName();

	public static final int TYPE_TRACK = 0;
	private static final int TYPE_REPEAT = 1;

	private final Context context;

	/**
	 * The row views do the binding themselves (TrackRow, RepeatRow), so the holder adds nothing
	 * beyond the drag state it inherits.
	 */
	public static class SimpleViewHolder extends AbstractDraggableItemViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
	}



	@Inject
	MixerController controller;

	public MyTracksAdapter(Context context){
		// Injection has to run before the next lines use controller, which is null until then.
		App.getInstance().androidInjector().inject(this);
		this.context = context;
		controller.registerObserver(observer);
		// Ids come from each track's getIdForDrag value.
		setHasStableIds(true);
	}

	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor registers it.
	 */
	private final DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public void recycle() {
		if(null != controller) {
			controller.unregisterObserver(observer);
			controller = null;
		}
	}

	@Override
	public int getItemCount() {
		return controller.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		if(controller.getTrack(position) instanceof RepeatTrack) {
			return TYPE_REPEAT;
		}
		return TYPE_TRACK;
	}

	@Override
	public long getItemId(int position) {
		return controller.getTrack(position).getIdForDrag();
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		final LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
		switch (viewType) {
		case TYPE_TRACK:
			view = inflater.inflate(R.layout.row_track, viewGroup, false);
			break;
		case TYPE_REPEAT:
			view = inflater.inflate(R.layout.row_repeat, viewGroup, false);
			break;
		}

		return new SimpleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		Track track = controller.getTrack(position);
		View row = holder.itemView;

		// The holder's view type decides the cast. For example, a RepeatTrack at position 3 gives
		// TYPE_REPEAT, so row_repeat is inflated and the row is bound through setRepeatTrack.
		int type = holder.getItemViewType();
		switch (type) {
		case TYPE_TRACK:
            ((TrackRow)row).setTrack(track, position);
			break;
		case TYPE_REPEAT:
            ((RepeatRow)row).setRepeatTrack((RepeatTrack) track);
			break;

		}
	}

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {


        Timber.tag(TAG).d("onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition +")");
		// The controller reorders its own list; the adapter refreshes only when the controller
		// notifies the registered observer.
		controller.moveTrack(fromPosition, toPosition);
    }


	@Override
	public boolean onCheckCanStartDrag(SimpleViewHolder holder, int position, int x, int y) {
        // Only a track row can start a drag, once the drag manager has seen it long-pressed.
        // Repeat rows never can.
        return holder.itemView instanceof TrackRow;
	}

	@Override
	public void onItemDragStarted(int position) {

	}

	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

	}

	@Override
	public ItemDraggableRange onGetItemDraggableRange(SimpleViewHolder holder, int position) {
		return null;
	}

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return false;
    }
}
