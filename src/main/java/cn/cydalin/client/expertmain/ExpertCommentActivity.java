/*
 * Shows the reviews for one user, read from /users/get_reviews_from_traveller one page at a time.
 * init reads the extras, attaches ListAdapter and calls doRefresh; the base list class then calls
 * requestDataList with a page number and a scroll tag. The handler replaces dataList on a first
 * load or refresh and appends to it on load-more, sorting each page in reverse and advancing the
 * page counter. onLoadFinish then closes both pull indicators, decides whether more data is
 * offered and notifies ListAdapter, which reads dataList directly. Tapping either close view
 * finishes the activity.
 */
package cn.cydalin.client.expertmain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.ListDataResponseHandler;

import cn.cydalin.client.common.entity.Comment;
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

/**
 * Shows the reviews travellers left for the user identified by cydalin_sn, one page per request,
 * on a transparent background with the title bar hidden.
 */
public class ExpertCommentActivity extends AbsBaseListActivity {

    /**
     * Also serves as the preferences key that onStart checks for cached data.
     */
    private final String TAG = "ExpertCommentActivity";

    /**
     * Extra keys must match the ones read in init: cydalin_sn selects whose reviews to load, and
     * commentdes is shown as the count line and the title.
     */
    public static void lanuch(Activity act, Class<?> clazz, String cydalin_sn, String commentdes) {
        Intent intent = new Intent(act.getApplicationContext(), clazz);
        intent.putExtra("cydalin_sn", cydalin_sn);
        intent.putExtra("commentdes", commentdes);
        act.startActivity(intent);
    }

    private TextView tv_comment_count;
    private LinearLayout tv_close_layout;
    private TextView tv_close;

    @Override
    public int getLayoutId() {
        return R.layout.ta_cmn_expert_cmt_list_layout;
    }

