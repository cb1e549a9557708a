/*
 * Runs a swipeable full-size image gallery for one resort, with a 1-based "n / total" counter, a
 * favorite button, and a long press that opens the current image on its own screen. onCreate reads
 * the resort and the starting index from the intent extras. Every navigation path (left fling,
 * right fling, next button, back button) updates position with wraparound, calls showImage and
 * refreshes the counter. showImage tries imageMap first, then the image loader's memory cache,
 * then an asynchronous load, and stores each bitmap it obtains in imageMap.
 */
package com.belsanor.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.belsanor.android.dao.Image;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.BitmapImageUtil;
import com.belsanor.view.CustomToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class ActivityImageView extends ActivityMenu implements View.OnTouchListener, GestureDetector.OnGestureListener,
        ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
    /**
     * Minimum horizontal travel in pixels, between the down and up events, for a fling to change
     * the image. FLING_MIN_VELOCITY is the matching minimum horizontal speed in pixels per second.
     */
    private static final int FLING_MIN_DISTANCE = 100;

    private static final int FLING_MIN_VELOCITY = 200;

    Button imageView;

    GestureDetector mGestureDetector;

    ImageView centerImageView;

    ImageButton backButton;

    ImageButton nextButton;

    TextView textView;

    ResortDetails resortDetails;

    TextView countTextView;

    /**
     * Zero-based index into the full-size image list. The wraparound in each navigation handler
     * keeps it within 0..totalImage-1.
     */
    int position;

    int totalImage;

    /**
     * Entries are stored under each Image's sequence string but read back under (position + 1) as
     * a string. A cached bitmap is therefore found again only when an image's sequence equals its
     * 1-based place in the list.
     */
    Map<String, Bitmap> imageMap = new HashMap<String, Bitmap>();

    private ResortDatebase resortDB;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imageview);
        
        resortDB = new ResortDatebase(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // position falls back to 0 when the extra is absent. It must be below the size of the
        // full-size list, or the get at the end of onCreate throws.
        resortDetails = (ResortDetails) bundle.getSerializable("RESORT_DETAILS");
        position = bundle.getInt("position");

        imageView = (Button) findViewById(R.id.imageview_headerbar_imageview);
        imageView.setOnClickListener(new ImageViewOnClickListener());
        
        mGestureDetector = new GestureDetector(this);

        centerImageView = (ImageView) findViewById(R.id.imageview_center_imageview);
        // onTouch hands every event to the gesture detector. Because onDown returns false, the
        // view's own touch handling must consume the down event to keep receiving the rest of the
        // gesture, and being long-clickable makes it do so.
        centerImageView.setOnTouchListener(this);
        centerImageView.setLongClickable(true);
        
        backButton = (ImageButton) findViewById(R.id.imageview_lastbutton);
        backButton.setOnClickListener(new BackButtonOnClickListener());
        nextButton = (ImageButton) findViewById(R.id.imageview_nextbutton);
        nextButton.setOnClickListener(new NextButtonOnClickListener());
        findViewById(R.id.imageview_favoritebutton).setOnClickListener(new FavoriteButtonOnClickListener());

        textView = (TextView) findViewById(R.id.imageview_headerbar_textview);
        textView.setText(resortDetails.getName());
        setTitle(resortDetails.getName());
        
        countTextView = (TextView) findViewById(R.id.imageview_counttextview);
        totalImage = resortDetails.getFullSizeImages().size();
        // The counter is 1-based: position 2 in a list of 8 shows "3 / 8".
        countTextView.setText((position + 1) + " / " + totalImage);
        
        showImage(resortDetails.getFullSizeImages().get(position));
    }

    private void showImage(final Image image) {
        // A hit here redisplays a bitmap that was already shown, with no loader call and no
        // progress indicator.
        if (imageMap.get((position + 1) + "") != null) {
            centerImageView.setImageBitmap(imageMap.get((position + 1) + ""));
        } else {
            
            // The loader's memory cache is keyed by the image URL.
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(image.getImageUrl());
            if(bitmap == null){
                ImageLoader.getInstance().getDiscCache().get(image.getImageUrl());
            }
            
            if(bitmap == null){
                // The load runs asynchronously. Progress is shown when it starts and dismissed
                // when it fails or completes.
                ImageLoader.getInstance().loadImage(image.getImageUrl(), new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress();
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        dismissProgress();
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        dismissProgress();
                        // This identity check stops a load that finishes after the user has moved
                        // on from overwriting the image now displayed. The bitmap is still cached
                        // below for when the user returns to it.
                        if (resortDetails.getFullSizeImages().get(position) == image) {
                            centerImageView.setImageBitmap(loadedImage);
                        }
                        imageMap.put(image.getSequence(), loadedImage);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }else{
                centerImageView.setImageBitmap(bitmap);
                imageMap.put(image.getSequence(), bitmap);
            }
        }
    }
    
    private void showImage2(final Image image) {
        if (imageMap.get((position + 1) + "") != null) {
            centerImageView.setImageBitmap(imageMap.get((position + 1) + ""));
        } else {
            Bitmap bitmap = BitmapImageUtil.returnBitMap(image.getImageUrl());
            centerImageView.setImageBitmap(bitmap);
            imageMap.put(image.getSequence(), bitmap);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger that moves left more than 100 px at over 200 px/s advances the gallery. With 5
        // images, position 4 wraps to 0 and the counter reads "1 / 5". The mirrored right-moving
        // case steps back, wrapping from 0 to the last image.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (position == (totalImage - 1)) {
                position = 0;
            } else {
                position++;
            }
            showImage(resortDetails.getFullSizeImages().get(position));
            countTextView.setText((position + 1) + " / " + totalImage);
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (position == 0) {
                position = (totalImage - 1);
            } else {
                position--;
            }
            showImage(resortDetails.getFullSizeImages().get(position));
            countTextView.setText((position + 1) + " / " + totalImage);
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        // setClass below replaces the component, so the activity actually started is
        // ActivityImageDetails.
        Intent intent = new Intent(this, Bitmap.class);

        Bundle mBundle = new Bundle();
        // Passes the bitmap cached for the current 1-based position. If that image has not been
        // cached under that key yet, the extra is null.
        mBundle.putParcelable("ImageBitmap", imageMap.get((position + 1) + ""));

        intent.putExtras(mBundle);
        intent.setClass(this, ActivityImageDetails.class);
        startActivity(intent);

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    class NextButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The same wraparound as a left fling: from the last index back to 0.
            if (position == (totalImage - 1)) {
                position = 0;
            } else {
                position++;
            }
            showImage(resortDetails.getFullSizeImages().get(position));
            countTextView.setText((position + 1) + " / " + totalImage);
        }
    }

    class BackButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The same wraparound as a right fling: from index 0 to the last image.
            if (position == 0) {
                position = totalImage - 1;
            } else {
                position--;
            }
            showImage(resortDetails.getFullSizeImages().get(position));
            countTextView.setText((position + 1) + " / " + totalImage);
        }
    }

    class FavoriteButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Favorites are matched by resort code. The resort is added only when no favorite with
            // that code exists; otherwise the user is told it is already saved.
            boolean tag = resortDB.findFavoriteByResortCode(resortDetails.getCode());
            if (!tag) {
                resortDB.addFavorite(resortDetails);
                CustomToast.show(ActivityImageView.this, getResources().getString(R.string.resort_sucess_add),
                        Toast.LENGTH_LONG);
            }else {
                CustomToast.show(ActivityImageView.this, getResources().getString(R.string.resort_already_add),
                        Toast.LENGTH_LONG);
            }
        }
    }

    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActivityImageView.this.finish();
        }
    }
    
    @Override
    public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
        return super.onResortDirectoryServiceCall(request);
    }
    
    @Override
    public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
        return super.onResortDirectoryServiceRequestComplete(response);
    }
    
}
