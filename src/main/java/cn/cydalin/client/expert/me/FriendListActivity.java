/*
 * Shows a paged list of friends and opens a chat screen for the friend tapped. init sets the
 * empty-state icon and tip, attaches the adapter and calls doRefresh. requestDataList, an override
 * of the base list class, asks the server for one page and gets the result back through an
 * anonymous handler. That handler fills the shared dataList, and onLoadFinish tells the adapter to
 * redraw. The adapter and the item click listener both read dataList, so that list is the one
 * source of rows.
 */
package cn.cydalin.client.expert.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.IMTask;

import cn.cydalin.client.common.entity.FriendBean;
import cn.cydalin.client.expert.R;

import com.brivazo.tt.ui.activity.MessageActivity;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.widget.UserAvatar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description : 好友列表
 */
public class FriendListActivity extends AbsBaseListActivity {

    protected static final String TAG = "FriendListActivity";
    private ListAdapter mAdapter;
    /**
     * Rows shown by the adapter: emptied and refilled on a first or refresh load, appended to on
     * load-more.
     */
    private List<FriendBean> dataList = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.ta_cmn_list_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        setNODataIConRes(R.drawable.no_haoyou_icon);
        setNoDataTip("您还没有好友,赶快邀请吧！");
        mAdapter = new ListAdapter();
        getListView().setAdapter(mAdapter);
        doRefresh();
    }

    @Override
    public int getListViewId() {
        return R.id.ddlistView;
    }

    @Override
    public void setListener() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 包含列表头，故减一
                FriendBean friendBean = dataList.get(position -1);
                String user_id = friendBean.getId();
                // Opens the message screen for this friend, keyed by the friend's id; the 0
                // argument is passed through as is.
                MessageActivity.lanuch(FriendListActivity.this, MessageActivity.class, 0,user_id );
            }
        });
    }


    @Override
    protected String setTitleName() {
        return "好友列表";
    }

    @Override
    protected void requestDataList(int current_page, final int scrollTag) {
        // Page number and page size go to the server as strings, so page 3 is sent as "3" with a
        // size of "10". The scroll tag captured here is handed back by getScrollTag for this
        // request.
        IMTask.getExpertFriends(mAppHttpContext, current_page
                 + "", "10", new ListDataResponseHandler<FriendBean>() {

             @Override
             public int getScrollTag() {
                 return scrollTag;
             }

             @Override
             public void onStart() {

             }

             @Override
             public void onFirstOrRefreshFinish(String rawJsonString, List<FriendBean> response) {
                 Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
                 Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());
                 // Caches the raw JSON of the latest first page under the key TAG.
                 PreferencesUtils.putString(mAppContext, TAG, rawJsonString);
                 // The list is cleared before adding, so a refresh replaces the rows instead of
                 // doubling them.
                 ListUtils.clear(dataList);
                 // Sorts only the page just received, in reverse natural order, so FriendBean must
                 // be Comparable or this throws ClassCastException. Pages are appended one after
                 // another, so the order holds within each page, not across the whole list.
                 Collections.sort(response, Collections.reverseOrder());
                 dataList.addAll(response);
                 // After a first or refresh load, the next page number is set to a fixed 2,
                 // whatever page was current before.
                 setCurrPage(2);
             }

             @Override
             public void onLoadMoreDataFinish(List<FriendBean> response) {
                 Logger.i(TAG, "onLoadMoreDataFinish:" + response.toString());
                 Collections.sort(response, Collections.reverseOrder());
                 dataList.addAll(response);
                 // Each load-more moves the page number on by one, so pages 2, 3, 4 are asked for
                 // in turn.
                 setCurrPage(getCurrPage() + 1);
                 getListView().setVisibility(View.VISIBLE);
             }

             @Override
             public void onFirstOrRefreshNoData() {
                 Logger.i(TAG, "onFirstOrRefreshNoData");
                 // The list is hidden when the first page is empty and the no-data tip set in init
                 // is shown. Both load-more paths make the list visible again.
                 getListView().setVisibility(View.GONE);
                 showNoDataTip();
             }

             @Override
             public void onLoadMoreNoData() {
                 Logger.i(TAG, "onLoadMoreNoData ");
                 // Keeps the list shown when a later page is empty, so the rows already loaded
                 // stay visible.
                 getListView().setVisibility(View.VISIBLE);
             }

             @Override
             public void onLoadFinish() {
                 if (FriendListActivity.this.dataList != null) {
                     // The total number of rows held, not the size of the last page, is what
                     // isNoMordData judges before setLastData is called.
                     setLastData(isNoMordData(FriendListActivity.this.dataList.size()));
                 }
                 hideProgressBar();
                 dropDownListView.onRefreshComplete();
                 dropDownListView.onLoadMoreComplete();
                 // The adapter is only notified here, so changes the other callbacks make to
                 // dataList appear on screen once this runs.
                 mAdapter.notifyDataSetChanged();
             }

             @Override
             public void onFailure(int code, String errMsg) {
                 Logger.e(TAG, "onFailure code:" + code);
                 Logger.e(TAG, "onFailure response:" + errMsg);
                 // Only logs and shows the failure view; dataList keeps whatever rows it had.
                 showLoadFailure();
             }

             @Override
             public Class<FriendBean> getDataClassName() {
                 return FriendBean.class;
             }
         });
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from dataList, so it matches what fillData can index.
            return FriendListActivity.this.dataList != null ? FriendListActivity.this.dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item and id 0; the click listener reads dataList directly, so nothing
            // depends on these.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its holder stored as the view's tag only when there is no
            // view to recycle. A recycled row reuses the holder and skips findViewById.
            if (converView == null) {
                viewHolder = new ViewHolder();
                converView = View.inflate(FriendListActivity.this.mAppContext, R.layout.me_friend_list_item, null);
                converView.setTag(viewHolder);
                viewHolder.ua_user_photo = (UserAvatar) converView.findViewById(R.id.ua_user_photo);
                viewHolder.tv_user_name = (TextView) converView.findViewById(R.id.tv_user_name);

            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            fillData(viewHolder, position);
            return converView;
        }

        private void fillData(ViewHolder viewHolder, int position) {
            FriendBean friendBean = FriendListActivity.this.dataList.get(position);
            viewHolder.ua_user_photo.setData(friendBean.getProfile_pic(), false);
            viewHolder.tv_user_name.setText(friendBean.getFirstname());
        }

        class ViewHolder {
            UserAvatar ua_user_photo;
            TextView tv_user_name;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics pairs this onResume call with the onPause call below to track time on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
