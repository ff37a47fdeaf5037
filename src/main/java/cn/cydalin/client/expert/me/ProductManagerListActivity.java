/*
 * Lists the trips tied to GlobalParams.cydalin_sn, each with an image, a title, a price and a
 * status label. Tapping a row or its label opens ProductDetailActivity for that trip. init
 * registers the activity with ActivityManager, sets up the image loader and adapter, and starts
 * the first load. requestDataList fetches ten items per page, and its handler fills dataList,
 * which the adapter reads. A RESULT_OK coming back triggers a fresh load, and both the publish
 * button and onReloadClick open PublishProduct.
 */
package cn.cydalin.client.expert.me;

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
import cn.cydalin.client.common.entity.Product;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.test.LocalFielUtil;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ActivityManager;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 产品列表
 *
 * @deprecated
 */
@Deprecated
public class ProductManagerListActivity extends AbsBaseListActivity {

	protected static final String TAG = "ProductListActivity";
	private String cydalin_sn;
	private ListAdapter mAdapter;

	ImageLoader imageLoader;
	private DisplayImageOptions norOptions;
	private TextView tv_publish;

	/**
	 * Rows shown by the adapter: replaced on a first or refresh load, appended to on load-more.
	 */
	private List<Product> dataList = new ArrayList();

	/** 已上架 */
	public static final int STATE_ONLINE = 1;
	/** 未上架 */
	public static final int STATE_OFFLINE = 2;
	/** 已删除 */
	public static final int STATE_USER_DELETE = -1;
	/** 被管理员删除 */
	public static final int STATE_MNG_DELETE = -2;

