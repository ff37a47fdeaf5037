/*
 * The message is stored and applied each time the dialog is shown. The spinner animation starts on
 * every show and stops on every dismiss, so it runs only while the dialog is visible.
 */
package com.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.custom.component.R;

/**
 * Modal spinner with an optional message under it. A touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

	private ImageView iv_loading;
	private TextView progress_text;
	private String msg;

	public LoadingDialog(Context context) {
		this(context, null);
	}

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.dialog_theme);
		setContentView(R.layout.dlg_dialog_loading_layout);
		setCanceledOnTouchOutside(false);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		progress_text = (TextView) findViewById(R.id.progress_text);
		// The text is not set here; show applies it, so a message changed before showing still
		// takes effect.
		this.msg = msg;
	}

	@Override
	public void show() {
		progress_text.setText(msg);
		progress_text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		super.show();
		// The animation is started after super.show, so it restarts each time the dialog appears.
		iv_loading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dlg_rotate_repeat));
	}

	/**
	 * Shows the dialog with msg as its text; a null or empty msg shows the spinner alone.
	 */
	public void show(String msg) {
		// The new message is kept, so a later plain show() repeats it.
		this.msg = msg;
		show();
	}

	@Override
	public void dismiss() {
		// The animation is cleared so the spinner does not keep running while the dialog is
		// hidden.
		iv_loading.clearAnimation();
		super.dismiss();
	}
}
