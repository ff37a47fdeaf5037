package com.brivazo.tt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress over a picture: a bar filled to the progress, with the percentage unless
 * {@link #setShowText(boolean)} turned it off.
 */
public class MGProgressbar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean showText = true;
	private int progress;

	public MGProgressbar(Context context) {
		super(context);
	}

	public MGProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		invalidate();
	}

	public boolean isShowText() {
		return showText;
	}

	/** 0..100 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		paint.setColor(0x80000000);
		canvas.drawRect(0, 0, w, h, paint);
		paint.setColor(0xff33b5e5);
		canvas.drawRect(0, h - h / 8f, w * progress / 100f, h, paint);
		if (showText) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(h / 4f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(progress + "%", w / 2f, h / 2f, paint);
		}
	}
}
