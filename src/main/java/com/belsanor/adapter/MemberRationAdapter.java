/*
 * Fills a grid with one cell per rating category, each showing the category description and its
 * rating on a RatingBar. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.belsanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvira.integration.rest.dto.getaway.Catatory;
import com.belsanor.android.R;

import java.util.List;

public class MemberRationAdapter extends BaseAdapter {

	private Context mContext;
	List<Catatory> mCatatories;
	/**
	 * Holds the holder of the cell bound most recently; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder;

	public MemberRationAdapter(Context context, List<Catatory> catatory) {

		mContext = context;
		mCatatories = catatory;
	}
	
	

	@Override
	public int getCount() {

		return mCatatories.size();
	}

	@Override
	public Object getItem(int pos) {
		return mCatatories.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Item ids are just positions, so they do not follow an item if the list changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Passing parent with false applies the grid's layout params without attaching the
			// view, which the grid does itself.
			convertView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.gridview_member_rating, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvMemberTitle = (TextView) convertView.findViewById(R.id.tvMemberRating);
			viewHolder.rtMember = (RatingBar) convertView.findViewById(R.id.rbMemberRating);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvMemberTitle.setText(mCatatories.get(position).getCsiCategoryDescription());
		viewHolder.rtMember.setRating(mCatatories.get(position).getCsiCategoryRating());
		

		return convertView;

	}

	class ViewHolder {
		TextView tvMemberTitle;
		RatingBar rtMember;
		
	}
}
