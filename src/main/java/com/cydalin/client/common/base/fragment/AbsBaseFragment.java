/*
 * Wraps each subclass layout in one shared page layout that holds a title bar, a content container
 * and three state panels: progress, load failure and no data. onCreate inflates the page layout.
 * onCreateView resolves its views in initTitle, inflates getLayoutId() into the container and
 * calls initView. onActivityCreated then runs the pre-init hook, init and setListener, in that
 * order. The panel show and hide methods share the view fields that initTitle sets, and most of
 * them hide everything first, then show only the wanted view. Title-bar setters, alert and loading
 * dialogs, and empty transition-animation hooks round it out.
 */
package com.cydalin.client.common.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.HttpClientApplication;

import com.custom.dialog.CustomAlertDialog;
import com.custom.dialog.LoadingDialog;
import com.cydalin.client.common.IFragment;
import com.cydalin.client.common.PageProcessInterface;
import com.cydalin.client.common.util.NetUtil;
import com.cydalin.client.lib.R;

public abstract class AbsBaseFragment extends Fragment implements View.OnClickListener, PageProcessInterface, IFragment {
	private static final String TAG = "AbsBaseFragment";
	/**
	 * Stays null when the application object is not an HttpClientApplication, because the failed
	 * cast in onAttach is swallowed.
	 */
	public HttpClientApplication mAppHttpContext;
	protected Context mAppContext;
	protected Activity mAct;
	
	protected ViewGroup ll_top_bar_container;
	protected ViewGroup rl_top_bar;
	protected View ll_top_layout;
	protected View rl_btn_back;
	protected View rl_btn_right;
	protected ImageView iv_left;
	protected TextView tv_left;
	protected TextView tv_right;
	protected ImageView iv_right;
	protected TextView tv_top_bar_title;
	protected View mFragmentLayout;
	
