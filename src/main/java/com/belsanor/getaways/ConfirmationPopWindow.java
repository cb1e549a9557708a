/*
 * Bottom popup offering five share targets and a cancel button. The constructor inflates the share
 * layout and gives every share item the caller's single click listener. Cancel dismisses the
 * popup. The popup spans the screen width, takes focus and sits on a translucent black background.
 * A touch released above the inner pop_layout dismisses it as well.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsanor.android.R;

@SuppressLint("ViewConstructor")
public class ConfirmationPopWindow extends PopupWindow {
	private View mMenuView;
	private TextView facebookTv;
	private TextView emailTv;
	private TextView textTv;
	private TextView pinTv;
	private TextView twitterTv;
	private Button btn_cancel;
	
	/**
	 * Leaves the popup without any content view or listeners.
	 */
	public ConfirmationPopWindow(){
	}

	@SuppressWarnings("deprecation")
	public ConfirmationPopWindow(Context context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_share, null);
		twitterTv = (TextView) mMenuView.findViewById(R.id.btn_share_twitter);
		facebookTv = (TextView) mMenuView.findViewById(R.id.btn_share_facebook);
		emailTv = (TextView) mMenuView.findViewById(R.id.btn_share_email);
		textTv = (TextView) mMenuView.findViewById(R.id.btn_share_text);
		pinTv = (TextView) mMenuView.findViewById(R.id.btn_share_pin);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// All five share items use one listener, so the caller tells them apart by view id.
		facebookTv.setOnClickListener(itemsOnClick);
		twitterTv.setOnClickListener(itemsOnClick);
		emailTv.setOnClickListener(itemsOnClick);
		textTv.setOnClickListener(itemsOnClick);
		pinTv.setOnClickListener(itemsOnClick);
		// set my parent's view
		this.setContentView(mMenuView);
		// set the width
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// set the height
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// set can focus
		this.setFocusable(true);
		// pass animation
		this.setAnimationStyle(R.style.AnimBottom);
		// semi-transparent black background
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// setBackgroundDrawable is deprecated on newer APIs, which the annotation on the
		// constructor covers.
		this.setBackgroundDrawable(dw);

		// dismiss when the user touches above the popup layout
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in the coordinates of the inflated root, so y below pop_layout's
				// top means the touch lies in the strip above the visible panel.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, whether or not it leads to
				// a dismiss.
				return true;
			}
		});

	}

}
