package com.belsanor.getaways;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one picture, passed as PNG bytes in the "picture" extra, over the whole screen; a tap
 * closes it.
 */
public class ActivityImageView extends GetawayBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] picture = getIntent().getByteArrayExtra("picture");
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
	}
}
