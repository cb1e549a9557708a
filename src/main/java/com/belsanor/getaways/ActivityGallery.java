/*
 * Opens a gallery of images passed in the intent, starting at a given index. The list comes from
 * the "list" serializable extra and is wrapped in an ImageAdapter. The "position" extra defaults
 * to 0 and selects the first image shown.
 */
package com.belsanor.getaways;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.belsanor.android.R;
import com.belsanor.android.dao.Image;

import java.util.List;

public class ActivityGallery extends GetawayBaseActivity {

	private GalleryExt galleryExt;
	private ImageAdapter imageAdapter;
	public int i_position = 0;
	private List<Image> mImages;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventoryviewgallery);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		galleryExt = (GalleryExt) findViewById(R.id.ic_fling_gallery);
		Intent intent = getIntent();
		i_position = intent.getIntExtra("position", 0);
		mImages = (List<Image>) intent.getSerializableExtra("list");
		imageAdapter = new ImageAdapter(this, mImages);
		galleryExt.setAdapter(imageAdapter);
		galleryExt.setSelection(i_position);
	}
}
