/*
 * ListView subclass that adds nothing. Its two-argument constructor lets layouts inflate it.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Plain ListView; its height is set by the screen that holds it.
 */
public class HListView extends ListView {
	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
