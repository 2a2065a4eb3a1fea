/*
 * Backs a list of found Hue bridges. The adapter holds its own copy of the access points, and
 * getView fills in the IP and MAC for a position from that copy. updateData swaps in a fresh copy
 * and tells the list to redraw. The given context is not stored.
 */
package com.inqbarna.splyce.philipshue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inqbarna.splyce.R;
import com.philips.lighting.hue.sdk.PHAccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Hue bridges found by a search, each with its IP and MAC address.
 */
public class AccessPointListAdapter extends BaseAdapter {

	/**
	 * Replaced as a whole and never changed in place; it is never null, so getCount always has a
	 * list to measure.
	 */
	private List<PHAccessPoint> accessPoints;

	/**
	 * Rows are inflated from the list's own context, so they get the activity's theme even when
	 * the given context is the application's.
	 */
	public AccessPointListAdapter(Context context, List<PHAccessPoint> accessPoints) {
		this.accessPoints = copyOf(accessPoints);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BridgeListItem holder;

		// Inflates only for new rows. Recycled rows reuse the holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bridge, parent, false);
			holder = new BridgeListItem();
			holder.bridgeIp = convertView.findViewById(R.id.bridge_ip);
			holder.bridgeMac = convertView.findViewById(R.id.bridge_mac);
			convertView.setTag(holder);
		} else {
			holder = (BridgeListItem) convertView.getTag();
		}

		// position comes from the list and lies within getCount of the current copy.
		final PHAccessPoint accessPoint = accessPoints.get(position);
		holder.bridgeIp.setText(accessPoint.getIpAddress());
		holder.bridgeMac.setText(accessPoint.getMacAddress());
		return convertView;
	}

	@Override
	public int getCount() {
		return accessPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return accessPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; BaseAdapter's default hasStableIds of false matches this.
		return position;
	}

	/**
	 * Replaces the shown access points and notifies the UI
	 *
	 * @param accessPoints new list of access points
	 */
	public void updateData(final List<PHAccessPoint> accessPoints) {
		this.accessPoints = copyOf(accessPoints);
		notifyDataSetChanged();
	}

	/**
	 * The SDK keeps changing its own list from its callback thread, so the adapter shows a copy
	 * taken on the UI thread and changes only through updateData.
	 */
	private static List<PHAccessPoint> copyOf(List<PHAccessPoint> accessPoints) {
		// Example: null gives an empty list, so the list shows no rows.
		return accessPoints == null ? new ArrayList<PHAccessPoint>() : new ArrayList<>(accessPoints);
	}

	/**
	 * Kept in each row's tag so that recycled rows skip findViewById.
	 */
	static class BridgeListItem {
		private TextView bridgeIp;
		private TextView bridgeMac;
	}
}
