/*
 * The layout supplies the title, content line and two buttons; the setters change their text after
 * the dialog is built. Content is shown only when it is non-empty. The listener may be set at any
 * time, because the buttons read it when they are clicked.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenravik.custom.component.R;

/**
 * Two-button dialog. Confirm only calls the listener, so a caller that wants the dialog gone
 * dismisses it there; cancel closes the dialog and then calls the listener.
 */
public class ButtonsDialog extends Dialog {

	public interface DoubleBtnListener {
		void onConfirm();

		void onCancle();
	}

	private TextView title;
	private TextView tip_content;
	private TextView bt_ok;
	private TextView bt_no;
	private DoubleBtnListener listener;

	public ButtonsDialog(Activity act, String title) {
		// With null content the content line is hidden.
		this(act, title, null);
	}

	public ButtonsDialog(Activity act, String titleText, String content) {
		super(act, R.style.dialog_theme);
		setContentView(R.layout.dlg_dialog_btns_layout);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		title = (TextView) findViewById(R.id.title);
		tip_content = (TextView) findViewById(R.id.tip_content);
		bt_ok = (TextView) findViewById(R.id.bt_ok);
		bt_no = (TextView) findViewById(R.id.bt_no);
		// These overloads take a String and fill the layout's own views, not the window title.
		setTitle(titleText);
		setContent(content);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the call lets onCancle show this dialog again or open another
				// one.
				dismiss();
				if (listener != null) {
					listener.onCancle();
				}
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(String text) {
		tip_content.setText(text);
		// Empty or null text hides the line; text set later shows it again.
		tip_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setConfirmText(String text) {
		bt_ok.setText(text);
	}

	public void setCancleText(String text) {
		bt_no.setText(text);
	}

	/**
	 * With no listener, confirm does nothing and cancel still closes the dialog.
	 */
	public void setDoubleBtnListener(DoubleBtnListener listener) {
		this.listener = listener;
	}
}
