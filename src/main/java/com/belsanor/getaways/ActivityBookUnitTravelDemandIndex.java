/*
 * Displays a single chart image whose URL arrives in the launching intent under "tdiChartUrl". A
 * progress indicator is shown before the load and dismissed in either loading callback. On success
 * the image view is resized and stretched; on failure a placeholder background is shown. The back
 * button finishes the activity, and the base class then also handles the click.
 */
package com.belsanor.getaways;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsanor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ActivityBookUnitTravelDemandIndex extends GetawayBaseActivity implements  View.OnClickListener {

	private String mStrTravelDemandIndexUrl;
	private ImageView mImgTravelDemandIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_travel_demand_index);
		setTitleBar(null, R.drawable.ic_title_prev, "Travel Demand Index",null,0);
		mStrTravelDemandIndexUrl = getIntent().getExtras().getString("tdiChartUrl");
		initView();
	}

	private void initView() {
		showProgress();
		mImgTravelDemandIndex = (ImageView) findViewById(R.id.imgTravelDemandIndex);
		
		// Without a URL, no image load is started.
		if(mStrTravelDemandIndexUrl != null){
			ImageLoader.getInstance().displayImage(
					mStrTravelDemandIndexUrl,	mImgTravelDemandIndex, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			                   super.onLoadingFailed(imageUri, view, failReason);
			                   ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
			                   view.setBackgroundResource(R.drawable.no_image);
			                   dismissProgress();
		                }

						@Override
						public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// W holds the display height, not its width; the view is made full
							// width and twice that tall, e.g. 1920 px gives 3840 px, and FIT_XY
							// stretches the bitmap to fill it.
							int W = getWindowManager().getDefaultDisplay().getHeight();
							// The cast requires the image view's parent to be a LinearLayout.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mImgTravelDemandIndex.getLayoutParams();
							params.width = LinearLayout.LayoutParams.MATCH_PARENT;
							params.height = W*2;
							mImgTravelDemandIndex.setLayoutParams(params);
							
							mImgTravelDemandIndex.setScaleType(ImageView.ScaleType.FIT_XY);
							dismissProgress(); 
						 }
					});
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_prev:
			finish();
			break;
         default:
        	 break;
		}
		// Runs after the switch for every id, including after finish().
		super.onClick(v);
	}
}
