/*
 * Wraps ViewPager's touch interception so that a thrown IllegalArgumentException becomes a plain
 * refusal to intercept.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch can hand it pointer events it no longer tracks, which
 * makes ViewPager throw IllegalArgumentException. Such an event is not intercepted.
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the gesture with the child page instead of letting the
			// exception end the app.
			return false;
		}
	}
}
