/*
 * Shows one tutorial image, chosen by the "tag" argument. Closing the tutorial finishes the whole
 * host activity. On phones a visible close button row is shown. On tablets that row is hidden and
 * a transparent button is placed over part of the image instead, with its size and margins worked
 * out from the screen size.
 */
package com.belsanor.getaways;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsanor.android.R;

public class FragmentTutorial extends Fragment {
	private Button btn;
	
	// 点击后关闭tutorial页面
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the whole host activity, not only this fragment.
			getActivity().finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fView = inflater.inflate(R.layout.fragment_tutorial, container,
				false);
		btn = (Button) fView.findViewById(R.id.btn_tutorial);
		// 手机模式时屏幕显示
		if ((getResources().getBoolean(R.bool.is_tablet))) {
			((RelativeLayout) btn.getParent()).setVisibility(View.GONE);
		} else {
			((RelativeLayout) btn.getParent()).setVisibility(View.VISIBLE);
		}
		
		btn.setOnClickListener(myClickListener);
		ImageView iv = (ImageView) fView.findViewById(R.id.iv_tutorial);
		// getArguments() must be non-null. A tag other than "first" or "second", or none, keeps
		// the image set in the layout.
		if (TextUtils.equals(getArguments().getString("tag"), "first")) {
			iv.setImageResource(R.drawable.tutorial1);
		} else if (TextUtils.equals(getArguments().getString("tag"), "second")) {
			iv.setImageResource(R.drawable.tutorial2);
		}

		// 平板模式添加一个不显示的button 点击返回之前的页面
		if (getResources().getBoolean(R.bool.is_tablet)) {
			// 得到当前屏幕的高度和宽度
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			int screenHeight = displaymetrics.heightPixels;
			int screenWidth = displaymetrics.widthPixels;
			// Size and margins are fractions of the screen. For a 1200x1920 screen the button is
			// 600x192, with margins left 360, top 1113 (1920*29/50 rounded down), right 96 and
			// bottom 288.
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(screenWidth / 2,
					screenHeight / 10);
			mp.setMargins(screenWidth * 3 / 10, screenHeight * 29 / 50, screenWidth * 2 / 25,
					screenHeight * 3 / 20);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mp);
			// Aligned to the parent's right edge, so the right margin fixes its horizontal
			// position.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Button bt = new Button(getActivity());
			bt.setLayoutParams(lp);
			bt.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout layoutTutorialContainer = (RelativeLayout) fView.findViewById(R.id.layout_tutorial_container);
			layoutTutorialContainer.addView(bt);
			bt.setOnClickListener(myClickListener);

		}

		return fView;
	}
}
