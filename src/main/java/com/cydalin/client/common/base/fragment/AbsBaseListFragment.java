/*
 * Adds paged loading to the base fragment. The pre-init hook finds the list view and wires refresh
 * and load-more to requestDataList with a page and a request type. The current page and the
 * last-page flag, which subclasses report through setCurrPage and setLastData, decide what happens
 * next.
 */
package com.cydalin.client.common.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.DropDownListView;

public abstract class AbsBaseListFragment extends AbsBaseFragment implements View.OnClickListener {
	private static final String TAG = "AbsBaseListFragment";
	
	protected DropDownListView dropDownListView;
	
	/**
	 * list 输出类型枚举
	 */
	public static int LISTVIEW_FIRST = 0; // 第一次加载
	public static int LISTVIEW_LOADMORE = 1; // 加载更多
	public static int LISTVIEW_REFRESH = 2; // 刷新数据

	private int mCurrPage = 1;
	public abstract int getListViewId();
	
	private boolean isLastData = false;
	
	@Override
	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState) {
		// Reset on each activity creation so loading starts again from page one with load-more
		// allowed.
		mCurrPage = 1;
		isLastData = false;
		
		// Found in the page layout, which already holds the subclass layout because onCreateView
		// runs before this hook.
		dropDownListView = (DropDownListView) findViewById(getListViewId());
		if (dropDownListView != null) {
			dropDownListView.setDivider(null);
			dropDownListView.setDividerHeight(0);
			dropDownListViewListener();
		}
		
		super.onDoOhterBeforeExcuteInit(savedInstanceState);
	}
	
	public DropDownListView getListView() {
		return dropDownListView;
	}

	
	protected void dropDownListViewListener() {
		dropDownListView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more requests are dropped once setLastData(true) has marked the end.
				if (!isLastData) {
					doLoadMore();
				}
			}
		});
		dropDownListView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dropDownListView.setCanLoadMore(true);
				// Clears the end flag through setLastData, which adds the load-more footer back
				// before page one is requested.
				setLastData(false);
				doRefresh();
			}
		});
	}
	
	public void setAdapter(BaseAdapter adapter) {
		if(dropDownListView != null) {
			dropDownListView.setAdapter(adapter);
		} else {
			Logger.i(TAG, "setAdapter dropDownListView == null");
		}
	}
	
	protected abstract void requestDataList(int page, int requestType);
	
	protected void doRefresh() {
		setCurrPage(1);
		requestDataList(getCurrPage(), LISTVIEW_FIRST);
	}
	
	protected void doLoadMore() {
		// The page is not advanced here; the request uses whatever value setCurrPage last stored.
		requestDataList(getCurrPage(), LISTVIEW_LOADMORE);
	}
	
	public int getCurrPage() {
		return mCurrPage;
	}

	public void setCurrPage(int currPage) {
		Logger.i(TAG, "setCurrPage:" + currPage);
		mCurrPage = currPage;
	}

	public boolean isLastData() {
		return isLastData;
	}

	public void setLastData(boolean lastData) {
		// Uses dropDownListView without a null check, so the list view must have been found.
		if (lastData) {
			// 没有更多的可加载,移除更多按钮
			dropDownListView.setCanLoadMore(false);
			dropDownListView.onLoadMoreComplete();
			dropDownListView.removeLoadMore();
		} else {
			// 还有可以加载的数据,添加更多按钮
			dropDownListView.setCanLoadMore(true);
			dropDownListView.addLoadMore();
		}
		Logger.i(TAG, "setLastData:" + lastData);
		isLastData = lastData;
	}
	
	/**
	 * call by rl_load_failure and rl_nodata_tip onclick
	 */
	@Override
	public void onReloadClick() {
		
		// Covers the content and the tapped panel with the progress panel before page one is
		// requested again.
		showProgressBar(null, true);
		
		TextUtils.isEmpty(mAppHttpContext.getAccessToken());
		
		// do refresh datas
		doRefresh();
	}
}
