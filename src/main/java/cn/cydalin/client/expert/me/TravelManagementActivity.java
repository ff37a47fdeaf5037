/*
 * Shows the signed-in user's published tour products as a paged list that supports refresh and
 * load-more, on top of the shared list activity base. init installs the adapter and calls
 * doRefresh, and requestDataList fetches one page of ten products. The response handler fills the
 * shared dataList, advances the page counter, and in onLoadFinish closes the refresh and load-more
 * states before redrawing the adapter. Each row shows the product number, a status label chosen
 * from the status code, title, price and three counts. A rejected product (status "5") opens a
 * dialog with its audit result, and the "出团设置" label opens SelectGroupDatesActivity for that row's
 * product.
 */
package cn.cydalin.client.expert.me;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ProductTask;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.entity.MyProduct;

import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行程管理Activity
 * 
 */
public class TravelManagementActivity extends AbsBaseListActivity {

    /**
     * Log tag passed to Logger in the response handler callbacks below.
     */
    protected static final String TAG = "TravelManagementActivity";
    /**
     * Single backing list for the adapter: cleared and refilled on a first load or refresh,
     * appended on load-more; its size also decides whether everything has been loaded.
     */
    private List<MyProduct> dataList = new ArrayList<MyProduct>();
    private MyAdapter       adapter  = null;
    private MyProduct       myproduct = null;
    private String product_status = "3";//状态默认为“编辑”状态

    /**
     * 子类必须实现父类的方法，获取当前View的Layout
     *
     * @return 当前View的Layout
     */
    @Override
    public int getLayoutId() {

        return R.layout.me_travel_management_list_layout;
    }

    /**
     * 子类必须实现父类的方法，获取ListView的View的Id
     * @return ListView的ViewID
     */
    @Override
    public int getListViewId() {
        return R.id.me_travel_listView;
    }

    /**
     * 子类必须实现父类的方法，初始化View
     */
    @Override
    public void initView() {


    }

    /**
     * 子类实现父类中的init方法
     * 用于View的初始化
     * @param savedInstanceState Bundle 对象
     */
    @Override
    public void init(Bundle savedInstanceState) {

        // The adapter is set before doRefresh so the first response has a list to notify when
        // onLoadFinish runs.
        setNODataIConRes(R.drawable.no_xingcheng_icon);
        adapter = new MyAdapter();
        this.setAdapter(adapter);
        doRefresh();
    }

