/*
 * Loads one page of up to ten products and returns the ticked one when the top-right button is
 * pressed. init reads the result key, installs ListAdapter and starts doRefresh, which requests
 * page 1. The response handler rebuilds productList, sorts it and advances paging, and
 * onLoadFinish redraws the adapter. Tapping a row's tick area stores its index in selectPosition
 * and redraws every row. Tapping the row body opens that product's detail screen instead. The
 * confirm listener reads productList at selectPosition and sends the product back with RESULT_OK.
 */
package cn.cydalin.client.expert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import cn.cydalin.client.traveller.init.GlobalParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the current user's products (by GlobalParams.cydalin_sn) for single selection. It returns
 * the chosen SelectProductBean under the extra key given by the caller.
 */
public class SelectProductListActivity extends AbsBaseListActivity
{
    private List<SelectProductBean> productList = new ArrayList<SelectProductBean>();
    private ListAdapter mAdapter;
    /**
     * Index into productList of the ticked row. It starts at 0, so the first product counts as
     * picked until another is tapped. Because it is an index, not an id, after a reload it names
     * whatever product sits at that position.
     */
    private int selectPosition;
    private TextView tv_publish;
    /**
     * Extra key chosen by the caller; RobOrderActivity passes "selectProdut" and reads the product
     * back under it.
     */
    private String returnResultKey;
    private SelectProductBean mSelectedProduct;
    /**
     * Cleared when a first load returns no data, and set again when one returns products. While
     * cleared, the confirm button does nothing.
     */
    private boolean hasProduts = true;

    ImageLoader imageLoader;
    private DisplayImageOptions norOptions;
    protected static final String TAG = "SelectProductListActivity";

    /**
     * resultCode is handed to startActivityForResult as the request code, which the caller's
     * onActivityResult matches. The result key travels as the "resultKey" extra that init reads.
     */
    public static void lauchForResult(Class<?> cls, Activity act,
                                      String resultKey, int resultCode)
    {
        Logger.i(TAG, "lauchForResult");
        Intent intent = new Intent(act, cls);
        intent.putExtra("resultKey", resultKey);
        act.startActivityForResult(intent, resultCode);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.me_product_list_layout;
    }

    @Override
    public int getListViewId()
    {
        return R.id.ddlistView;
    }