	protected ViewGroup rl_layout_container;
	protected ViewGroup rl_progress_layout;
	protected TextView tv_progress_tip;
	protected ViewGroup rl_load_failure;
	protected TextView tv_load_failure;
	protected ViewGroup rl_nodata_tip;
	protected TextView tv_nodata_tip;
	protected ImageView iv_nodata;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreate inflates through mAct, so both fields must be set here; the fragment lifecycle
		// calls onAttach before onCreate.
		mAct = getActivity();
		mAppContext = getActivity().getApplicationContext();
		// A ClassCastException from an application of another class lands in the empty catch and
		// leaves mAppHttpContext null.
		try {
			mAppHttpContext = (HttpClientApplication) mAppContext;
		} catch (Exception e) {
		}
	}

	public View getTopRootView() {
		return ll_top_layout;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The shared page layout is inflated here, and again by onCreateView when the view is
		// created once more. onCreateView returns this view, and findViewById searches it, so all
		// view lookups depend on this having run.
		mFragmentLayout = LayoutInflater.from(mAct).inflate(R.layout.ta_lib_page_layout, null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initTitle must run first: it resolves rl_layout_container, which the subclass layout is
		// inflated into on the next lines, and the panel views that hideLoadFailure and
		// hideProgressBar use.
		// A view created again (the fragment back from the back stack) gets a fresh page layout.
		if (rl_layout_container != null) {
			mFragmentLayout = LayoutInflater.from(mAct).inflate(R.layout.ta_lib_page_layout, null);
		}
		initTitle();
		hideLoadFailure();
		LayoutInflater.from(mAct).inflate(getLayoutId(), rl_layout_container);
		initView();
		
		// hideProgressBar also calls hideNoDataTip, so the page starts with only the content
		// visible.
		hideProgressBar();
		return mFragmentLayout;
	}

	public View getContainView() {
		return mFragmentLayout;
	}

	protected abstract String setTitleName();

	/**
	 * Every lookup goes through findViewById on mFragmentLayout, so that must already be set. The
	 * top-bar views are null-checked wherever they are used, but the content container and the
	 * three panels are dereferenced directly and must exist in the page layout.
	 */
	protected void initTitle() {
		ll_top_bar_container = (ViewGroup) findViewById(R.id.ll_top_bar_container);
		rl_top_bar = (ViewGroup) findViewById(R.id.rl_top_bar);
		ll_top_layout = findViewById(R.id.ll_top_layout);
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

	    if(tv_top_bar_title != null) {
       		// Uses the abstract setTitleName(), so this first title is not cut to eight characters
       		// the way setTitleName(String) cuts it.
       		tv_top_bar_title.setText(this.setTitleName());
	    }
	    if(rl_btn_back != null) {
			Log.i(TAG, "inittitle btn_back setListener");
			// The default back action closes the host activity; setTopLeftBtnListener replaces
			// this listener.
			rl_btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mAct.finish();
				}
			});
		}
		
		// Both the failure panel and the no-data panel act as tap targets that route to
		// onReloadClick, which does nothing here unless a subclass overrides it.
		rl_load_failure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadClick();
			}
		});
		
		rl_nodata_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReloadClick();
			}
		});
	    
		// hideAllTips hides the content container along with the panels, so the container has to
		// be made visible again.
		hideAllTips();
		// show content layout
		rl_layout_container.setVisibility(View.VISIBLE);
	}
	
	/**
	 * call by rl_load_failure and rl_nodata_tip onclick
	 */
	@Override
	public void onReloadClick() {
	}

	public void setTitleName(int resId) {
		// Resolves the string resource and goes through setTitleName(String), so the
		// eight-character cut applies.
		this.setTitleName(getString(resId));
	}
	
	@Override
	public  void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the pre-init hook, init and setListener can all reach the
		// inflated views. AbsBaseListFragment uses the hook to find its list view before init
		// runs.
		onDoOhterBeforeExcuteInit(savedInstanceState);
		
		init(savedInstanceState);

		setListener();

		Log.i(TAG, "onActivityCreated");
	}

	protected View findViewById(int id) {
		// Searches only the page layout, which contains the subclass layout once onCreateView has
		// inflated it; returns null until onCreate has set mFragmentLayout.
		return mFragmentLayout != null ? mFragmentLayout.findViewById(id) : null;
	}

	public void hideTitleBar(boolean hide) {
		if (rl_top_bar != null) {
			if (hide) {
				rl_top_bar.setVisibility(View.GONE);
			} else {
				rl_top_bar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setTopBar(View view) {
		// Needs initTitle to have run, since neither field is null-checked. The custom view is
		// added to the container and the default bar is hidden.
		ll_top_bar_container.addView(view);
		rl_top_bar.setVisibility(View.GONE);
	}

	@Override
	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState) {}

	public void hideTitleBarRightIcon(boolean hide) {
		Log.i(TAG, "hideTitleBarRightIcon:" + iv_right);
		if (iv_right != null) {
			if (hide) {
				Log.i(TAG, "hideTitleBarRightIcon:" + hide);
				iv_right.setVisibility(View.GONE);
			} else {
				Log.i(TAG, "show:" + hide);
				iv_right.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setTitleName(String title) {
		// Null or empty titles are ignored and the old text stays. Longer titles keep their first
		// eight characters plus an ellipsis: the ten-character title ABCDEFGHIJ becomes
		// ABCDEFGH..., while an eight-character title is shown whole.
		if (tv_top_bar_title != null && !TextUtils.isEmpty(title)) {
			String s = title;
			if (s.length() > 8) {
				s = s.substring(0, 8) + "...";
			}
			tv_top_bar_title.setText(s);
		}
	}

	public void setTopLeftTextColor(int color) {
		if(tv_left != null) {
			tv_left.setVisibility(View.VISIBLE);
			tv_left.setTextColor(color);
		}
	}
	
	public void setTopRightIcon(int resid) {
		if(iv_right != null) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setBackgroundResource(resid);
		}
	}
	
	public void setTopRightIconSize(int w, int h) {
		if(iv_right != null) {
			// The cast needs iv_right's parent to be a RelativeLayout. The existing params object
			// is changed in place and is not set again.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
			params.height = h;
			params.width = w;
			
			iv_right.invalidate();
		}
	}
	
	public void setTopRightBtnListener(View.OnClickListener listener) {
		if(rl_btn_right != null) {
			rl_btn_right.setOnClickListener(listener);
		}
	}
	
	
	public void setTopLeftText(String text) {
		if(tv_left != null) {
			// The text and the icon share the left slot, so showing the text hides the icon.
			tv_left.setVisibility(View.VISIBLE);
			tv_left.setText(text);
		}
		if(iv_left != null) {
			iv_left.setVisibility(View.GONE);
		}
	}
	
	public void setTopLefIco(int resid) {
		if(iv_left != null) {
			iv_left.setVisibility(View.VISIBLE);
			iv_left.setBackgroundResource(resid);
		}
	}

	public void setTopRightText(String text) {
		if(tv_right != null) {
			// The same slot rule applies on the right: showing the text hides the right icon.
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(text);
		}
		if(iv_right != null) {
			iv_right.setVisibility(View.GONE);
		}
	}
	
	public void setTopRightTextColor(int color) {
		if(tv_right != null) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setTextColor(color);
		}
	}
	
	public void setTopRightTextSize(float size) {
		if(tv_right != null) {
			tv_right.setTextSize(size);
		}
	}
	
	public void setTopLeftBtnListener(View.OnClickListener listener) {
		Log.e(TAG, "setBackBtnListener btn_back = " + rl_btn_back);
		if(rl_btn_back != null) {
			rl_btn_back.setOnClickListener(listener);
		}
	}

	protected void setTopBackBtn(View view) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity is finished before the exit-animation hook runs. That hook and
					// startTransInAnim are both empty here.
					mAct.finish();
					startTransOutAnim();
				}
			});
		}
	}

	protected void startTransInAnim() {
	}

	protected void startTransOutAnim() {
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity call made through this fragment then runs the enter-animation hook.
		startTransInAnim();
	}
	
	public void showAlertDialog(String title,
			CustomAlertDialog.OnConfirmListener l) {
		// Each call builds a new dialog on the host activity, so it needs mAct from onAttach.
		CustomAlertDialog dialog = new CustomAlertDialog(mAct);
		dialog.setTitle(title);
		dialog.setConfirmBtnListener(l);
		dialog.show();
	}
	
	public void showAlertDialog(String title, String msg,
			CustomAlertDialog.OnConfirmListener l) {
		CustomAlertDialog dialog = new CustomAlertDialog(mAct);
		dialog.setTitle(title);
		dialog.setContent(msg);
		dialog.setConfirmBtnListener(l);
		dialog.show();
	}
	
	public void showAlertDialog(String title, String msg
			) {
		CustomAlertDialog dialog = new CustomAlertDialog(mAct);
		dialog.setTitle(title);
		dialog.setContent(msg);
		dialog.show();
	}

	protected View.OnClickListener reload() {
		return null;
	}
	
	public void hideTopRightBtn(boolean hide) {
		if(rl_btn_right != null) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			if(hide)
				rl_btn_right.setVisibility(View.INVISIBLE);
			else {
				rl_btn_right.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public String  getSimpleName() {
		return this.getClass().getSimpleName();
	}
	
	/**
	 * Created on first use and reused after that; dissmissLoadingDialog does nothing until then.
	 */
	private LoadingDialog loadingDialog;
	public void showLoadingDialog(String title) {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(mAct);
		}
		loadingDialog.show(title);
	}
	
	public void dissmissLoadingDialog() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void setListener() {
		Log.e(TAG, "setListener");
	}
	
	@Override
	public void showProgressBar(String text, boolean hideContentLayout) {
		// Clears every panel and the content first, so the progress panel is the only state shown;
		// hideContentLayout then decides whether the content stays visible under it.
		hideAllTips();
		
		rl_progress_layout.setVisibility(View.VISIBLE);
		if (hideContentLayout) {
			rl_layout_container.setVisibility(View.GONE);
		} else {
			rl_layout_container.setVisibility(View.VISIBLE);
		}
		
		// show or hide text view
		if (TextUtils.isEmpty(text)) {
			// Null or empty text hides the label instead of leaving a blank line.
			tv_progress_tip.setVisibility(View.GONE);
		} else {
			tv_progress_tip.setVisibility(View.VISIBLE);
			tv_progress_tip.setText(text);
		}
	}
	
	@Override
	public void hideProgressBar() {
		// Brings the content back and, through hideNoDataTip, also hides the no-data panel. The
		// load-failure panel is left as it is.
		rl_progress_layout.setVisibility(View.GONE);
		rl_layout_container.setVisibility(View.VISIBLE);
		hideNoDataTip();
	}
	
	@Override
	public void onDoAfterActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public boolean onBackPressed() {
		return true ;
	}
	
	public Object getSystemService(String name) {
		return mAct.getSystemService(name) ;
	}
	
	@Override
	public void enableTopBackBtn(boolean enable) {
		// Unlike most title-bar methods, this one does not null-check rl_btn_back. INVISIBLE keeps
		// the button's space.
		if(enable){
			rl_btn_back.setVisibility(View.VISIBLE);
		} else {
			rl_btn_back.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void showLoadFailure(String text, boolean showIcon) {
		hideAllTips();
		rl_load_failure.setVisibility(View.VISIBLE);
		// Empty text hides the label. Otherwise NetUtil.hasNetwork picks the message: the given
		// text when a network is present, and a fixed network-problem message when not.
		if (TextUtils.isEmpty(text)) {
			tv_load_failure.setVisibility(View.GONE);
		} else {
			if (NetUtil.hasNetwork(mAppContext)) {
				tv_load_failure.setText(text);
			} else {
				tv_load_failure.setText("网络连接好像有问题哦!");
			}
		}
	}
	
	public void showLoadFailure() {
		// Default failure text, with the icon flag set.
		this.showLoadFailure("加载失败,点击刷新", true);
	}
	
	@Override
	public void hideLoadFailure() {
		rl_load_failure.setVisibility(View.GONE);
	}
	
	@Override
	public void showNoDataTip(String text, boolean showIcon) {
		hideAllTips();
		rl_nodata_tip.setVisibility(View.VISIBLE);
		// Null or empty text keeps whatever the label already holds, from the layout or from an
		// earlier setNoDataTip call.
		if (!TextUtils.isEmpty(text)) {
			tv_nodata_tip.setText(text);
		}
	}
	
	
	/**
	 * if you do't use showNoDataTip() method, you can use this method
	 * to set nodata text
	 * 
	 * @param text
	 */
	public void setNoDataTip(String text) {
		if (!TextUtils.isEmpty(text)) {
			tv_nodata_tip.setText(text);
		}
	}
	
	public void showNoDataTip(String text) {
		hideAllTips();
		rl_nodata_tip.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			tv_nodata_tip.setText(text);
		}
	}

	public void showNoDataTip() {
		// Passes null, so the label keeps its current text.
		this.showNoDataTip(null, true);
	}
	
	@Override
	public void hideNoDataTip() {
		rl_nodata_tip.setVisibility(View.GONE);
		// Also brings the content back, since the show methods hid it through hideAllTips.
		rl_layout_container.setVisibility(View.VISIBLE);
	}
	
	private void hideAllTips() {
		// Hides the content as well; each caller then makes visible only the view it wants.
		rl_layout_container.setVisibility(View.GONE);
		rl_load_failure.setVisibility(View.GONE);
		rl_progress_layout.setVisibility(View.GONE);
		rl_nodata_tip.setVisibility(View.GONE);
	}

	@Override
	public void setNODataIConRes(int resId) {
		// Needs initTitle to have found iv_nodata, since there is no null check.
		iv_nodata.setImageResource(resId);
	}
	
}
