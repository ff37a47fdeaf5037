/*
 * Splits its height into 26 equal cells, one per letter. onDraw paints each letter near the bottom
 * of its cell and colours the chosen one red. dispatchTouchEvent maps the touch y to a cell index
 * and reports and shows a letter only when that index changes.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z index bar. Touching or sliding over it reports the letter under the finger and
 * shows it in the attached TextView until the finger lifts.
 */
public class SortSideBar extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted letter, or -1 when no finger is down.
	 */
	private int choose = -1;
	private TextView textDialog;
	private OnTouchingLetterChangedListener listener;

	public SortSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp is converted to pixels, so the letters follow the user's font scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// The baseline sits at 0.8 of the cell height from the cell's top, which leaves room
			// below it for descenders.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: on a 520 px bar each cell is 20 px, so y 45 gives cell 2, which is C. A y
		// beyond the bottom gives 26 or more and is ignored by the range check.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[c]);
				textDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
