/*
 * Fetches, page by page, the products for one cydalin_sn and shows each as a row with cover image,
 * title, place and price. lanuch puts the value into the Intent, and init reads it back, builds
 * the adapter and starts the first load with doRefresh. requestDataList asks ProductTask for one
 * page of ten items. Its handler callbacks write into dataList, which the adapter reads by
 * position, and move the page counter on. onLoadFinish then closes the pull-to-refresh and
 * load-more indicators and redraws the rows.
 */
package cn.cydalin.client.expertmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ProductTask;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.entity.SelectProductBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.util.PriceTextDisplayUtils;
import com.cydalin.client.lib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paged list of the products returned for one cydalin_sn. Rows are disabled, so only a tap on a
 * row's image opens the product detail.
 */
public class ExpertProductListActivity extends AbsBaseListActivity {
	
	protected static final String TAG = "ExpertProductListActivity";

	/**
	 * Shared between the response callbacks, which replace or extend it, and the adapter, which
	 * reads it by position. Changes reach the screen only when onLoadFinish calls
	 * notifyDataSetChanged.
	 */
	private List<SelectProductBean> dataList = new ArrayList<SelectProductBean>();

	private ListAdapter mAdapter;

	/**
	 * Read from the launching Intent in init and sent unchanged with every page request.
	 */
	private String cydalin_sn;

	ImageLoader imageLoader;

	private DisplayImageOptions norOptions;

	/**
	 * 启动当前Activity
	 * 
	 * @param act
	 * @param cls
	 * @param cydalin_sn
	 */
	public static void lanuch(Activity act, Class<?> cls, String cydalin_sn) {
		// The extra key must match the "cydalin_sn" read in init(). Otherwise the list is
		// requested with a null value.
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("cydalin_sn", cydalin_sn);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_list_layout;
	}

	@Override
	public void initView() {
	}

	@Override
	public void init(Bundle savedInstanceState) {
		cydalin_sn = getIntent().getStringExtra("cydalin_sn");

		imageLoader = ImageLoader.getInstance();
		norOptions = ImageHelper.configDisplayDefault();

		mAdapter = new ListAdapter();
		setAdapter(mAdapter);

		// The progress bar shown here is hidden again by the callbacks that receive a page or find
		// no more data.
		showProgressBar(null, true);

		doRefresh();
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	protected String setTitleName() {
		return "行程列表";
	}

	@Override
	protected void requestDataList(int current_page, final int scrollTag) {

		// Requests page current_page with a page size of ten, both sent as strings, so page 2 is
		// sent as "2" and "10". scrollTag is captured so that the handler can tell a first load
		// from a load-more.
		ProductTask.getTourismProductByUser(mAppHttpContext, cydalin_sn,
				current_page + "", "10",
				new ListDataResponseHandler<SelectProductBean>() {

					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						// Only a first load shows the refreshing header. Load-more requests leave
						// it alone.
						if (scrollTag == LISTVIEW_FIRST) {
							dropDownListView.showReflesting();
						}
					}

					@Override
					public void onFirstOrRefreshFinish(
							String rawJsonString,
							List<SelectProductBean> response) {

						Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
						Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());

						// The raw response of each first page or refresh is written to preferences
						// under this activity's name.
						PreferencesUtils.putString(mAppContext, "ExpertProductListActivity", rawJsonString);

						// A first load or refresh replaces the whole list. Each page is sorted by
						// SelectProductBean's natural order reversed before it is appended, so the
						// order holds within a page but not across pages.
						ListUtils.clear(dataList);
						Collections.sort(response,
								Collections.reverseOrder());
						dataList.addAll(response);
						// The page counter moves on only after a page arrives. onFailure leaves it
						// unchanged.
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();

					}

					@Override
					public Class<SelectProductBean> getDataClassName() {
						return SelectProductBean.class;
					}

					@Override
					public void onLoadMoreDataFinish(
							List<SelectProductBean> response) {

						Logger.i(TAG, "onLoadMoreDataFinish:"
								+ response.toString());

						Collections.sort(response,
								Collections.reverseOrder());
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onFirstOrRefreshNoData() {
						Logger.i(TAG, "onFirstOrRefreshNoData");
						
						showNoDataTip("还收到用户需求哦,点击刷新");
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG, "onLoadMoreNoData ");
						hideProgressBar();
					}

					@Override
					public void onLoadFinish() {

						// Passes isNoMordData's result for the current row count to setLastData,
						// closes both list indicators, and only then tells the adapter to redraw.
						if (dataList != null) {
							setLastData(isNoMordData(dataList.size()));
						}
						setLastData(isNoMordData(dataList.size()));
						dropDownListView.onRefreshComplete();
						dropDownListView.onLoadMoreComplete();
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, String response) {
						Logger.e(TAG, "onFailure code:" + code);
						Logger.e(TAG, "onFailure response:" + response);
						// A failure leaves dataList untouched, so rows that are already loaded
						// stay in the list.
						showLoadFailure();
					}
				});

	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item object is returned. fillData2View reads dataList directly by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parentView) {

			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so the child views are
			// looked up only when a new row is inflated.
			if (converView != null) {
				holder = (ViewHolder) converView
						.getTag();
			} else {

				converView = View.inflate(mAppContext,
						R.layout.ta_cmn_expert_product_item, null);
				holder = new ViewHolder();
				converView.setTag(holder);
				findViews(holder, converView);
			}

			// A failure while binding is logged and the row is still returned, so it can keep
			// values from the item it showed before.
			try {
				fillData2View(holder, position);
			} catch (Exception e) {
				Logger.e(TAG,
						"fillData2View Ex:" + e.toString());
			}

			return converView;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		private void findViews(ViewHolder holder, View v) {
			holder.item_image = (ImageView) v.findViewById(R.id.item_image);
			holder.tv_product_title = (TextView) v.findViewById(R.id.tv_product_title);
			holder.tv_product_subtitle = (TextView) v.findViewById(R.id.tv_product_subtitle);
			holder.tv_product_price = (TextView) v.findViewById(R.id.tv_product_price);
		}

		private void fillData2View(ViewHolder holder, final int position) {
			final SelectProductBean product = dataList.get(position);

			String imageUrl = product.getCover_img();

			// The cover URL is passed through ImageUrlUtils.proccessNetUrl before the image loader
			// puts it into the row's ImageView.
			imageLoader
					.displayImage(ImageUrlUtils.proccessNetUrl(imageUrl),
							holder.item_image);

			holder.tv_product_title.setText(product.getTitle());
			holder.tv_product_subtitle.setText(product.getPlace());

			PriceTextDisplayUtils.handlerPriceText(
					holder.tv_product_price, product.getCurr_show());

			// A new listener is set on every bind and replaces the one from the row's previous
			// item, so a tap opens the product captured in this call.
			holder.item_image
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String id = product.getId();
							ProductDetailActivity.lanuchForResult(
									ExpertProductListActivity.this,
									ProductDetailActivity.class, id,
									true, false, false);

						}
					});

		}

		class ViewHolder {
			ImageView item_image;
			TextView tv_product_title;
			TextView tv_product_subtitle;
			TextView tv_product_price;

		}
	}

}
