/*
 * Provides a base screen that wraps each subclass layout in a shared page frame. The frame has a
 * title bar and mutually exclusive content, progress, load-failure and no-data panels. onCreate
 * inflates the frame and binds its views in initTitle. It then inflates the subclass layout from
 * getLayoutId into the content container and calls initView, onDoOhterBeforeExcuteInit, init and
 * setListener in that order. Each panel show method first hides everything through hideAllTips and
 * then reveals one panel, while the hide methods restore the content container. Title-bar setters
 * skip null views, alert dialogs are built per call, and one loading dialog is reused.
 */
package com.cydalin.client.common.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.HttpClientApplication;

import com.custom.dialog.CustomAlertDialog;
import com.custom.dialog.CustomAlertDialog.OnConfirmListener;
import com.custom.dialog.LoadingDialog;
import com.cydalin.client.common.PageProcessInterface;
import com.cydalin.client.common.util.NetUtil;
import com.cydalin.client.lib.R;

public abstract class AbsBaseActivity extends FragmentActivity implements
		PageProcessInterface {
	private static final String TAG = "AbsBaseActivity";

	/**
	 * Host for a custom header added by setTopBar; getTopBarView returns it.
	 */
	protected ViewGroup ll_top_bar_container;

	protected View rl_conain_outer;
	/********** 标题栏相关按钮 ***************/
	// 状态栏相关的界面控件
	protected View ll_top_layout;
	protected ViewGroup rl_top_bar;
	protected View rl_btn_back;
	protected View rl_btn_right;
	protected ImageView iv_right;
	protected ImageView iv_left;
	protected TextView tv_left;
	protected TextView tv_right;

	protected TextView tv_top_bar_title;
	// 内容相关的界面控件
	protected ViewGroup rl_layout_container;
	protected ViewGroup rl_progress_layout;
	protected TextView tv_progress_tip;
	protected ViewGroup rl_load_failure; 
	protected TextView tv_load_failure;
	protected ViewGroup rl_nodata_tip;
	protected TextView tv_nodata_tip;
	protected ImageView iv_nodata;

	protected Context mAppContext;

	/**
	 * Set only when the application object is an HttpClientApplication; otherwise the failed cast
	 * leaves it null.
	 */
	protected HttpClientApplication mAppHttpContext;

	/**
	 * Created on the first showLoadingDialog call and reused afterwards; null until then.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Root of the shared page frame inflated in onCreate; getContainView returns it.
	 */
	protected ViewGroup topContentView;

	/**
	 * Builds the intent from the application context but starts it through act, so an
	 * AbsBaseActivity caller also runs its startTransInAnim hook.
	 */
	public static void lanuch(Activity act, Class<?> cls) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	public View getTopRootView() {
		return ll_top_layout;
	}

	public View getTopBarView() {
		return ll_top_bar_container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mAppContext = getApplicationContext();

		// A ClassCastException from a different Application subclass is logged and ignored here.
		try {
			mAppHttpContext = (HttpClientApplication) mAppContext;
		} catch (Exception e) {
			Log.e(TAG, "onCreate ex:" + e.toString());
		}

		topContentView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.ta_lib_page_layout, null);
		setContentView(topContentView);
		// Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
		// hidden on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Binds the frame's views first; hideLoadFailure and the inflate below dereference those
		// fields, so running them earlier throws NullPointerException.
		initTitle();
		hideLoadFailure();
		// The subclass layout becomes a child of the content container, so initView can find its
		// views with findViewById.
		LayoutInflater.from(this).inflate(getLayoutId(), rl_layout_container);
		initView();
		hideProgressBar();
		// Runs before init so subclasses can prepare state that init relies on, such as the list
		// view in AbsBaseListActivity.
		onDoOhterBeforeExcuteInit(savedInstanceState);
		init(savedInstanceState);
		setListener();
	}
