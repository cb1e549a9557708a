package com.belsanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsanor.android.R;

import java.util.List;

/**
 * Shows each amenity name in a grid cell.
 */
public class AmenitiesDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mAmenities;

	public AmenitiesDetailAdapter(Context context, List<String> amenities) {
		mContext = context;
		mAmenities = amenities;
	}

	@Override
	public int getCount() {
		return mAmenities.size();
	}

	@Override
	public Object getItem(int pos) {
		return mAmenities.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cell layout is a single TextView, so a recycled cell is reused as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_amenity_detail, parent, false);
		}
		((TextView) convertView).setText(mAmenities.get(position));
		return convertView;
	}
}
