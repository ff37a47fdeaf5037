/*
 * Shows a paged, pull-to-refresh list of request orders fetched by OrderTask.guideOrderList and
 * drawn by a MyOrderListAdapter built with true as its last argument. init binds the adapter to
 * dataList, shows the progress bar and calls doRefresh. requestDataList, overridden from the base
 * list fragment, sends a page number and gets the answer back in a handler. The handler fills
 * dataList, advances the page counter, ends the list's refresh and load-more states and tells the
 * adapter to redraw. Tapping an item does nothing.
 */
package cn.cydalin.client.expert.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.adapter.MyOrderListAdapter;

import com.cydalin.client.common.base.fragment.AbsBaseListFragment;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReqOrderListFragment extends AbsBaseListFragment {
	protected static final String TAG = "request_order_page";
	// 所有的数据集合
	private List<Order> dataList = new ArrayList<Order>();
	private MyOrderListAdapter mAdapter;


	@Override
	public int getLayoutId() {
		return R.layout.order_list_layout;
	}

	@Override
	public void initView() {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		setNODataIConRes(R.drawable.no_xuqiu_icon);
		// Same adapter class as the product order list, with true as its last argument; dataList
		// is the list it is built over.
		mAdapter = new MyOrderListAdapter(getActivity(), dataList, true);
		enableTopBackBtn(false);
		setAdapter(mAdapter);
		showProgressBar(null, true);
		doRefresh();
	}

	@Override
	protected String setTitleName() {
		return "订单";
	}

	@Override
	public void setListener() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	protected void requestDataList(final int current_page, final int scrollTag) {
		OrderTask.guideOrderList(mAppHttpContext, current_page + "",
				new ListDataResponseHandler<Order>() {
					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<Order> response) {
						Logger.i(TAG, "onFirstOrRefreshFinish:"
								+ rawJsonString);
						Logger.i(TAG, "onFirstOrRefreshFinish size:"
								+ response.size());
						for (Order order : response) {
							// Each order runs paserInfo before it is sorted and shown.
							order.paserInfo();
						}
						// The list is cleared only on this path, so a refresh replaces the old
						// rows while load-more appends to them.
						ListUtils.clear(dataList);
						// Sorts by the reverse of Order's natural ordering; each page is sorted on
						// its own, so across pages the order follows the server's paging.
						Collections.sort(response,
								Collections.reverseOrder());
						dataList.addAll(response);
						// The product order list sets 2 outright, but this adds one to whatever
						// the counter holds when the first page arrives; if it holds 1 then, the
						// next load-more asks for page 2.
						setCurrPage(getCurrPage()+1);
						hideProgressBar();

					}

					@Override
					public void onLoadMoreDataFinish(List<Order> response) {
						Logger.i(TAG, "onLoadMoreDataFinish:"
								+ response.toString());
						Collections.sort(response,
								Collections.reverseOrder());
						for (Order order : response) {
							order.paserInfo();
						}

						dataList.addAll(response);
						// For example, a counter at 2 becomes 3 after this load-more.
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onFirstOrRefreshNoData() {
						// 数据为空
						showNoDataTip("您还没有需求订单哦~");
					}

					@Override
					public void onLoadMoreNoData() {
						hideProgressBar();

					}

					@Override
					public void onLoadFinish() {
						if (dataList != null) {
							// Gives setLastData the verdict of isNoMordData on the total row
							// count, not on the size of the latest page.
							setLastData(isNoMordData(dataList.size()));
						}

						// Both completion calls run after either kind of load, so the list leaves
						// its refresh and load-more states whichever one this was.
						dropDownListView.onRefreshComplete();
						dropDownListView.onLoadMoreComplete();
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public Class<Order> getDataClassName() {
						return Order.class;
					}

					@Override
					public void onFailure(int statusCode, String errorString) {
						showLoadFailure();
					}
				});
	}

	@Override
	public void onResume() {
		// onPageStart runs before super.onResume, and onPause calls onPageEnd after super.onPause.
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);

	}
}
