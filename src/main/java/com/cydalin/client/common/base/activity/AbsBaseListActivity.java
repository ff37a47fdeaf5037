/*
 * Extends the base screen with a pull-to-refresh, load-more list that pages through data. Before
 * init runs, the list is found through getListViewId and wired up. A refresh resets to page 1, and
 * load-more fetches mCurrPage unless the last page was reached. Both paths end in requestDataList,
 * which subclasses implement, and setLastData keeps the list footer and the isLastData flag in
 * step.
 */
package com.cydalin.client.common.base.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.DropDownListView;
import com.cydalin.client.common.widget.DropDownListView.OnLoadMoreListener;
import com.cydalin.client.common.widget.DropDownListView.OnRefreshListener;

public abstract class AbsBaseListActivity extends AbsBaseActivity{

	protected DropDownListView dropDownListView;
	/** 当前第几页 **/
	protected int mCurrPage = 1;
	protected boolean isLastData = false;
	private static final String TAG = "AbsBaseListActtivity";
	public static int LISTVIEW_FIRST = 0;
	public static int LISTVIEW_LOADMORE = 1;
	public static int LISTVIEW_REFRESH = 2;

	@Override
	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState) {
		// Runs inside onCreate before init, so paging state and listeners are ready before a
		// subclass issues its first request.
		mCurrPage = 1;
		isLastData = false;
		// getListViewId must name a DropDownListView in the layout, because setLastData
		// dereferences it without a check.
		dropDownListView = (DropDownListView) findViewById(getListViewId());
		if (dropDownListView != null) {
			dropDownListView.setDivider(null);
			dropDownListView.setDividerHeight(0);
			dropDownListViewListener();
		}
		super.onDoOhterBeforeExcuteInit(savedInstanceState);
	}
	
	public  DropDownListView getListView(){
		return dropDownListView;
	}
	public abstract int getListViewId();

	protected void dropDownListViewListener() {
		dropDownListView.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				// Skips the request once the last-page flag is set.
				if (!isLastData()) {
					doLoadMore();
				}
			}
		});

		dropDownListView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// Re-enables load-more before refreshing, because an earlier last page may have
				// disabled it.
				dropDownListView.setCanLoadMore(true);
				setLastData(false);
				doRefresh();
			}
		});
	}



	public void setAdapter(BaseAdapter adapter) {
		if (dropDownListView != null) {
			dropDownListView.setAdapter(adapter);
		} else {
			Logger.i(TAG, "setAdapter dropDownListView == null");
		}
	}

	/**
	 * Marks the last page when sumCount reaches total: with total 45, 40 loaded keeps load-more
	 * on, and 45 loaded ends it.
	 */
	protected boolean checkLoadDataState(int total, int sumCount) {
		if (sumCount < total) {
			setLastData(false);
		} else {
			setLastData(true);
		}
		return isLastData();
	}

	protected abstract void requestDataList(int page,int listviewPhase);

	protected void doRefresh() {
		setCurrPage(1);
		// A pull refresh passes LISTVIEW_FIRST, not LISTVIEW_REFRESH.
		requestDataList(getCurrPage(), LISTVIEW_FIRST);
	}

	protected void doLoadMore() {
		// Requests mCurrPage unchanged; advancing the page is left to the subclass.
		requestDataList(getCurrPage(), LISTVIEW_LOADMORE);
	}

	public int getCurrPage() {
		return mCurrPage;
	}

	public void setCurrPage(int currPage) {
		this.mCurrPage = currPage;
	}

	public boolean isLastData() {
		return isLastData;
	}

	public void setLastData(boolean isLastData) {
		if (isLastData) {
			dropDownListView.setCanLoadMore(false);
			dropDownListView.onLoadMoreComplete();
			dropDownListView.removeLoadMore();
		} else {
			dropDownListView.setCanLoadMore(true);
			dropDownListView.addLoadMore();
		}
		Logger.i(TAG, "setLastData:" + isLastData);
		this.isLastData = isLastData;
	}

	@Override
	public void onReloadClick() {
		// Hides the content behind the spinner, then reloads from page 1.
		showProgressBar(null,true);
		doRefresh();
	}
}