/**
 * 设置头部
 * @param view
 */
	public void setTopBar(View view){
		// The custom header goes into the container and the default title bar is hidden, so the
		// default bar no longer shows beside it.
		ll_top_bar_container.addView(view);
		rl_top_bar.setVisibility(View.GONE);
	}
	public View getContainView(){
		return topContentView;
	}
	/**
	 * Null checks cover the title views, but the load-failure and no-data panels are dereferenced
	 * directly, so the frame layout must contain them. The title comes from the abstract
	 * setTitleName() and is set without the eight-character cut that setTitleName(String) applies.
	 */
	protected void initTitle() {
		rl_conain_outer = findViewById(R.id.rl_conain_outer);
		ll_top_bar_container = (ViewGroup) findViewById(R.id.ll_top_bar_container);
		ll_top_layout = findViewById(R.id.ll_top_layout);
		rl_top_bar = (ViewGroup) findViewById(R.id.rl_top_bar);
		rl_btn_back = findViewById(R.id.rl_btn_back);
		rl_btn_right = findViewById(R.id.rl_btn_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
		rl_layout_container = (ViewGroup) findViewById(R.id.rl_layout_container);
		rl_progress_layout = (ViewGroup) findViewById(R.id.rl_progress_layout);
		tv_progress_tip = (TextView) findViewById(R.id.tv_progress_tip);
		rl_load_failure = (ViewGroup) findViewById(R.id.rl_load_failure);
		tv_load_failure = (TextView) findViewById(R.id.tv_load_failure);
		rl_nodata_tip = (ViewGroup) findViewById(R.id.rl_nodata_tip);
		tv_nodata_tip = (TextView) findViewById(R.id.tv_nodata_tip);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		if (tv_top_bar_title != null)
			tv_top_bar_title.setText(setTitleName());
		if (rl_btn_back != null) {
			Log.i(TAG, "btn_back setListener");
			rl_btn_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Tapping either the failure panel or the no-data panel calls onReloadClick, which does
		// nothing unless a subclass overrides it.
		rl_load_failure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onReloadClick();
			}
		});
		rl_nodata_tip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onReloadClick();
			}
		});
		// Starting state: only the content container is visible.
		hideAllTips();
		rl_layout_container.setVisibility(View.VISIBLE);
	}

	public void setContainerBgColor(int color) {
		rl_conain_outer.setBackgroundColor(color);
	}

	@Override
	public void onReloadClick() {

	}

	/**
	 * Called once from initTitle while onCreate runs, before init, so it cannot depend on state
	 * that init sets.
	 */
	protected abstract String setTitleName();

	/**
	 * Resolves the string resource and applies the same truncation as the String overload.
	 */
	public void setTitleName(int id) {
		setTitleName(getString(id));
	}

	public void hideTitleBar(boolean flag) {
		if (rl_top_bar == null) {
			return;
		}
		if (flag) {
			rl_top_bar.setVisibility(View.GONE);
		} else {
			rl_top_bar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState) {

	}

	/**
	 * 隐藏标题右侧的ICON
	 */
	public void hideTitleBarRightIcon(boolean flag) {
		Log.i(TAG, "hideTitleBarRightIcon:" + iv_right);
		if (iv_right == null) {
			return;
		}
		if (flag) {
			Log.i(TAG, "hideTitleBarRightIcon:" + flag);
			iv_right.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "show:" + flag);
			iv_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitleName(String title) {
		if (tv_top_bar_title == null) {
			return;
		}
		// A null or empty title is ignored and the previous text stays. A title longer than eight
		// characters is cut: a ten-character title keeps its first eight characters plus three
		// dots.
		if (!TextUtils.isEmpty(title)) {
			if (title.length() > 8) {
				title = title.substring(0, 8) + "...";
			}
			tv_top_bar_title.setText(title);
		}
	}

	public void setTopLeftTextColor(int resid) {
		if (tv_left != null) {
			tv_left.setVisibility(View.VISIBLE);
			tv_left.setTextColor(resid);
		}
	}

	public void setTopRightIcon(int resid) {
		if (iv_right != null) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setBackgroundResource(resid);
		}
		return;
	}

	public void setTopRightBtnListener(OnClickListener listener) {
		if (rl_btn_right != null) {
			rl_btn_right.setOnClickListener(listener);
		}
		return;
	}

	/**
	 * Text and icon share the left slot, so showing the text hides the icon.
	 */
	public void setTopLeftText(String text) {
		if (tv_left != null) {
			tv_left.setVisibility(View.VISIBLE);
			tv_left.setText(text);
		}
		if (iv_left != null) {
			iv_left.setVisibility(View.GONE);
		}
	}

	public void setTopLefIco(int resId) {
		if (iv_left != null) {
			iv_left.setVisibility(View.VISIBLE);
			iv_left.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置右上角按钮的文本
	 * 
	 * @param text
	 *            文本
	 */
	public View setTopRightText(String text) {
		// Text and icon share the right slot, so showing the text hides the icon; the hidden icon
		// view is what gets returned.
		if (tv_right != null) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(text);
		}
		if (iv_right != null) {
			iv_right.setVisibility(View.GONE);
		}
		return iv_right;
	}

	public void setTopRightTextColor(int color) {
		if (tv_right != null) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setTextColor(color);
		}
	}

	public void setTopRightTextSize(float size) {
		if (tv_right != null) {
			tv_right.setTextSize(size);
		}
	}

	public void setTopLeftBtnListener(OnClickListener listener) {
		Log.i(TAG, "setBackBtnListener btn_back = " + iv_left);
		if (rl_btn_back != null) {
			rl_btn_back.setOnClickListener(listener);
		}
		return;
	}

	/**
	 * finish() already runs startTransOutAnim, so a click here invokes that hook twice.
	 */
	protected void setTopBackBtn(View btnBack) {
		if (btnBack != null) {
			btnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					startTransOutAnim();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		startTransOutAnim();
	}

	/**
	 * Empty transition hooks for subclasses. startActivity calls the in hook after each launch,
	 * and finish and onBackPressed call the out hook.
	 */
	protected void startTransInAnim() {

	}

	protected void startTransOutAnim() {

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		startTransInAnim();
	}

	@Override
	public void finish() {
		super.finish();
		startTransOutAnim();
	}

	/**
	 * Each overload builds and shows a new dialog per call; no reference is kept, so this class
	 * cannot dismiss it later.
	 */
	public void showAlertDialog(String title, OnConfirmListener listener) {
		CustomAlertDialog mCustonDialog = new CustomAlertDialog(
				AbsBaseActivity.this);
		mCustonDialog.setTitle(title);
		mCustonDialog.setConfirmBtnListener(listener);
		mCustonDialog.show();
	}

	public void showAlertDialog(String title, String content,
			OnConfirmListener listener) {
		CustomAlertDialog mCustonDialog = new CustomAlertDialog(
				AbsBaseActivity.this);
		mCustonDialog.setTitle(title);
		mCustonDialog.setContent(content);
		mCustonDialog.setConfirmBtnListener(listener);
		mCustonDialog.show();
	}

	public void showAlertDialog(String title, String content) {
		CustomAlertDialog mCustonDialog = new CustomAlertDialog(
				AbsBaseActivity.this);
		mCustonDialog.setTitle(title);
		mCustonDialog.setContent(content);
		mCustonDialog.show();
	}

	protected OnClickListener reload() {
		return null;
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the bar.
	 */
	public void hideTopRightBtn(boolean isHide) {
		if (rl_btn_right != null) {
			if (isHide) {
				rl_btn_right.setVisibility(View.INVISIBLE);
			} else {
				rl_btn_right.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setListener() {
	}

	public String getSimpleName() {
		return getClass().getSimpleName();
	}

	/**
	 * Reuses one dialog instance, so repeated calls show the same dialog instead of stacking new
	 * ones.
	 */
	public void showLoadingDialog(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show(msg);
	}

	public boolean isLoadingDialogShow() {
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			return true;
		}
		return false;
	}

	public void dissmissLoadingDialog() {
		// Any exception from dismiss is printed and swallowed rather than propagated.
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showProgressBar(String text, boolean hideContentLayout) {
		// Hides every panel and the content, then restores the content only when hideContentLayout
		// is false, which lets the spinner sit beside visible content.
		hideAllTips();
		rl_progress_layout.setVisibility(View.VISIBLE);
		if(hideContentLayout){
			rl_layout_container.setVisibility(View.GONE);
		}else{
			rl_layout_container.setVisibility(View.VISIBLE);
		}
		// Null or empty text hides the tip label.
		if (TextUtils.isEmpty(text)) {
			tv_progress_tip.setVisibility(View.GONE);
		} else {
			tv_progress_tip.setVisibility(View.VISIBLE);
			tv_progress_tip.setText(text);
		}
	}
	/**
	 * Default: spinner only, content hidden, no label.
	 */
	public void showProgressBar() {
		showProgressBar(null, true);
	}

	@Override
	public void hideProgressBar() {
		// Also reveals the content container, even if showProgressBar hid it.
		rl_progress_layout.setVisibility(View.GONE);
		rl_layout_container.setVisibility(View.VISIBLE);
	}

	@Override
	public void enableTopBackBtn(boolean enale) {
		// INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
		// shift.
		if (enale) {
			rl_btn_back.setVisibility(View.VISIBLE);
		} else {
			rl_btn_back.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showLoadFailure(String text, boolean showIcon) {
		hideAllTips();
		rl_load_failure.setVisibility(View.VISIBLE);
		// Empty text hides the label. Otherwise the given text is shown only while NetUtil reports
		// a network; without one, a fixed network-problem message replaces it.
		if (TextUtils.isEmpty(text)) {
			tv_load_failure.setVisibility(View.GONE);
		} else if (NetUtil.hasNetwork(mAppContext)) {
			tv_load_failure.setText(text);
		} else {
			tv_load_failure.setText("网络连接好像有问题哦!");
		}
		
	}

	public void showLoadFailure() {
		// Default failure panel with a tap-to-refresh message.
		showLoadFailure("加载失败,点击刷新", true);
	}

	@Override
	public void hideLoadFailure() {
		rl_load_failure.setVisibility(View.GONE);
		rl_layout_container.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNoDataTip(String text, boolean showIcon) {
		hideAllTips();
		rl_nodata_tip.setVisibility(View.VISIBLE);
		// Empty text keeps whatever message the label already holds.
		if (TextUtils.isEmpty(text)) {
			
		} else {
			tv_nodata_tip.setText(text);
		}
	}
	
	/**
	 * Changes the no-data message without showing the panel.
	 */
	public void setNoDataTip(String text) {
		if (TextUtils.isEmpty(text)) {

		} else {
			tv_nodata_tip.setText(text);
		}
	}
	
	public void showNoDataTip(String text) {
		hideAllTips();
		rl_nodata_tip.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(text)) {
			
		} else {
			tv_nodata_tip.setText(text);
		}
	}

	public void showNoDataTip() {
		showNoDataTip(null, true);
	}

	@Override
	public void hideNoDataTip() {
		rl_nodata_tip.setVisibility(View.GONE);
		rl_layout_container.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the four areas mutually exclusive; every panel show method calls this before revealing
	 * its own panel.
	 */
	private void hideAllTips() {
		rl_layout_container.setVisibility(View.GONE);
		rl_load_failure.setVisibility(View.GONE);
		rl_progress_layout.setVisibility(View.GONE);
		rl_nodata_tip.setVisibility(View.GONE);
	}

	@Override
	public void setNODataIConRes(int res) {
		iv_nodata.setImageResource(res);
	}
}
