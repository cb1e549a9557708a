/*
 * Builds a bottom share menu as a popup window. It inflates the details_share layout and routes
 * all five share items to one listener supplied by the caller. It dismisses itself when the cancel
 * button is pressed or when a touch is released above the menu panel.
 */
package com.belsanor.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class DetailsPopWindow extends PopupWindow {

	private Button btn_cancel;
	private View mMenuView;
	private TextView twitterTv;
	private TextView facebookTv;
	private TextView emailTv;
	private TextView textTv;
	private TextView pinTv;

	/**
	 * Leaves the window without content, size or listeners; only the two-argument constructor sets
	 * them.
	 */
	public DetailsPopWindow(){
		
	}

	@SuppressWarnings("deprecation")
	public DetailsPopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.details_share, null);
		twitterTv = (TextView) mMenuView
				.findViewById(R.id.btn_details_share_twitter);
		facebookTv = (TextView) mMenuView
				.findViewById(R.id.btn_details_share_facebook);
		emailTv = (TextView) mMenuView
				.findViewById(R.id.btn_details_share_email);
		textTv = (TextView) mMenuView
				.findViewById(R.id.btn_details_share_text);
		pinTv = (TextView) mMenuView.findViewById(R.id.btn_details_share_pin);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// Share item buttons
		facebookTv.setOnClickListener(itemsOnClick);
		// The same listener serves every share item, so its onClick has to tell the items apart by
		// the clicked view.
		twitterTv.setOnClickListener(itemsOnClick);
		emailTv.setOnClickListener(itemsOnClick);
		textTv.setOnClickListener(itemsOnClick);
		pinTv.setOnClickListener(itemsOnClick);
		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Dismiss when touching above the popup layout
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge, in the content view's coordinates, is the boundary. For
				// example, a touch released at y 120 against a top of 300 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes each event that reaches the content view itself,
				// including touches inside the panel that no child handles.
				return true;
			}
		});

	}

}
