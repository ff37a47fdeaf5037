/*
 * Calls a listener at the start of dispatch for every touch event and then dispatches as usual, so
 * the listener sees events even when a child consumes them.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports every touch it or its children receive, before they handle it.
 */
public class MyRelativeLayout extends RelativeLayout {
	public interface OnTouchListener {
		void OnTouch();
	}

	private OnTouchListener touchListener;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads View.setOnTouchListener with the layout's own interface. It does not replace
	 * the listener that View keeps.
	 */
	public void setOnTouchListener(OnTouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.OnTouch();
		}
		return super.dispatchTouchEvent(ev);
	}
}
