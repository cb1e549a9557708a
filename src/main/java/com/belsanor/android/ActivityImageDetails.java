/*
 * Shows a single bitmap, passed in the launching intent's "ImageBitmap" extra, stretched with
 * FIT_XY to fill the view even if that changes its aspect ratio. Tapping the image finishes the
 * activity. ActivityImageView's long press is what starts this screen.
 */
package com.belsanor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ActivityImageDetails extends Activity {

    ImageView imageView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.image_details);
        
        Intent intent = getIntent();
        Bitmap bitMap = (Bitmap) intent.getParcelableExtra("ImageBitmap");

        imageView = (ImageView) findViewById(R.id.imageview_image_details);
        
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitMap);
        imageView.setOnClickListener(new ImageViewOnClickListener());
    }
    
    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActivityImageDetails.this.finish();
        }
    }
}
