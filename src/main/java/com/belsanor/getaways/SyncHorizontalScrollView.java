package com.belsanor.getaways;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Horizontal strip of tabs with an arrow on each side that shows while more tabs lie beyond that
 * edge.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The arrows to keep in step with the scroll position. The container and activity are not
	 * needed: the widths are read from this view and its content.
	 */
	public void setSomeParam(RelativeLayout container, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	private void showArrows() {
		if (leftImage == null || getChildCount() == 0) {
			return;
		}
		int hidden = getChildAt(0).getWidth() - getWidth();
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(getScrollX() < hidden ? View.VISIBLE : View.GONE);
	}
}