    @Override
    public void initView() {
        tv_comment_count = (TextView) this.findViewById(R.id.tv_comment_count);
        tv_close_layout = (LinearLayout) this.findViewById(R.id.tv_close_layout);
        tv_close = (TextView) this.findViewById(R.id.tv_close);

        // The title bar is hidden, so the sheet's own header with tv_comment_count and the close
        // views stands in for it.
        this.hideTitleBar(true);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        this.setContainerBgColor(Color.TRANSPARENT);
        cydalin_sn = getIntent().getStringExtra("cydalin_sn");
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
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tv_close_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected String setTitleName() {
        // Returns null here; init sets the visible title from commentdes instead.
        return null;
    }

    private String cydalin_sn;

    /**
     * Shared by the response callbacks, which fill it, and ListAdapter, which reads it by
     * position.
     */
    protected List<Comment> dataList = new ArrayList<Comment>();

    @Override
    protected void requestDataList(int current_page, final int scrollTag) {

        // For example, page 2 for sn "abc" gives
        // "/users/get_reviews_from_traveller?current_page=2&usn=abc".
        String url = "/users/get_reviews_from_traveller?current_page=" + current_page + "&usn=" + cydalin_sn;

        ClientHttpUtil.get(url, new ListDataResponseHandler<Comment>() {

            @Override
            public int getScrollTag() {
                return scrollTag;
            }

            @Override
            public void onStart() {
                // Only the first load shows the refreshing header. The full-screen progress bar
                // appears only when nothing is stored under TAG in preferences.
                if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
                    dropDownListView.showReflesting();
                    String cacheData = PreferencesUtils.getString(mAppContext, TAG, "");
                    if (TextUtils.isEmpty(cacheData)) {
                        showProgressBar(null, false);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String response) {
                Logger.e(TAG, "onFailure :" + response);
                showLoadFailure();
            }

            @Override
            public void onFirstOrRefreshFinish(String rawJsonString, List<Comment> response) {
                Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
                // The list is cleared before adding, so a refresh replaces the rows instead of
                // duplicating them.
                ListUtils.clear(dataList);
                // reverseOrder inverts Comment's own compareTo. Each page is sorted on its own, so
                // order across pages follows the server's paging.
                Collections.sort(response, Collections.reverseOrder());
                dataList.addAll(response);
                // Advances the base class's page counter after each page that arrives.
                setCurrPage(getCurrPage() + 1);
                ExpertCommentActivity.this.hideProgressBar();
            }

            @Override
            public void onFirstOrRefreshNoData() {
                showNoDataTip("暂无收到用户评价");
                // The sheet's header and its close button stay above the tip.
                rl_layout_container.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadMoreDataFinish(List<Comment> response) {
                Logger.i(TAG, "onLoadMoreDataFinish:" + response.toString());
                Collections.sort(response, Collections.reverseOrder());
                dataList.addAll(response);
                setCurrPage(getCurrPage() + 1);
                ExpertCommentActivity.this.hideProgressBar();
            }

            @Override
            public void onLoadMoreNoData() {
                // Leaves dataList and the page counter as they are.
                Logger.i(TAG, "onLoadMoreNoData");
            }

            @Override
            public void onLoadFinish() {
                try {
                    Logger.i(TAG, "onLoadFinish:" + dataList.size());
                    // isNoMordData receives the total row count loaded so far, and its result
                    // decides through setLastData whether load-more stays offered.
                    setLastData(isNoMordData(dataList.size()));
                    dropDownListView.onRefreshComplete();
                    dropDownListView.onLoadMoreComplete();
                    // Any exception in finishing the load is logged and swallowed.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.e(TAG, "onLoadFinish Ex:" + e.toString());
                }
            }

            @Override
            public Class<Comment> getDataClassName() {

                return Comment.class;
            }
        });

    }

    ListAdapter adapter;

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports 0 rather than failing when the list is null.
            return dataList != null ? dataList.size() : 0;

        }

        @Override
        public Object getItem(int arg0) {
            // getItem and getItemId return placeholders; getView reads dataList directly instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        class ViewHolder {

            private UserAvatar ua_user_photo;
            private TextView tv_server_hour;
            private TextView tv_person;
            private TextView tv_content;
            private TextView tv_time;
            private TextView tv_user_name;
            private RatingBar rtb_grade;

        }

        @Override
        public View getView(int position, View converView, ViewGroup parentView) {
            ViewHolder holder;
            // A recycled view has its holder tag set when it was inflated, but its child views are
            // still looked up again on each reuse.
            if (converView != null) {
                holder = (ViewHolder) converView.getTag();
                findViews(holder, converView);
            } else {
                converView = View.inflate(ExpertCommentActivity.this, R.layout.ta_cmn_expert_comment_item, null);
                holder = new ViewHolder();
                converView.setTag(holder);
                findViews(holder, converView);
            }
            fillData2View(holder, dataList.get(position));
            return converView;
        }

        private void findViews(ViewHolder holder, View converView) {
            holder.ua_user_photo = (UserAvatar) converView.findViewById(R.id.ua_user_photo);
            holder.tv_user_name = (TextView) converView.findViewById(R.id.tv_user_name);
            holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) converView.findViewById(R.id.tv_content);
            holder.rtb_grade = (RatingBar) converView.findViewById(R.id.rtb_grade);
            holder.tv_server_hour = (TextView) converView.findViewById(R.id.tv_server_hour);

        }

        /**
         * A throwing field is logged and stops the remaining setters for that row, leaving those
         * views as they were.
         */
        private void fillData2View(ViewHolder holder, Comment item) {
            try {
                holder.ua_user_photo.setData(item.getProfile_pic(), item.isBasic_verified());
                holder.tv_user_name.setText(item.getFirst_name());
                // converRelateDate writes the relative time text straight into tv_time.
                RelativeDateFormat.converRelateDate(holder.tv_time, item.getCreate_time());
                holder.tv_content.setText(item.getComment());
                holder.rtb_grade.setRating(item.getRate());
            } catch (Exception e) {
                Logger.e(TAG, "fillData2View Ex:" + e.toString());
            }

        }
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

    private String commentdes;

}
