package com.belsanor.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Size helpers for views.
 */
public class Utility {

	public static int getPxByDpNum(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Sets the list's height to the sum of its rows (headers included) and dividers, so a list
	 * inside a ScrollView shows every row. Rows are measured at the activity's screen width.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, Activity activity) {
		ListAdapter adapter = listView.getAdapter();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
