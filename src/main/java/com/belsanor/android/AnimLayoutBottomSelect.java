/*
 * Animates a view's height over 500 ms between zero and the height the view had when the animation
 * was built. It grows the view when isUpward is true and shrinks it otherwise, setting the layout
 * height directly and requesting a layout on each frame.
 */
package com.belsanor.android;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimLayoutBottomSelect extends Animation {
    
	private int LAYOUT_BOTTOM_SELECT_HEIGHT ;
	
	private View layout;
	
	private boolean isUpward;
	
	private int startHeight;
	
	private int range;
	
	public AnimLayoutBottomSelect(View layout, boolean isUpward) {
		
		this.layout = layout;
		
		this.isUpward = isUpward;
		
		// The height is read once here, so the view must already be laid out; an unmeasured view
		// reports 0, and the animation then keeps the height at 0.
		LAYOUT_BOTTOM_SELECT_HEIGHT = this.layout.getHeight();
		
		setDuration(500);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		if(isUpward){
			startHeight = 0;
			range = LAYOUT_BOTTOM_SELECT_HEIGHT;
		}else{
			startHeight = LAYOUT_BOTTOM_SELECT_HEIGHT;
			range = LAYOUT_BOTTOM_SELECT_HEIGHT * -1;
		}
	}

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	// Example with height 200 at interpolated time 0.25: upward gives 0 + 200*0.25 = 50, and
    	// downward gives 200 - 50 = 150.
    	layout.getLayoutParams().height = (int)(startHeight + range * interpolatedTime);
    	layout.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
    	return true;
    }
}