    @Override
    public void setListener()
    {
        setTopRightBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the first load returned nothing, the tap is ignored and no result is set,
                // so closing the screen gives the caller no RESULT_OK.
                if(hasProduts)
                {
                    // the list may still be empty while loading or after a failed load
                    mSelectedProduct = selectPosition < productList.size()
                            ? productList.get(selectPosition) : null;
                    Intent intent = new Intent();
                    if (mSelectedProduct != null)
                    {
                        intent.putExtra(returnResultKey, mSelectedProduct);
                        // RESULT_OK plus a non-null extra is what RobOrderActivity needs before it
                        // shows the product.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else{
                        ToastUtils.show(mAppContext, "没有选择新行程");
                    }
                }
            }
        });
    }

    @Override
    public void initView()
    {
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        // The publish view in this layout stays hidden on this screen.
        tv_publish.setVisibility(View.GONE);
    }

    @Override
    public void init(Bundle savedInstanceState)
    {
        returnResultKey = getIntent().getStringExtra("resultKey");
        setTopRightText("确定");
        setTopRightTextColor(Color.RED);

        imageLoader = ImageLoader.getInstance();
        norOptions = ImageHelper.configDisplayDefault();

        mAdapter = new ListAdapter();
        setAdapter(mAdapter);

        // The progress bar is cleared by hideProgressBar in the finish callbacks.
        showProgressBar(null, true);
        doRefresh();
    }

    @Override
    protected void doLoadMore()
    {
    }

    @Override
    protected void doRefresh()
    {
        // A refresh always restarts at page 1 with the LISTVIEW_FIRST tag.
        setCurrPage(1);
        requestDataList(getCurrPage(), LISTVIEW_FIRST);
    }

    @Override
    protected String setTitleName()
    {
        return "行程列表";
    }

    @Override
    protected void requestDataList(int current_page, final int scrollTag)
    {
        Logger.i(TAG, "requestDataList");
        // The page number is sent as a string with a fixed page size of "10"; the callbacks below
        // run when the response arrives.
        ProductTask.getTourismProductByUser(mAppHttpContext,GlobalParams.cydalin_sn,
                current_page + "", "10",
                new ListDataResponseHandler<SelectProductBean>()
                {
                    @Override
                    public int getScrollTag()
                    {
                        return scrollTag;
                    }
                    
                    @Override
                    public void onStart()
                    {
                        // Only the first load shows the pull-down refreshing state.
                        if (scrollTag == LISTVIEW_FIRST)
                        {
                            dropDownListView.showReflesting();
                        }
                    }

                    @Override
                    public void onFirstOrRefreshFinish(String rawJsonString, List<SelectProductBean> response)
                    {
                        Logger.i(TAG, "onFirstOrRefreshFinish:" + rawJsonString);
                        Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());
                        // The raw response is cached in preferences, with this class's TAG as the
                        // key.
                        PreferencesUtils.putString(mAppContext,
                                SelectProductListActivity.TAG,
                                rawJsonString);
                        // The list is emptied before refilling, so a refresh replaces the rows
                        // rather than appending to them.
                        ListUtils.clear(productList);
                        hasProduts = true;
                        setTopRightTextColor(Color.RED);
                        
                        // Sorted in reverse of SelectProductBean's natural ordering, which
                        // Collections.reverseOrder requires the bean to define.
                        Collections.sort(response,Collections.reverseOrder());
                        
                        productList.addAll(response);
                        // After page 1 the current page becomes 2, ready for a next-page request.
                        setCurrPage(getCurrPage() + 1);
                        hideProgressBar();
                    }

                    @Override
                    public void onLoadMoreDataFinish(List<SelectProductBean> response)
                    {
                        Logger.i(TAG, "onLoadMoreDataFinish:" + response.toString());
                        
                        // Each extra page is sorted on its own before being appended, so the order
                        // only holds within a page.
                        Collections.sort(response,Collections.reverseOrder());
                        productList.addAll(response);
                        setCurrPage(getCurrPage() + 1);
                        hideProgressBar();
                    }

                    @Override
                    public void onFirstOrRefreshNoData()
                    {
                        Logger.i(TAG, "onFirstOrRefreshNoData");
                        showNoDataTip("亲，你还没发布过行程哦");
                        // Stored so the confirm listener ignores taps, and the title button is
                        // greyed to match.
                        hasProduts = false;
                        int color = getResources().getColor(R.color.tip_color);
                        setTopRightTextColor(color);
                    }

                    @Override
                    public void onLoadMoreNoData()
                    {
                        Logger.i(TAG, "onLoadMoreNoData ");
                        hideProgressBar();
                    }

                    @Override
                    public void onLoadFinish()
                    {
                        if (productList != null)
                        {
                            // setLastData gets whether the list length marks the end of the data;
                            // the adapter is redrawn after the refresh and load-more completions.
                            setLastData(isNoMordData(productList.size()));
                        }
                        setLastData(isNoMordData(productList.size()));
                        dropDownListView.onRefreshComplete();
                        dropDownListView.onLoadMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String response)
                    {
                        Logger.e(TAG, "onFailure code:" + statusCode);
                        Logger.e(TAG, "onFailure response:" + response);
                        // hasProduts is left as it was, so the confirm button still runs and
                        // reaches the empty-list check.
                        showLoadFailure();
                    }
                    
                    @Override
                    public Class<SelectProductBean> getDataClassName()
                    {
                        return SelectProductBean.class;
                    }
                });
    }

    private class ListAdapter extends BaseAdapter
    {

        @Override
        public boolean isEnabled(int position)
        {
            // Rows are not clickable as a whole; clicks go only to the item body and the tick area
            // wired in fillData2View.
            return false;
        }

        @Override
        public int getCount()
        {
            return productList != null ? productList.size() : 0;
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parentView)
        {
            ViewHolder holder = null;
            // A recycled row takes its ViewHolder from the view's tag, and only on this reuse path
            // is the tick image set non-clickable.
            if (converView != null)
            {
                holder = (ViewHolder) converView.getTag();
                holder.cb_select.setClickable(false);
            }
            else
            {
                converView = View.inflate(SelectProductListActivity.this,
                        R.layout.select_product_item, null);
                holder = new ViewHolder();
                converView.setTag(holder);
                findViews(holder, converView);
            }

            fillData2View(holder, position);

            return converView;
        }

        class ViewHolder
        {
            View rl_item_content;
            ImageView item_image;
            TextView tv_descript;
            View rl_select;
            ImageView cb_select;
            TextView tv_price;
        }

        private void findViews(ViewHolder holder, View converView)
        {
            holder.rl_item_content = converView.findViewById(R.id.rl_item_content);
            holder.item_image = (ImageView) converView.findViewById(R.id.item_image);
            holder.tv_descript = (TextView) converView.findViewById(R.id.tv_descript);
            holder.rl_select = converView.findViewById(R.id.rl_select);
            holder.cb_select = (ImageView) converView.findViewById(R.id.cb_select);
            holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
        }

        private void fillData2View(final ViewHolder holder ,final int position)
        {
            // Listeners are set again on each bind, so they capture this row's position and
            // product rather than a recycled row's.
            final SelectProductBean product = productList.get(position);
            // Only the row at selectPosition shows the checked image. Every other row is reset,
            // which clears ticks left behind by recycled views.
            if (position == selectPosition)
            {
                holder.cb_select.setImageResource(R.drawable.check_bg_checked);
            }
            else
            {
                holder.cb_select.setImageResource(R.drawable.check_bg_nor);
            }
            holder.tv_descript.setText(product.title);
            holder.tv_price.setText(product.curr_show);
            String img = product.cover_img;
            imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(img), holder.item_image, norOptions);

            holder.rl_item_content.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the detail screen for this product's id, with the three flags passed
                    // as they stand.
                    ProductDetailActivity.lanuchForResult(SelectProductListActivity.this,
                    		ProductDetailActivity.class,
                            product.id,true,false,false);
                }
            });

            holder.rl_select.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Stores the index and sets the image at once; notifyDataSetChanged then
                    // redraws all rows, so the previously ticked one reverts. For example, with
                    // row 0 ticked, tapping row 2 sets selectPosition to 2 and row 0 redraws with
                    // check_bg_nor.
                    selectPosition = position;
                    holder.cb_select.setImageResource(R.drawable.check_bg_checked);
                    notifyDataSetChanged();
                }
            });
        }
    }
    
    @Override
	 public void onResume() {
	  super.onResume();
	  // Umeng page statistics are paired across onResume and onPause.
	  MobclickAgent.onResume(this);
	 }

	 @Override
	 public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	 }
}
