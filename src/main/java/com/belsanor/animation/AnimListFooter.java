/*
 * Animates a view's layout height over 500 ms, growing from 0 to a given height or shrinking from
 * that height to 0. It rewrites the view's layout params on each frame and requests a new layout,
 * and it is its own listener, which only logs the end.
 */
package com.belsanor.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belsanor.android.util.LogUtils;

public class AnimListFooter extends Animation implements Animation.AnimationListener {
	private int startHeight;
	private int range;
	private View layout;
	private boolean isUpward = true;
	private int HEIGHT;

	public AnimListFooter(View layout,int height,boolean isUpward) {
		this.layout = layout;
		this.setAnimationListener(this);
		this.isUpward = isUpward;
		this.HEIGHT = height;
		this.setDuration(500);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Upward grows from 0 by HEIGHT; otherwise it starts at HEIGHT and shrinks, e.g. HEIGHT
		// 200 gives start 200 and range -200.
		if (isUpward) {
			startHeight = 0;
			range = HEIGHT;
		} else {
			startHeight = HEIGHT;
			range = HEIGHT * -1;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Height is linear in interpolatedTime, e.g. start 200, range -200 and time 0.25 give 150;
		// the int cast truncates toward zero.
		layout.getLayoutParams().height = (int) (startHeight + range
				* interpolatedTime);
		layout.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LogUtils.i("onAnimationEnd()");
	}

}
