/*
 * Shows a paged, pull-to-refresh list of travel orders and opens an order's detail screen when a
 * row is tapped. init builds a TransactionListAdapter over the same dataList instance this
 * fragment fills, shows a progress bar and calls doRefresh from the base class. requestDataList is
 * handed the page number and scroll tag. Its response handler clears or extends dataList and
 * advances the page counter, and onLoadFinish redraws the list. The adapter reads the shared list
 * directly, so changes only show once notifyDataSetChanged runs in onLoadFinish.
 */
package cn.cydalin.client.expert.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.entity.MyOrder;
import cn.cydalin.client.expert.im.adapter.TransactionListAdapter;
import cn.cydalin.client.expert.me.TravelOrderDetailActivity;

import com.cydalin.client.common.base.fragment.AbsBaseListFragment;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionListFragment extends AbsBaseListFragment {
	private static final String TAG = "TransactionListFragment";
	/**
	 * Shared by reference with the adapter. The shown code only clears and appends to it and never
	 * reassigns it, so the adapter keeps seeing the current contents.
	 */
	private List<MyOrder> dataList = new ArrayList<MyOrder>();
	private TransactionListAdapter adapter;
	private MyOrder myOrder;
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.me_transaction_list_layout;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		setNODataIConRes(R.drawable.no_xuqiu_icon);
		// Must be created before setAdapter and before the first refresh, because onLoadFinish
		// calls notifyDataSetChanged on it.
		adapter = new TransactionListAdapter(getActivity(),dataList);
		setAdapter(adapter);
		showProgressBar(null, true);
		doRefresh();
		
	}

	
	@Override
	public void setListener() {
		dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// 列表带有下拉刷新头部，位置需减1
				myOrder = dataList.get(position-1);
				TravelOrderDetailActivity.lanuch(getActivity(), TravelOrderDetailActivity.class, myOrder);
				System.out.println("-------------"+dataList.size());
				System.out.println(position);
			}
		});
		
	}
	
	@Override
	public int getListViewId() {
		return R.id.transaction_listView;
	}

	@Override
	protected void requestDataList(int current_page, final int scrollTag) {
		// The page number is sent as a string built from the int the base class passes in.
		OrderTask.guideProductOrderList2(mAppHttpContext,current_page+"",new ListDataResponseHandler<MyOrder>() {

			@Override
			public int getScrollTag() {
				// Hands back the scroll tag this request was made with, so the response is tied to
				// the same kind of load.
				return scrollTag;
			}

			@Override
			public void onStart() {
				
			}
			@Override
			public void onFirstOrRefreshFinish(String rawJsonString, List<MyOrder> response) {
				Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
				Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());
				ListUtils.clear(dataList);
				// Collections.reverseOrder uses MyOrder's natural ordering, so MyOrder must be
				// Comparable. Otherwise the sort throws ClassCastException.
				Collections.sort(response, Collections.reverseOrder());
				dataList.addAll(response);
				// After a first load or refresh, page 1 is on screen, so the next load-more asks
				// for page 2. Each later page then adds one, e.g. 2 becomes 3.
				setCurrPage(2);
				hideProgressBar();
			}
			@Override
			public Class<MyOrder> getDataClassName() {
				return MyOrder.class;
			}
			@Override
			public void onLoadMoreDataFinish(List<MyOrder> response) {
				Logger.i(TAG, "onLoadMoreDataFinish:" + response.toString());
				// Only the newly arrived page is sorted, so the order holds within each page but
				// not across the whole appended list.
				Collections.sort(response, Collections.reverseOrder());
				dataList.addAll(response);
				setCurrPage(getCurrPage() + 1);
				hideProgressBar();
			}

			@Override
			public void onFirstOrRefreshNoData() {
				showNoDataTip("您还没有任何行程订单哦~");
			}

			@Override
			public void onLoadMoreNoData() {
				hideProgressBar();
			}

			@Override
			public void onLoadFinish() {
				if (dataList != null) {
					setLastData(isNoMordData(dataList.size()));
				}
				// Runs after either kind of load, so both the refresh and load-more indicators are
				// completed whichever request finished.
				dropDownListView.onRefreshComplete();
				dropDownListView.onLoadMoreComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, String response) {
				showLoadFailure();
			}
		});
		
	}

	@Override
	protected String setTitleName() {
		return null;
	}
}
