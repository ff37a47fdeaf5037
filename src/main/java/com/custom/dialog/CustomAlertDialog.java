/*
 * The constructor builds the view with its content line hidden. setContent reveals the line for
 * non-empty text, and the OK button reads its listener only when it is clicked.
 */
package com.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenravik.custom.component.R;

/**
 * One-button alert: a title, an optional content line and an OK button. OK calls the confirm
 * listener, if one is set, and then closes the dialog.
 */
public class CustomAlertDialog extends Dialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private TextView title;
	private TextView tip_content;
	private OnConfirmListener confirmListener;

	public CustomAlertDialog(Context context) {
		super(context, R.style.dialog_theme);
		setContentView(R.layout.dlg_alert_layout);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		title = (TextView) findViewById(R.id.title);
		tip_content = (TextView) findViewById(R.id.tip_content);
		// Stays hidden until setContent gets non-empty text.
		tip_content.setVisibility(View.GONE);
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onConfirm();
				}
				// Dismissal comes after the listener, so onConfirm still runs while the dialog is
				// showing.
				dismiss();
			}
		});
	}

	/**
	 * This overload takes a String and sets the layout's title view, not the window title.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(String text) {
		tip_content.setText(text);
		tip_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * With no listener set, or a null one, OK just closes the dialog.
	 */
	public void setConfirmBtnListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}
}
