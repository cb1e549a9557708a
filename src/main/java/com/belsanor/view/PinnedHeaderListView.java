package com.belsanor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the header of the section at its top over the rows. The adapter must be a
 * PinnedHeaderAdapter, and its scroll listener calls configureHeaderView with the first visible
 * position.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/**
		 * 0: no header, 1: header at the top, 2: the row is the last of its section, so the next
		 * section's header pushes this one up.
		 */
		int getPinnedHeaderState(int position);

		/** Fills the header for the section of the position; alpha runs 0-255 as it is pushed out. */
		void configurePinnedHeader(View header, int position, int alpha);

		/** Shows the screen's tappable copy of the header only while the drawn one sits still. */
		void showClickableHeader(boolean visible, int position);
	}

	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The header would be faded by the top fading edge, so that is switched off.
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			mAdapter.showClickableHeader(false, position);
			break;
		case PINNED_HEADER_VISIBLE:
			// The adapter looks its clickable header up in showClickableHeader, and
			// configurePinnedHeader then reads it.
			mAdapter.showClickableHeader(true, position);
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			// Once the section's last row is shorter than the header, the header moves up with it
			// and fades.
			int bottom = getChildAt(0).getBottom();
			int y = 0;
			int alpha = MAX_ALPHA;
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			mAdapter.showClickableHeader(false, position);
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
