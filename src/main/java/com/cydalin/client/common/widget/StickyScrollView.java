/*
 * ScrollView subclass with no added behaviour, inflated from layouts through its attribute
 * constructor.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Plain ScrollView.
 */
public class StickyScrollView extends ScrollView {
	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
