/*
 * A static list of weak references links all live buttons, so one call to setCurrentSelectIndex
 * updates the whole bar without the buttons holding each other. updateIcon picks each icon from
 * two inputs, the view's selected state and the unread count, and both setSelected and
 * setUnreadNotify call it after changing theirs. The click listener only reports the index and
 * does not select the button, so selection changes only through setCurrentSelectIndex or
 * setSelected.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydalin.client.lib.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One button of the bottom tab bar: an icon over a title, with an unread badge. Its index,
 * text, icons (normal, selected, and both with unread messages) and sizes come from the
 * navi_tab_button attributes. A tap reports the index to the listener; which button shows as
 * selected is set by setCurrentSelectIndex (or setSelected).
 */
public class NaviTabButton extends FrameLayout {

	public interface OnSelectStateChangeListener {
		void onStateChange(int buttonIndex, View view, boolean isSelect);
	}

	/** Every button made so far, so setCurrentSelectIndex can reach them all. */
	private static final List<WeakReference<NaviTabButton>> buttons = new ArrayList<WeakReference<NaviTabButton>>();

	private int index;
	/**
	 * Icon resource ids. A value of 0 means none, and updateIcon then keeps the current image.
	 */
	private int icNor, icSel, icNew, icSelNew;
	/**
	 * Holds the last count given to setUnreadNotify. Anything above zero selects the unread icons.
	 */
	private int unread;
	private ImageView tab_btn_default;
	private TextView tab_btn_title;
	private TextView tab_unread_notify;
	private OnSelectStateChangeListener listener;

	public NaviTabButton(Context context) {
		this(context, null);
	}

	public NaviTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NaviTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.ta_navi_tab_button, this, true);
		tab_btn_default = (ImageView) findViewById(R.id.tab_btn_default);
		tab_btn_title = (TextView) findViewById(R.id.tab_btn_title);
		tab_unread_notify = (TextView) findViewById(R.id.tab_unread_notify);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.navi_tab_button, defStyle, 0);
		index = a.getInt(R.styleable.navi_tab_button_button_index, 0);
		tab_btn_title.setText(a.getString(R.styleable.navi_tab_button_button_text));
		icNor = a.getResourceId(R.styleable.navi_tab_button_ic_nor, 0);
		// Missing icons fall back in a chain: selected falls back to normal, unread to normal, and
		// selected-unread to selected. A button with only ic_nor therefore shows that icon in
		// every state.
		icSel = a.getResourceId(R.styleable.navi_tab_button_ic_sel, icNor);
		icNew = a.getResourceId(R.styleable.navi_tab_button_ic_new, icNor);
		icSelNew = a.getResourceId(R.styleable.navi_tab_button_ic_sel_new, icSel);
		int w = a.getDimensionPixelSize(R.styleable.navi_tab_button_icon_width, 0);
		int h = a.getDimensionPixelSize(R.styleable.navi_tab_button_icon_height, 0);
		// Both sizes must be given and positive, otherwise the icon keeps the size from the
		// layout.
		if (w > 0 && h > 0) {
			ViewGroup.LayoutParams lp = tab_btn_default.getLayoutParams();
			lp.width = w;
			lp.height = h;
			tab_btn_default.setLayoutParams(lp);
		}
		if (a.hasValue(R.styleable.navi_tab_button_text_size)) {
			// getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			tab_btn_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					a.getDimension(R.styleable.navi_tab_button_text_size, 0));
		}
		// The TypedArray is recycled only after its last read.
		a.recycle();

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// isSelect is always reported as true, whether or not this button is already
					// selected.
					listener.onStateChange(index, NaviTabButton.this, true);
				}
			}
		});
		buttons.add(new WeakReference<NaviTabButton>(this));
		// Every button starts unselected, which also sets its normal icon or the icon it falls
		// back to.
		setSelected(false);
	}

	public void setOnStateChangeListener(OnSelectStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		updateIcon();
	}

	/**
	 * Shows count on the badge; 0 or less hides it.
	 */
	public void setUnreadNotify(int count) {
		unread = count;
		if (count > 0) {
			tab_unread_notify.setText(String.valueOf(count));
			tab_unread_notify.setVisibility(View.VISIBLE);
		} else {
			tab_unread_notify.setVisibility(View.GONE);
		}
		updateIcon();
	}

	private void updateIcon() {
		// Does nothing until the constructor has found the icon view.
		if (tab_btn_default == null) {
			return;
		}
		// Example: selected with 3 unread gives icSelNew, and not selected with 0 unread gives
		// icNor.
		int res = isSelected() ? (unread > 0 ? icSelNew : icSel) : (unread > 0 ? icNew : icNor);
		if (res != 0) {
			tab_btn_default.setImageResource(res);
		}
	}

	/**
	 * Marks the button whose index is index as selected and every other one as not selected.
	 */
	public static void setCurrentSelectIndex(int index) {
		// The loop walks backwards so that removing a cleared entry does not shift the entries
		// still to visit.
		for (int i = buttons.size() - 1; i >= 0; i--) {
			NaviTabButton b = buttons.get(i).get();
			if (b == null) {
				buttons.remove(i);
			} else {
				// Buttons that share the same index are all selected together.
				b.setSelected(b.index == index);
			}
		}
	}
}
