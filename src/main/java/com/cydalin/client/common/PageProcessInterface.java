/*
 * Declares the hooks a page implements: its layout id, setup steps run during creation, title and
 * back-button control, show and hide calls for the progress, load-failure and no-data states, and
 * a reload callback.
 */
package com.cydalin.client.common;

import android.os.Bundle;

public interface PageProcessInterface {
	public int getLayoutId();

	public void init(Bundle savedInstanceState);

	public void initView();

	public void setListener();

	public void setTitleName(String title);

	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState);
	
	public void hideProgressBar();
	
	public void hideNoDataTip();
	
	public void hideLoadFailure();
	
	public void showProgressBar(String text, boolean hideContentLayout);
	
	public void enableTopBackBtn(boolean enale);
	
	public void showLoadFailure(String text, boolean showIcon);
	
	public void showNoDataTip(String text, boolean showIcon);
	
	public void setNODataIConRes(int res);
	
	public void onReloadClick();
}
