/*
 * Gallery that moves one item per fling and warns at either end. Each fling becomes a single left
 * or right D-pad key press, and a second fling past the first or last item shows a toast. It reads
 * the position from the attached adapter, so that adapter must be an ImageAdapter and the context
 * an Activity.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.Toast;

import com.belsanor.android.R;
import com.belsanor.android.dao.Image;
import com.belsanor.view.CustomToast;

import java.util.List;

public class GalleryExt extends Gallery {

	boolean is_first = false;
	boolean is_last = false;
	ImageAdapter imageAdapter;
	public GalleryExt(Context context) {

		super(context);

	}

	public GalleryExt(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	public GalleryExt(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}
	
	public GalleryExt(Context context,  List<Image> images) {
		super(context);
		imageAdapter = new ImageAdapter(context, images);

	}

	/**
	 * True when the finger moved right, e.g. from x=300 to x=500, which brings earlier items into
	 * view.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

		return e2.getX() > e1.getX();

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,

	float velocityY) {

			ImageAdapter imageAdapter = (ImageAdapter) getAdapter();
			int curPosition = imageAdapter.getOwnposition();
			int totalCount = imageAdapter.getCount();
			int nextPos = 0;
			if (isScrollingLeft(e1, e2)) { // Check if scrolling left
				// At an end, the first fling only sets the flag and the next one shows the toast;
				// a fling from any middle item clears the flag for the opposite end.
				if (curPosition == 0 && is_first){
					CustomToast.show((Activity)this.getContext(), this.getResources().getString(R.string.first_pic), Toast.LENGTH_SHORT);
				}
				else if (curPosition == 0){
					is_first = true;
				}
				else 
					is_last = false;
				nextPos = KeyEvent.KEYCODE_DPAD_LEFT;
			} else { // Otherwise scrolling right

				if (curPosition == (totalCount - 1) && is_last){
					CustomToast.show((Activity)this.getContext(), this.getResources().getString(R.string.last_pic), Toast.LENGTH_SHORT);
				}
				else if (curPosition == (totalCount - 1)){
					is_last = true;
				}
				else
					is_first = false;
				
				nextPos = KeyEvent.KEYCODE_DPAD_RIGHT;

			}
			onKeyDown(nextPos, null);

		return true; // Done here

	}
}
