package com.belsanor.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end while it has focus and holds text. Tapping the
 * icon empties the field and tells the OnClearListener. The icon is the layout's drawableRight,
 * or the platform's clear icon when the layout sets none.
 */
public class ClearableEditText extends EditText {

	public interface OnClearListener {
		void onTextCleared();
	}

	private Drawable mClearDrawable;

	private OnClearListener mOnClearListener;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	public void setOnClearListener(OnClearListener listener) {
		mOnClearListener = listener;
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	/**
	 * A touch released over the icon clears the text instead of moving the cursor.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			if (mOnClearListener != null) {
				mOnClearListener.onTextCleared();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView calls this from its constructor too, before the icon is picked up there.
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}
}
