/*
 * This is a plain View with no state of its own: it only covers its bounds with a colour on each
 * draw.
 */
package com.brivazo.tt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shown over a picture while it uploads: dims it (the upload reports no progress to draw).
 */
public class MGProgressbar extends View {
	public MGProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** ChatMsgHelper turns the percentage off; there is none to show. */
	public void setShowText(boolean showText) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 0x80000000 is black at about half opacity, so the picture beneath stays visible.
		canvas.drawColor(0x80000000);
	}
}
