/*
 * Detects horizontal swipes over the layout and its children and reports them through
 * OnSlidListenner. The same handler runs at two stages. At the intercept stage it only observes,
 * and children keep the touch. At the touch stage the layout claims touches that no child took. A
 * down records the start X, and each later move is measured against it.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cydalin.client.common.util.Logger;

public class SlidListerLayout extends RelativeLayout{
	private static final String TAG = "CustomRelativeLayout";
	
	private OnSlidListenner mSlidListener;
	
	private long waitTime = 1000;
	private long invaltime = 200;
	private long touchTime = 0;
	private float slidStartX;
	private Context mContext;


	public SlidListerLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public SlidListerLayout(Context context, AttributeSet attrse) {
		super(context, attrse);
		this.mContext = context;
	}

	public SlidListerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * Fires onLeft when a move is more than 40 px left of the down point and onRight when it is
	 * more than 40 px right. The start is not reset, so every further move past the threshold
	 * fires again. Example: down at x 200, then a move to 150 gives 50 and onLeft, and a move to
	 * 170 gives 30 and nothing.
	 */
	private boolean procceMoveAction(MotionEvent event) {
		Logger.i(TAG, "onTouchEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			slidStartX = event.getX();
			 Logger.i(TAG, "slidStartX :" + slidStartX);
			break;
		case MotionEvent.ACTION_MOVE:
			 Logger.i(TAG, "lastX :" + event.getX());
			 Logger.i(TAG, "lastX ======== startX:" +(slidStartX - event.getX()));
			if (slidStartX - event.getX() > 40.0F) 
			{
				Logger.i(TAG, "左滑...");
				if(mSlidListener != null)
					mSlidListener.onLeft();
			}
			if (event.getX() - slidStartX > 40.0F) 
			{
				Logger.i(TAG, "右滑....");
				if(mSlidListener != null)
					mSlidListener.onRight();
			}
			break;
		case MotionEvent.ACTION_UP:

			break;
		}

		// Returns the ViewGroup default for interception, which normally declines, so children
		// still receive the whole gesture.
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return procceMoveAction(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child takes come here; claiming the down lets the moves follow.
		procceMoveAction(event);
		super.onTouchEvent(event);
		return true;
	}

	
	/**
	 * 是否是双击。
	 */
	private boolean isDoubleClick() {
		boolean ret = false;
		long now = System.currentTimeMillis();
		long interval = now - touchTime;

		if (interval >= waitTime) {
			// 大于双击间的等待时间
			touchTime = now;
		} else {
			// 小于双击等待时间
			if (interval >= invaltime) {
				// 大于防抖时间 认为是双击
				ret = true;
			}
		}
		return ret;
	}
	
	public void setOnSlidListenner(OnSlidListenner listener){
		this.mSlidListener = listener;
	}
	
	//监听左右滑动
	public interface OnSlidListenner{
		void onLeft();
		void onRight(); 
	}
	
	private DoubleClickListener mDoubleClickListener;
	public void setDoubleClickListener(DoubleClickListener listener){
		this.mDoubleClickListener = listener;
	}
	public interface DoubleClickListener{
		void onDoubleClick();
	}
}
