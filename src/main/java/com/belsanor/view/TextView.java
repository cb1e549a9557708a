package com.belsanor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own TextView type for layouts; it behaves as the platform one.
 */
public class TextView extends android.widget.TextView {

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
