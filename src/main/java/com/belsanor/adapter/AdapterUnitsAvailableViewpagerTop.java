package com.belsanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvira.integration.rest.dto.getaway.ResortData;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.getaways.ActivityUnitAvailable;
import com.belsanor.video.ActivityVideoPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * Endless image pager. Page positions wrap over the resort's full-size images, and the same View
 * objects are reused for every lap.
 */
public class AdapterUnitsAvailableViewpagerTop extends PagerAdapter {

	private Context mContext;
	private List<View> mImages;
	private ResortDetails mResortDetails;
	String imgUrl;

	public AdapterUnitsAvailableViewpagerTop(Context context, List<View> images, ResortDetails resortDetails, ResortData resort) {

		mContext = context;
		mImages = images;
		mResortDetails = resortDetails;

	}

	@Override
	public int getCount() {
		// Acts as an unbounded page count so the user can keep swiping. Real content comes from
		// position modulo the image count. With no full-size images there are no pages.
		if (mResortDetails != null && mResortDetails.getFullSizeImages().size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are reused across positions, so small containers keep their children attached.
		// Only with more than three children is a view removed.
		if (container.getChildCount() > 3) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// With 3 images, position 7 maps to image 1. An empty full-size image list gives no
		// pages (see getCount), so the modulo never divides by zero. mImages needs at least as
		// many views as there are images.
		final View view = mImages.get(position % mResortDetails.getFullSizeImages().size());

		// Only the first image of each lap gets the play button, and only when videos exist. It
		// always opens the first video.
		if ((position % mResortDetails.getFullSizeImages().size()) == 0) {
			if (mResortDetails != null && mResortDetails.getVideos().size() > 0) {
				ImageView imgPlay = (ImageView) view.findViewById(R.id.imageUnitPlay);
				imgPlay.setVisibility(View.VISIBLE);
				imgPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Intent i = new Intent(mContext, ActivityVideoPlayer.class);

						Bundle b = new Bundle();
						b.putSerializable("video", (Serializable) mResortDetails.getVideos().get(0));
						i.putExtras(b);
						mContext.startActivity(i);

					}
				});
			}
		}

		if (mContext instanceof ActivityUnitAvailable) {

			((ActivityUnitAvailable) mContext).imgTop = (ImageView) view.findViewById(R.id.imageUnitTop);
			imgUrl = mResortDetails.getFullSizeImages().get(position % mResortDetails.getFullSizeImages().size()).getImageUrl();
			ImageLoader.getInstance().displayImage(imgUrl, ((ActivityUnitAvailable) mContext).imgTop);
		}
		else if (mContext instanceof ActivityDetails) {
			((ActivityDetails) mContext).imgTop = (ImageView) view.findViewById(R.id.imageUnitTop);
			imgUrl = mResortDetails.getFullSizeImages().get(position % mResortDetails.getFullSizeImages().size()).getImageUrl();
			ImageLoader.getInstance().displayImage(imgUrl, ((ActivityDetails) mContext).imgTop);

		}

		/*
		 * Detach the view if it is still attached to the container before
		 * adding it again.
		 */

		int totalChildCount = container.getChildCount();
		// A reused view may still be attached from another position. addView on a view that
		// already has a parent throws IllegalStateException.
		for (int i = 0; i < totalChildCount; i++) {
			View v = container.getChildAt(i);
			if (v == view) {
				container.removeView(v);
				break;
			}
		}

		container.addView(view);

		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be rebuilt on notifyDataSetChanged.
		return POSITION_NONE;
	}

}
