package com.belsanor.getaways;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belsanor.android.dao.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Full-size images of a resort for GalleryExt, one screen-filling image per item.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Image> mImages;
	/** The gallery showing the images, known from the first getView. */
	private AdapterView<?> mGallery;

	public ImageAdapter(Context context, List<Image> images) {
		mContext = context;
		mImages = images;
	}

	/**
	 * Position of the image the gallery has selected, 0 before it has shown one.
	 */
	public int getOwnposition() {
		return mGallery != null ? mGallery.getSelectedItemPosition() : 0;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mGallery = (AdapterView<?>) parent;
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ImageLoader.getInstance().displayImage(mImages.get(position).getImageUrl(), imageView);
		return imageView;
	}
}