    /**
     * 子类必须实现父类的方法，请求后台数据
     */
    @Override
    protected void requestDataList(int current_page, final int scrollTag) {
        // Page number and page size travel as strings; the size is fixed at "10". The final
        // scrollTag is captured by the anonymous handler and returned from getScrollTag.
        ProductTask.getTourismALLProductByUser14_1(mAppHttpContext, current_page+"", "10", new ListDataResponseHandler<MyProduct>() {

            @Override
            public int getScrollTag() {

                return scrollTag;
            }

            @Override
            public void onStart() {

                // Only a first load shows the refreshing indicator; a load-more keeps the list as
                // it is while waiting.
                if (scrollTag == LISTVIEW_FIRST) {
                    dropDownListView.showReflesting();
                }
            }

            @Override
            public void onFirstOrRefreshFinish(String rawJsonString, List<MyProduct> response) {
                Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
                Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());

                // A refresh replaces the list rather than appending, so rows from earlier pages
                // are dropped before the new first page goes in.
                ListUtils.clear(dataList);
                // Sorts only the page just received, in reverse of MyProduct's natural ordering,
                // which MyProduct must define. If three products compare by keys 1, 3, 2, they are
                // shown as 3, 2, 1.
                Collections.sort(response, Collections.reverseOrder());
                dataList.addAll(response);

                // The page counter moves forward only after a page has arrived, so the next
                // load-more asks for the page after the last one received.
                setCurrPage(getCurrPage() + 1);
                hideProgressBar();
            }

            @Override
            public void onLoadMoreDataFinish(List<MyProduct> response) {
                Logger.i(TAG, "onLoadMoreDataFinish:" + response.toString());

                // Each load-more page is sorted on its own and appended, so order holds within a
                // page, not across pages: [3,2,1] followed by a page [6,5] gives 3,2,1,6,5.
                Collections.sort(response, Collections.reverseOrder());
                dataList.addAll(response);
                setCurrPage(getCurrPage() + 1);
                hideProgressBar();
            }

            @Override
            public void onFirstOrRefreshNoData() {
                Logger.i(TAG, "onFirstOrRefreshNoData");
                // Empty first or refreshed result: the no-data tip is shown with the icon set in
                // init.
                showNoDataTip("亲，您还没发布过行程哦！\n请点击发布行程");
            }

            @Override
            public void onLoadMoreNoData() {
                Logger.i(TAG, "onLoadMoreNoData ");
                hideProgressBar();
            }

            @Override
            public void onLoadFinish() {
                if(dataList!=null){
                    // setLastData receives isNoMordData's verdict on the current list size, which
                    // marks whether the list is fully loaded.
                    setLastData(isNoMordData(dataList.size()));
                }
                setLastData(isNoMordData(dataList.size()));//全部加载状态
                // Both the refresh and the load-more states are completed whichever request ran,
                // then the adapter redraws from dataList.
                dropDownListView.onRefreshComplete();
                dropDownListView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Logger.e(TAG, "onFailure code:" + statusCode);
                Logger.e(TAG, "onFailure response:" + response);
                // Failures are logged with status code and body, then the base class's failure
                // view is shown.
                showLoadFailure();
            }

            @Override
            public Class<MyProduct> getDataClassName() {
                return MyProduct.class;
            }
        });
    }

    /**
     * 子类必须实现父类的方法，设置当前View的标题
     *
     * @return 标题的名称
     */
    @Override
    protected String setTitleName() {

        return "行程管理";
    }
    
    /**
     * Adapter over dataList; getItem and getItemId both return the position itself, not the
     * product.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {

        }

        @Override
        public int getCount() {

            return dataList.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard view recycling: a reused row brings its ViewHolder in its tag, a new row is
         * inflated and gets one. fillData2View runs in both cases so a recycled row is fully
         * rebound.
         */
        @Override
        public View getView(int position, View converView, ViewGroup parent) {

            System.out.println("Position---------" + position);
            ViewHolder holder = null;
            if (converView != null) {
                holder = (ViewHolder) converView.getTag();
            } else {

                converView = View.inflate(TravelManagementActivity.this, R.layout.me_travel_list_item, null);
                holder = new ViewHolder();
                findViews(holder, converView);
                converView.setTag(holder);
            }
            fillData2View(holder, position);
            return converView;
        }
    }

    /**
     * Looks up each row child view once and caches it in the holder so getView avoids repeated
     * findViewById calls.
     */
    private void findViews(ViewHolder holder, View converView) {
        holder.tv_travel_management_no = (TextView) converView.findViewById(R.id.tv_travel_management_no);
        holder.tv_travel_management_status = (TextView) converView.findViewById(R.id.tv_travel_management_status);
        holder.tv_travel_management_content = (TextView) converView.findViewById(R.id.tv_travel_management_content);
        holder.tv_travel_management_price= (TextView) converView.findViewById(R.id.tv_travel_management_price);
        holder.tv_travel_management_read_num= (TextView) converView.findViewById(R.id.tv_travel_management_read_num);
        holder.tv_travel_management_appraisal_num = (TextView) converView.findViewById(R.id.tv_travel_management_appraisal_num);
        holder.tv_travel_management_sold_num = (TextView) converView.findViewById(R.id.tv_travel_management_sold_num);
        holder.tv_travel_management_date = (TextView) converView.findViewById(R.id.tv_travel_management_date);
        holder.tv_travel_management_status_icon = (ImageView) converView.findViewById(R.id.tv_travel_management_status_icon);
    }
    /**
     * Reads the product at position from dataList; this local final myproduct shadows the field of
     * the same name and is the one the click listeners below capture.
     */
    private void fillData2View(ViewHolder holder, final int position) {
        final MyProduct myproduct = dataList.get(position);
        
        holder.tv_travel_management_no.setText(myproduct.getProduct_sn());
        /**
         * 根据返回的状态显示，5为不通过
         */
        if(myproduct.getStatus().equals("5")){
            holder.tv_travel_management_status_icon.setVisibility(View.VISIBLE);
            holder.tv_travel_management_status.setText("未通过");
            holder.tv_travel_management_status.setTextColor(getResources().getColor(R.color.pink_red_press));
        }else {
           if(myproduct.getStatus().equals("1")){//销售
                holder.tv_travel_management_status_icon.setVisibility(View.GONE);
                holder.tv_travel_management_status.setText("上架销售");
                holder.tv_travel_management_status.setTextColor(getResources().getColor(R.color.assist_color));
            }else if(myproduct.getStatus().equals("2")){
                holder.tv_travel_management_status_icon.setVisibility(View.GONE);
                holder.tv_travel_management_status.setText("已下架");
                holder.tv_travel_management_status.setTextColor(getResources().getColor(R.color.assist_color));
            }else{
                if(myproduct.getStatus().equals("4")){//审核中
                    holder.tv_travel_management_status_icon.setVisibility(View.GONE);
                    holder.tv_travel_management_status.setText("审核中");
                    holder.tv_travel_management_status.setTextColor(getResources().getColor(R.color.assist_color));
                }else{
                    holder.tv_travel_management_status_icon.setVisibility(View.GONE);
                    holder.tv_travel_management_status.setText("编辑中");
                    
                    holder.tv_travel_management_status.setTextColor(getResources().getColor(R.color.assist_color));
                }
           }
        }
        
        holder.tv_travel_management_content.setText(myproduct.getTitle());
        // The price is shown with a yuan sign and a space in front of the value from getPrice.
        holder.tv_travel_management_price.setText("￥ " + myproduct.getPrice());
        holder.tv_travel_management_read_num.setText(myproduct.getClick_count());
        holder.tv_travel_management_appraisal_num.setText(myproduct.getComment_count());
        holder.tv_travel_management_sold_num.setText(myproduct.getOrder_count());
        holder.tv_travel_management_date.setText("出团设置");
        // Listeners are set again on every bind so they capture the current row's product. Tapping
        // the status text acts only for status "5".
        holder.tv_travel_management_status.setOnClickListener(new View.OnClickListener() {            
            
            @Override
            public void onClick(View arg0) {
                System.out.println("行程状态#########" + product_status);
                // The dialog shows getAudit_result in the custom dialog style; a tap outside it or
                // on its root layout dismisses it.
                if(myproduct.getStatus().equals("5")){
                    final Dialog mDialog = new Dialog(TravelManagementActivity.this, R.style.customDialog);
                    View view =  getLayoutInflater().inflate(R.layout.travel_no_pass_dialog, null);
                    RelativeLayout relayout = (RelativeLayout) view.findViewById(R.id.no_pass_dialog_relativeLayout);
                    TextView noPassContent = (TextView) view.findViewById(R.id.no_pass_dialog_content);
                    noPassContent.setText(myproduct.getAudit_result());
                    mDialog.setContentView(view);
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                    relayout.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        // The status icon opens the same audit result dialog as the status text; the icon is
        // visible only for status "5".
        holder.tv_travel_management_status_icon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Logger.i(TAG,"行程状态#########" + myproduct.getStatus());
                if(myproduct.getStatus().equals("5")){
                    final Dialog mDialog = new Dialog(TravelManagementActivity.this, R.style.customDialog);
                    View view =  getLayoutInflater().inflate(R.layout.travel_no_pass_dialog, null);
                    RelativeLayout relayout = (RelativeLayout) view.findViewById(R.id.no_pass_dialog_relativeLayout);
                    TextView noPassContent = (TextView) view.findViewById(R.id.no_pass_dialog_content);
                    noPassContent.setText(myproduct.getAudit_result());
                    mDialog.setContentView(view);
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                    relayout.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(android.view.View arg0) {
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        // The product is kept as the view's tag and read back in onClick, so the launched screen
        // always gets the product this row was last bound to.
        holder.tv_travel_management_date.setTag(myproduct);
        holder.tv_travel_management_date.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View arg0) {
                SelectGroupDatesActivity.lanuch(TravelManagementActivity.this, ((MyProduct)arg0.getTag()));
            }
        });
    }

    /**
     * Holds the child views of one list row; one instance is stored as the tag of each inflated
     * row.
     */
    class ViewHolder {
        TextView  tv_travel_management_no;
        TextView  tv_travel_management_status;
        TextView  tv_travel_management_content;
        TextView  tv_travel_management_price;
        TextView  tv_travel_management_read_num;
        TextView  tv_travel_management_appraisal_num;
        TextView  tv_travel_management_sold_num;
        TextView  tv_travel_management_date;
        ImageView tv_travel_management_status_icon;
    }
    
    private void showNoDialog(){
        
    }
}
