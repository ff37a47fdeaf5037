/*
 * Shows a paged list of Product entries. init binds an adapter to a shared list and starts a
 * refresh, and requestDataList fetches one page of ten through ProductTask with a handler whose
 * callbacks fill that list. A first load or a refresh replaces the list and caches the raw JSON in
 * preferences under the TAG key, while a load-more appends to it. Each page is sorted in reverse
 * natural order before it is added. onLoadFinish then closes the refresh and load-more indicators
 * and tells the adapter to redraw.
 */
package cn.cydalin.client.circle;

import android.os.Bundle;
import android.text.TextUtils;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ProductTask;

import cn.cydalin.client.common.entity.Product;
import cn.cydalin.client.expert.im.adapter.TravelCircleAdapter;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TravelCircleActivity extends AbsBaseListActivity{
	protected static final String TAG = "TravelCircleFragment";
	/**
	 * Backing list shared with mAdapter; the handler changes it in place, so the adapter only
	 * shows those changes after notifyDataSetChanged in onLoadFinish.
	 */
	private List<Product> dataList;
	private TravelCircleAdapter mAdapter;
	ImageLoader imageLoader;
	private DisplayImageOptions circleOptions,norOptions;
	private boolean isHideEmjo = false;
	private int lastLayoutHeight;
	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_list_layout ;
	}
	@Override
	public void initView() {
	}

	@Override
	public void init(Bundle savedInstanceState) {
		this.setNODataIConRes(R.drawable.no_daren_icon);
		this.setNoDataTip("您还没关注任何达人哦~");
		imageLoader = ImageLoader.getInstance();
		circleOptions = ImageHelper.configDisplayHeadPhoto(mAppContext);
		norOptions = ImageHelper.configDisplayDefault();
		dataList = new ArrayList<Product>();
		mAdapter = new TravelCircleAdapter(this, dataList);
		setAdapter(mAdapter);
		showProgressBar(null, true);
		super.doRefresh();
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}
	@Override
	public void setListener() {
		super.setListener();
	}
	@Override
	protected String setTitleName() {
		return "旅游圈";
	}
	@Override
	protected void requestDataList(int current_page,final int scrollTag) {
		// The page number goes out as a string and the page size is fixed at "10"; scrollTag is
		// handed back through getScrollTag and compared with LISTVIEW_FIRST in onStart.
		ProductTask.getFriendProductList14_8(mAppHttpContext, String.valueOf(current_page), "10",
				new ListDataResponseHandler<Product>() {
					public int getScrollTag(){
						return scrollTag;
					}
					@Override
					public void onStart() {
						if(scrollTag == GlobalParams.LISTVIEW_FIRST){
							dropDownListView.showReflesting();
							// Only whether the cached JSON is empty matters here: with no cache
							// the progress bar is shown, and with a cache it is not.
							String friendData = PreferencesUtils.getString(
									mAppContext, TAG, "");
							if(TextUtils.isEmpty(friendData)){//首次或刷新进来时，判断没有缓存，则文本显示加载
								showProgressBar(null,false);
							}
						}
					}
					

					@Override
					public void onFailure(int statusCode,String errorResponse) {
						Logger.e(TAG, "onFailure :"+errorResponse);
						showLoadFailure();
					}

					@Override
					public void onFirstOrRefreshFinish(String jsonBody,
							List<Product> response) {
						Logger.i(TAG, "onFirstOrRefreshFinish:"+jsonBody);
						PreferencesUtils.putString(mAppContext, TAG,jsonBody);
						ListUtils.clear(dataList);
						// Sorts only this page, in reverse of Product's natural order, so Product
						// must be Comparable; items from different pages are not merged into one
						// order.
						Collections.sort(response,Collections.reverseOrder());
						dataList.addAll(response);
						// Advances the page counter so the next load-more asks for the following
						// page.
						setCurrPage(getCurrPage()+1);
						hideProgressBar();
					}
					@Override
					public void onFirstOrRefreshNoData() {
						showNoDataTip();
					}

					@Override
					public void onLoadMoreDataFinish(List<Product> response) {
						Logger.i(TAG, "onLoadMoreDataFinish:"+response.toString());
						Collections.sort(response,Collections.reverseOrder());
						dataList.addAll(response);
						setCurrPage(getCurrPage()+1);
						hideProgressBar();
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG, "onLoadMoreNoData");
						hideProgressBar();
					}
					@Override
					public void onLoadFinish() {
						try {
							Logger.i(TAG, "onLoadFinish:"+dataList.size());
							// Decides from the current list size whether more data may follow; the
							// whole block is wrapped in a try, so an exception here is logged
							// instead of crashing.
							setLastData(isNoMordData(dataList.size()));
							dropDownListView.onRefreshComplete();
							dropDownListView.onLoadMoreComplete();
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							Logger.i(TAG, "onLoadFinish exception:"+e.toString());
						}
						
					}
					@Override
					public Class<Product> getDataClassName() {
						return Product.class;
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
