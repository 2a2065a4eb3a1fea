/*
 * Lists a fixed array of Feature entries in an AdapterView, one row per element, showing each
 * entry's image, title and description resources. getView reuses a recycled row when one is passed
 * in and reads its ViewHolder from the view tag. Otherwise it inflates row_feature, builds a
 * ViewHolder that binds the three views and sets two asset fonts, and stores that holder as the
 * tag. Item ids are simply positions.
 */
package com.inqbarna.splyce.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.store.Feature;

public class FeatureAdapter extends BaseAdapter {

	/**
	 * Kept as the caller's array, not a copy, so the count and items are read from it directly.
	 */
	private final Feature[] features;
	private final LayoutInflater inflater;
	private final Context context;
	
	public FeatureAdapter(Context context, Feature[] array) {
		features = array;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return features.length;
	}

	@Override
	public Feature getItem(int position) {
		return features[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		
		Feature feature = getItem(position);
		ViewHolder holder;
		
		// A recycled row carries the ViewHolder stored as its tag when it was first inflated
		// below.
		if(null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.row_feature, parentView, false);
			holder = new ViewHolder(context, convertView);
			convertView.setTag(holder);
		}
		
		holder.image.setImageResource(feature.resImage);
		holder.title.setText(feature.resTitle);
		holder.description.setText(feature.resDescription);
		
		return convertView;
	}

	static class ViewHolder {
		
		@BindView(R.id.image)
		ImageView image;
		
		@BindView(R.id.title)
		TextView title;
		
		@BindView(R.id.description)
		TextView description;
		
		public ViewHolder(Context context, View v) {
			ButterKnife.bind(this, v);
			// Fonts are loaded from assets once per newly inflated row, not on each bind; recycled
			// rows keep their typefaces.
			Typeface fontLight=Typeface.createFromAsset(context.getResources().getAssets(), "fonts/p22upro_light.otf");
			Typeface fontBook=Typeface.createFromAsset(context.getResources().getAssets(), "fonts/p22upro_book.otf");
        	
			title.setTypeface(fontBook,Typeface.NORMAL);
        	description.setTypeface(fontLight,Typeface.NORMAL);
		}
	}
}
