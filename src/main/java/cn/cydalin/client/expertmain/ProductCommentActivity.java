/*
 * Shows, page by page, the comments on one product in a sheet that has its own header and close
 * controls in place of the title bar. lanuch passes product_id and a caption, commentdes, which
 * init shows in the count view and as the title before it calls doRefresh. requestDataList fetches
 * ten comments per page from ProductTask. The handler replaces or extends dataList and advances
 * the page counter, and onLoadFinish redraws the adapter. Each row shows the commenter's avatar,
 * name and score, a relative time and the comment text.
 */
package cn.cydalin.client.expertmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ProductTask;

import cn.cydalin.client.common.entity.Product_Comment;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.common.widget.UserAvatar;
import com.cydalin.client.lib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductCommentActivity extends AbsBaseListActivity {
	private final String TAG = "ProductCommentActivity";
	private TextView tv_comment_count;

	/**
	 * Shared between the response callbacks, which fill it, and the adapter, which reads it by
	 * position.
	 */
	protected List<Product_Comment> dataList = new ArrayList<Product_Comment>();

	private ListAdapter adapter;

	private String product_id;

	private TextView tv_close;

	private LinearLayout tv_close_layout;

	/**
	 * Caption supplied by the launcher, shown both in tv_comment_count and as the title.
	 */
	private String commentdes;

	public static void lanuch(Activity act, Class<?> cls, String product_id, String commentdes) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("product_id", product_id);
		intent.putExtra("commentdes", commentdes);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_expert_cmt_list_layout;
	}

	@Override
	public void initView() {
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		tv_close_layout = (LinearLayout) findViewById(R.id.tv_close_layout);
		tv_close = (TextView) findViewById(R.id.tv_close);
		hideTitleBar(true);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContainerBgColor(0);
		product_id = getIntent().getStringExtra("product_id");
		Logger.i(TAG, "init product_id:"+product_id);

		commentdes = getIntent().getStringExtra("commentdes");
		tv_comment_count.setText(commentdes);

		setTitleName(commentdes);
		adapter = new ListAdapter();
		setAdapter(adapter);
		doRefresh();
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	public void setListener() {
		// Both the close text and the layout around it finish the activity. The views come from
		// initView, so it must have run first.
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductCommentActivity.this.finish();
			}
		});
		tv_close_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductCommentActivity.this.finish();
			}
		});

	}

	@Override
	protected String setTitleName() {
		return null;
	}

	@Override
	protected void requestDataList(int current_page, final int scrollTag) {

		Logger.i(TAG, "requestDataList product_id:"+product_id);

		// Page current_page is requested with a page size of ten, both sent as strings; page 3 is
		// sent as "3" and "10".
		ProductTask.getProductComment(mAppHttpContext,
				product_id, current_page + "", "10",
				new ListDataResponseHandler<Product_Comment>() {

					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						// Only a first load shows the refresh header and, when nothing is cached,
						// the progress bar. Load-more requests show neither.
						if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
							dropDownListView.showReflesting();

							// 没有缓存时显示加载进度
							String cacheData = PreferencesUtils.getString(mAppContext, "ProductCommentActivity", "");
							if(TextUtils.isEmpty(cacheData)){
								showProgressBar(null, false);
							}
						}

					}

					@Override
					public void onFailure(int code, String response) {
						Logger.e(TAG, "onFailure :"+response);
						showLoadFailure();

					}

					@Override
					public void onFirstOrRefreshFinish(
							String rawJsonString,
							List<Product_Comment> response) {

						Logger.i(TAG,
								"onFirstOrRefreshFinish:"
										+ rawJsonString);

						// A first load or refresh discards the rows held so far. Each page, here
						// and in onLoadMoreDataFinish, is sorted by Product_Comment's natural
						// order reversed before it is added, so the order holds within a page
						// only.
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
					public void onFirstOrRefreshNoData() {

						Logger.w(TAG,
								"onFirstOrRefreshNoData");
						
						showNoDataTip("暂无收到用户评价");
						// The sheet's header and its close button stay above the tip.
						rl_layout_container.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadMoreDataFinish(
							List<Product_Comment> response) {

						Logger.i(TAG,
								"onLoadMoreDataFinish:"
										+ response.toString());

						Collections.sort(response,
								Collections.reverseOrder());
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG,
								"onLoadMoreNoData");
					}

					@Override
					public void onLoadFinish() {
						// An exception in any step is logged and skips the remaining steps,
						// including the adapter redraw.
						try {
							Logger.i(TAG,
									"onLoadFinish:"
											+ dataList.size());
							setLastData(isNoMordData(dataList.size()));
							dropDownListView.onRefreshComplete();
							dropDownListView.onLoadMoreComplete();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							Logger.e(TAG,
									"onLoadFinish Ex:"
											+ e.toString());
						}

					}

					@Override
					public Class<Product_Comment> getDataClassName() {
						return Product_Comment.class;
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

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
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
				// findViews also runs on recycled rows, so the holder's views are looked up again
				// on every bind.
				findViews(holder, converView);
			} else {
				converView = View.inflate(ProductCommentActivity.this, R.layout.ta_cmn_expert_comment_item, null);
				holder = new ViewHolder();
				converView.setTag(holder);
				findViews(holder, converView);
			}

			// Rows are read straight from dataList, since getItem returns null. The position is
			// valid because getCount reports the list's size.
			fillData2View(holder, dataList.get(position));

			return converView;
		}

		private void findViews(ViewHolder holder, View v) {
			holder.ua_user_photo = (UserAvatar) v.findViewById(R.id.ua_user_photo);
			holder.tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.rtb_grade = (RatingBar) v.findViewById(R.id.rtb_grade);
			holder.tv_server_hour = (TextView) v.findViewById(R.id.tv_server_hour);
		}

		/**
		 * When user_detail is null, the avatar, name and rating are cleared, so a recycled row
		 * does not keep the values from its previous item.
		 */
		private void fillData2View(ViewHolder holder, final Product_Comment item) {
			// An exception at any step is logged and stops the rest, so later fields keep whatever
			// the recycled row showed before.
			try {

				Product_Comment.UserDetail user_detail = item.user_detail;
				if (user_detail != null) {
					holder.ua_user_photo.setData(user_detail.profile_pic, false);
					holder.tv_user_name.setText(user_detail.first_name);

					// The commenter's score from getScore sets the stars.
					holder.rtb_grade.setRating(user_detail.getScore());

				} else {
					holder.ua_user_photo.setData(null, false);
					holder.tv_user_name.setText(null);
					holder.rtb_grade.setRating(0);
				}

				// RelativeDateFormat writes create_time into tv_time in relative form.
				RelativeDateFormat.converRelateDate(holder.tv_time, item.create_time);

				holder.tv_content.setText(item.comment_content);

			} catch (Exception e) {
				Logger.e(TAG, "fillData2View Ex:" + e.toString());
			}

		}

		class ViewHolder {
			TextView tv_person;
			RatingBar rtb_grade;
			TextView tv_server_hour;
			UserAvatar ua_user_photo;
			TextView tv_user_name;
			TextView tv_time;
			TextView tv_content;

		}
	}
}
