package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belsanor.android.R;

/**
 * Bottom sheet on the review screen offering the terms and conditions and the privacy policy; a
 * tap on either goes to itemsOnClick.
 */
@SuppressLint("ViewConstructor")
public class ReviewPopWindow extends PopupWindow {

	public ReviewPopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		final View menuView = LayoutInflater.from(context).inflate(R.layout.review_pop_window, null);
		menuView.findViewById(R.id.btn_details_terms).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_details_privacy).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Half-transparent black behind the buttons.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// A touch released above the buttons dismisses the window.
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}
}
