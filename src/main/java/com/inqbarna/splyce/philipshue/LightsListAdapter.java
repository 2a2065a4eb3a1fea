/*
 * Backs a list view with one row per light, showing its name, model number and an on/off switch
 * taken from its last known state. Inflated rows are reused through a holder kept in the view tag.
 */
package com.inqbarna.splyce.philipshue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.inqbarna.splyce.R;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.util.List;

public class LightsListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, so addLight adds to that same list.
	 */
	private List<PHLight> lightsList;
	private final LayoutInflater mInflater;

	public LightsListAdapter(Context context, List<PHLight> lightsList) {
		this.mInflater = LayoutInflater.from(context);
		this.lightsList = lightsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LightListItem holder;

		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag gives the child views without a fresh lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_light, parent, false);
			holder = new LightListItem();
			holder.lightName = convertView.findViewById(R.id.textview_model_name);
			holder.modelNumber = convertView.findViewById(R.id.textview_version_name);
			holder.onOff = convertView.findViewById(R.id.switch_on_of);
			convertView.setTag(holder);
		} else {
			holder = (LightListItem) convertView.getTag();
		}

		final PHLight light = lightsList.get(position);
		holder.lightName.setText(light.getName());
		holder.modelNumber.setText(light.getModelNumber());

		// The switch is set in both branches because a recycled row would otherwise keep the
		// previous light's state; a light with no known state shows as off.
		if(light.getLastKnownLightState()!=null){
			final PHLightState lightState = light.getLastKnownLightState();
			holder.onOff.setChecked(lightState.isOn());
		}else{
			holder.onOff.setChecked(false);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return lightsList.size();
	}

	@Override
	public Object getItem(int position) {
		return lightsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Updates current lights
	 *
	 * @param lightsList new list of lights
	 */
	public void updateLights(final List<PHLight> lightsList) {
		// Replaces the list and redraws all rows.
		this.lightsList = lightsList;
		this.notifyDataSetChanged();
	}

	/**
	 * Adds more lights to list and notifies UI
	 *
	 * @param light light to add
	 */
	public void addLight(final PHLight light) {
		this.lightsList.add(light);
		notifyDataSetChanged();
	}

	/**
	 * Holds the child views of one row so getView can rebind them without looking them up again.
	 */
	static class LightListItem {
		private TextView lightName;
		private TextView modelNumber;
		private SwitchCompat onOff;
	}
}