	public static void lanuch(Activity act, Class<?> cls, String product_id) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("product_id", product_id);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.me_product_list_layout;
	}

	@Override
	public void initView() {
		tv_publish = (TextView) findViewById(R.id.tv_publish);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		ActivityManager.addActivity(this);
		// requestDataList replaces this value with GlobalParams.cydalin_sn on every request, so
		// the intent extra does not reach the server.
		cydalin_sn = getIntent().getStringExtra("cydalin_sn");
		imageLoader = ImageLoader.getInstance();
		// Display options for the second image request in fillData2View.
		norOptions = ImageHelper.configDisplayDefault();
		mAdapter = new ListAdapter();
		// Unlike the friend list, the adapter is set through the base class's setAdapter rather
		// than on getListView() directly.
		setAdapter(mAdapter);
		// 开始进行网络请求
		showProgressBar(null, true);
		doRefresh();
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	public void setListener() {
		tv_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublishProduct.lanuch(ProductManagerListActivity.this, PublishProduct.class);
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "行程管理";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void requestDataList(int current_page, final int scrollTag) {
		Logger.i(TAG, "requestDataList");
		// Read again on every request, so a change to GlobalParams.cydalin_sn takes effect on the
		// next refresh or load-more.
		cydalin_sn = GlobalParams.cydalin_sn;
		ProductTask.getTourismALLProductByUser(mAppHttpContext, cydalin_sn, current_page + "", "10",
				new ListDataResponseHandler<Product>() {

					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						// The pull-down refreshing state shows only for a LISTVIEW_FIRST load, not
						// for load-more.
						if (scrollTag == LISTVIEW_FIRST) {
							dropDownListView.showReflesting();
						}
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString, List<Product> response) {
						Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
						Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());
						// Besides caching the raw JSON under TAG in preferences, this writes it to
						// the local file aa_products.txt.
						LocalFielUtil.outPutString2File(rawJsonString, "aa_products.txt");
						PreferencesUtils.putString(mAppContext, TAG, rawJsonString);
						ListUtils.clear(dataList);
						// Each page is sorted on its own in reverse natural order, so Product must
						// be Comparable or this throws ClassCastException.
						Collections.sort(response, Collections.reverseOrder());
						dataList.addAll(response);
						// Here the page number moves on by one from its current value, the same as
						// for load-more, rather than being set to a fixed number.
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onLoadMoreDataFinish(List<Product> response) {
						Logger.i(TAG, "onLoadMoreDataFinish:" + response.toString());
						Collections.sort(response, Collections.reverseOrder());
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onFirstOrRefreshNoData() {
						Logger.i(TAG, "onFirstOrRefreshNoData");
						// With no trips, the empty-state tip tells the user to publish one.
						showNoDataTip("亲，您还没发布过行程哦！\n请点击发布行程");
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG, "onLoadMoreNoData ");
						hideProgressBar();
					}

					@Override
					public void onLoadFinish() {
						if (ProductManagerListActivity.this.dataList != null) {
							setLastData(isNoMordData(ProductManagerListActivity.this.dataList.size()));
						}
						setLastData(isNoMordData(ProductManagerListActivity.this.dataList.size()));
						dropDownListView.onRefreshComplete();
						dropDownListView.onLoadMoreComplete();
						// The adapter is only notified here, so rows added in the finish callbacks
						// appear once this runs.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, String errMsg) {
						Logger.e(TAG, "onFailure code:" + code);
						Logger.e(TAG, "onFailure response:" + errMsg);
						showLoadFailure();
					}

					@Override
					public Class<Product> getDataClassName() {
						return Product.class;
					}
				});
	}

	@Override
	public void onReloadClick() {
		// Instead of asking the server again, this handler opens the publish screen.
		PublishProduct.lanuch(this, PublishProduct.class);
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductManagerListActivity.this.dataList != null ? ProductManagerListActivity.this.dataList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parentView) {
			ViewHolder holder = null;
			if (converView != null) {
				holder = (ViewHolder) converView.getTag();
			} else {
				converView = View.inflate(ProductManagerListActivity.this, R.layout.me_product_item, null);
				holder = new ViewHolder();
				converView.setTag(holder);
				findViews(holder, converView);
			}

			fillData2View(holder, position);
			return converView;
		}

		@Override
		public boolean isEnabled(int position) {
			// No row is enabled, so the list's own item clicks never fire; taps are handled by the
			// listeners set on each row's content view and status label in fillData2View.
			return false;
		}

		private void findViews(ViewHolder holder, View converView) {
			holder.rl_item_content = converView.findViewById(R.id.rl_item_content);
			holder.item_image = (ImageView) converView.findViewById(R.id.item_image);
			holder.tv_descript = (TextView) converView.findViewById(R.id.tv_descript);
			holder.tv_state_des = (TextView) converView.findViewById(R.id.tv_state_des);
			holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);

		}

		private void fillData2View(ViewHolder holder, int position) {
			final Product product = dataList.get(position);
			// The image is asked for a first time without options, and the request below, with
			// norOptions, is made for the same view.
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(product.getFirstImage()), holder.item_image);
			holder.tv_descript.setText(product.getTitle());
			holder.tv_price.setText(product.getPrice_show());

			// Maps the status code to a label and background. A status outside the four constants
			// changes neither, so a recycled row keeps the previous row's label.
			switch (product.getStatus()) {
			case STATE_MNG_DELETE:
				holder.tv_state_des.setBackgroundResource(R.drawable.round_btn_gray_disable);
				holder.tv_state_des.setText("被管理员删除了");
				break;
			case STATE_USER_DELETE:
				holder.tv_state_des.setBackgroundResource(R.drawable.round_btn_gray_disable);
				holder.tv_state_des.setText("已删除");
				break;
			case STATE_ONLINE:
				holder.tv_state_des.setBackgroundResource(R.drawable.round_btn_black);
				holder.tv_state_des.setText("已上架");
				break;
			case STATE_OFFLINE:
				holder.tv_state_des.setBackgroundResource(R.drawable.round_btn_gray_disable);
				holder.tv_state_des.setText("未上架");
				break;
			}

			holder.tv_descript.setText(product.getTitle());
			holder.tv_price.setText(product.getPrice_show());
			// A trip without pictures gives no image. The image loaded with norOptions replaces
			// the one requested above.
			String img = product.getFirstImage();
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(img), holder.item_image, norOptions);
			// 进入详情编辑态
			holder.rl_item_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductDetailActivity.lanuchForResult(ProductManagerListActivity.this, ProductDetailActivity.class,
							product.getId(), product.isOnline(), true, true);
				}
			});
			holder.tv_state_des.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductDetailActivity.lanuchForResult(ProductManagerListActivity.this, ProductDetailActivity.class,
							product.getId(), product.isOnline(), true, true);
				}
			});
		}

		class ViewHolder {
			View rl_item_content;
			ImageView item_image;
			TextView tv_descript;
			TextView tv_price;
			TextView tv_state_des;// 状态描述
		}
	}

	// 当资料有变化，重新加载时
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result reloads the list; the request code is not checked, so any screen
		// started for a result here can trigger it.
		if (resultCode == RESULT_OK) {
			doRefresh();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics pairs this call with onPause to track time on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
