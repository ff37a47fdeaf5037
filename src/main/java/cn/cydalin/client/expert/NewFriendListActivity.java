/*
 * Pages through friend requests the logged-in user received, 10 per page, in a pull-to-refresh
 * list. Each IMTask response either replaces dataList (first load or refresh) or appends to it
 * (load more), sorts the new page in reverse order and advances the page counter. onLoadFinish
 * then ends the list's indicators and redraws the adapter. Tapping agree sends the request id to
 * the server; on success the row's status becomes "2" and the contact list is fetched again.
 */
package cn.cydalin.client.expert;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.IMTask;

import cn.cydalin.client.common.entity.FriendBean;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.lib.IMUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.UserAvatar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/*
 * 我的新朋友列表
 */
public class NewFriendListActivity extends AbsBaseListActivity {

	protected static final String TAG = "NewFriendListActivity";

	/**
	 * Read from the launching intent; the requests below use GlobalParams.cydalin_sn instead.
	 */
	private String cydalin_sn;

	/**
	 * Backing list for ListAdapter, changed only in the request callbacks; the adapter is told to
	 * redraw in onLoadFinish or after an accept.
	 */
	private List<FriendBean> dataList = new ArrayList<FriendBean>();

	private ListAdapter mAdapter;

	ImageLoader imageLoader;
	private DisplayImageOptions norOptions;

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

		// The adapter is attached before any data arrives; getCount returns 0 until the first
		// response fills dataList.
		mAdapter = new ListAdapter();
		setAdapter(mAdapter);

		showProgressBar(null, true);

		doRefresh();
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	protected String setTitleName() {
		return "新朋友";
	}

	@Override
	protected void requestDataList(int current_page, final int scrollTag) {
		String user_id = GlobalParams.cydalin_sn;
		IMTask.getFriendApplyList(mAppHttpContext, user_id,
				"" + current_page, "" + 10,
				new ListDataResponseHandler<FriendBean>() {

					@Override
					public int getScrollTag() {
						return scrollTag;
					}

					@Override
					public void onStart() {
						// The refresh spinner shows only for the first load, not for load-more.
						if (scrollTag == LISTVIEW_FIRST) {
							dropDownListView.showReflesting();
						}
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<FriendBean> response) {
						Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
						Logger.i(TAG,
								"onFirstOrRefreshFinish size:"
										+ response.size());
						// Stores the raw response JSON in preferences under the key TAG.
						PreferencesUtils.putString(mAppContext, TAG,
								rawJsonString);

						// Reverse natural order needs FriendBean to be Comparable; whatever its
						// compareTo puts first comes last here.
						ListUtils.clear(dataList);
						 Collections.sort(response,Collections.<FriendBean>
                          reverseOrder());
						dataList.addAll(response);

						// Bumping the page only after a successful page makes the next load-more
						// ask for the following page; a failure leaves it unchanged so the same
						// page is asked again.
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onLoadMoreDataFinish(List<FriendBean> response) {

						Logger.i(TAG, "onLoadMoreDataFinish:"
								+ response.toString());

						 Collections.sort(response,Collections.<FriendBean>
                          reverseOrder());
						// Each page is sorted on its own before appending, so the order is
						// reversed within each page but not across the whole list.
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
						hideProgressBar();
					}

					@Override
					public void onFirstOrRefreshNoData() {
						Logger.i(TAG, "onFirstOrRefreshNoData");
						// No results clear the list and show the empty tip; onLoadFinish then
						// redraws an empty list.
						showNoDataTip("没收到好友申请哦");
						ListUtils.clear(dataList);
					}

					@Override
					public void onLoadMoreNoData() {
						Logger.i(TAG, "onLoadMoreNoData ");
						hideProgressBar();
					}

					@Override
					public void onLoadFinish() {

						// Uses the current list size to set whether more pages exist, stops both
						// the refresh and load-more indicators, then redraws.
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
						// On failure the list keeps its current rows; only the failure view is
						// shown.
						showLoadFailure();
					}

					@Override
					public Class<FriendBean> getDataClassName() {
						return FriendBean.class;
					}
				});
	}

	/**
	 * Accepts the request named by bean.getRequestId(). Server ret "0" sets the bean's status to
	 * "2", so the row shows 已通过 on redraw, and refreshes all contacts; any other ret only shows
	 * the server message; HTTP failure shows a toast.
	 */
	private void passFriendApply(final FriendBean bean) {
		String user_id = GlobalParams.cydalin_sn;
		String apply_id = bean.getRequestId();
		IMTask.passFriendApply(mAppHttpContext, user_id, apply_id,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "deleteFriend onSuccess:"
								+ responseString);
						// msg is read before checking ret, so both outcomes show the server's
						// text.
						String msg = response.getString("msg");
						if ("0".equals(response.getString("ret"))) {
							showAlertDialog("好友验证", msg);
							bean.setStatus("2");
							mAdapter.notifyDataSetChanged();
							IMUtil.fetchAndRefreshAllContact();

						} else {
							showAlertDialog("好友验证", msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						ToastUtils.show(mAppContext, "访问失败");
					}
				});
	}

	/**
	 * Reads rows straight from dataList by position; rows are disabled, so only the agree button
	 * reacts to taps.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parentView) {
			ViewHolder holder;
			// Recycled rows carry their ViewHolder in the view tag; new rows inflate the item
			// layout and store a new holder.
			if (converView != null) {
				holder = (ViewHolder) converView.getTag();
			} else {
				converView = View.inflate(mAppContext,
						R.layout.im_new_friend_item, null);
				holder = new ViewHolder();
				converView.setTag(holder);
				findViews(holder, converView);
			}
			// A failure while filling one row is logged, and the row is returned as far as it was
			// filled.
			try {
				fillData2View(holder, position);
			} catch (Exception e) {
				Logger.e(TAG, "fillData2View Ex:" + e.toString());
			}
			return converView;
		}

		class ViewHolder {
			UserAvatar ua_user_photo;
			TextView tv_user_name;
			TextView tv_msg_content;
			TextView tv_agree;
			TextView tv_ignor;
		}

		private void findViews(ViewHolder holder, View converView) {
			holder.ua_user_photo = (UserAvatar) converView
					.findViewById(R.id.ua_user_photo);
			holder.tv_user_name = (TextView) converView
					.findViewById(R.id.tv_user_name);
			holder.tv_msg_content = (TextView) converView
					.findViewById(R.id.tv_msg_content);
			holder.tv_agree = (TextView) converView.findViewById(R.id.tv_agree);
			holder.tv_ignor = (TextView) converView.findViewById(R.id.tv_ignor);

		}

		private void fillData2View(ViewHolder holder, int position) {

			final FriendBean bean = dataList.get(position);

			holder.ua_user_photo.setData(bean.getProfile_pic(), false);
			holder.tv_user_name.setText(bean.getFirstname());
			holder.tv_msg_content.setText(bean.getContent());

			// Status "0" shows agree and "2" shows the 已通过 label; any other status leaves both
			// views as the recycled row last had them.
			if ("0".equals(bean.getStatus())) {
				holder.tv_agree.setVisibility(View.VISIBLE);
				holder.tv_ignor.setVisibility(View.GONE);
			}
			if ("2".equals(bean.getStatus())) {
				holder.tv_agree.setVisibility(View.GONE);
				holder.tv_ignor.setVisibility(View.VISIBLE);
				holder.tv_ignor.setText("已通过");
			}

			// The listener is set on each bind so a recycled row accepts the bean now at this
			// position.
			holder.tv_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					passFriendApply(bean);
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause in pairs for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
