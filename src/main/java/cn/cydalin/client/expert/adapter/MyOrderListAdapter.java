/*
 * Binds a list of Order records to common_order_item rows using a recycle-and-holder scheme: new
 * rows are inflated and their views looked up once, and recycled rows reuse the holder stored in
 * their tag. Each bind shows the avatar, name, relative creation time, service range, start time,
 * status text and total. A tap on the row's content area opens the order detail screen with that
 * order and the flag given at construction. setDataList replaces the whole list and refreshes it.
 */
package cn.cydalin.client.expert.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cc.cydalin.http.client.core.HttpClientApplication;

import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.OrderDetailActivity;

import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.common.widget.UserAvatar;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter
{
	private static final String TAG = "TravelCircleAdapter";

	List<Order> dataList;
	private Activity mAct;
	HttpClientApplication mContext;
	/**
	 * Passed unchanged to the order detail screen on every row tap.
	 */
	private boolean isRequestOrder;

	public MyOrderListAdapter(Activity act, List<Order> dataList, boolean isRequstOrder)
	{
		isRequestOrder = isRequstOrder;
		this.dataList = dataList;
		mAct = act;
		// The application context must be an HttpClientApplication, or this cast throws
		// ClassCastException.
		mContext = (HttpClientApplication) act.getApplicationContext();
	}

	public void setDataList(List<Order> dataList)
	{
		this.dataList = dataList;
		// Notifying makes the list re-query getCount and rebind its visible rows with the new
		// list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return dataList != null ? dataList.size() : 0;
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
		final ViewHolder holder;
		// A recycled row already holds its ViewHolder as its tag, so findViews runs only for
		// freshly inflated rows.
		if (converView != null)
		{
			holder = (ViewHolder) converView.getTag();
		}
		else
		{
			converView = View.inflate(mAct, R.layout.common_order_item, null);
			holder = new ViewHolder();
			converView.setTag(holder);
			findViews(holder, converView);
		}
		fillData2View(holder, position);
		return converView;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Row-level list clicks are off; the listener on ll_item_content handles taps instead.
		return false;
	}

	private void findViews(ViewHolder holder, View converView)
	{
		holder.ll_item_content = converView.findViewById(R.id.ll_item_content);
		holder.ua_user_photo = (UserAvatar) converView.findViewById(R.id.ua_user_photo);
		holder.tv_user_name = (TextView) converView.findViewById(R.id.tv_user_name);
		holder.tv_address = (TextView) converView.findViewById(R.id.tv_address);
		holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
		holder.tv_travel_time = (TextView) converView.findViewById(R.id.tv_travel_time);
		holder.tv_current_status = (TextView) converView.findViewById(R.id.tv_current_status);
		holder.tv_sum_price = (TextView) converView.findViewById(R.id.tv_sum_price);

		holder.btn_review = (Button) converView.findViewById(R.id.btn_review);
		holder.btn_complain = (Button) converView.findViewById(R.id.btn_complain);
		holder.btn_refund = (Button) converView.findViewById(R.id.btn_refund);
	}

	private void fillData2View(final ViewHolder holder, int position)
	{
		final Order order = dataList.get(position);
		holder.ua_user_photo.setData(order.getProfile_pic(), false);
		holder.tv_user_name.setText(order.getFirst_name());
		// The helper writes the formatted relative time straight into the given TextView.
		RelativeDateFormat.converRelateDate(holder.tv_time, order.getCreate_time());

		holder.tv_address.setText(order.getService_range());
		holder.tv_travel_time.setText(order.getService_start_time());

		holder.tv_current_status.setText(order.getStatus_text());
		// The total is shown with a yen sign prefixed and no further formatting.
		holder.tv_sum_price.setText("￥" + order.getTotal());

		holder.ua_user_photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// The listener is set again on each bind so that a recycled row opens the order it now
		// displays, captured as the final local order.
		holder.ll_item_content.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OrderDetailActivity.lanuch(mAct, OrderDetailActivity.class, order, isRequestOrder);
			}
		});
	}

	/**
	 * Holds the row's child views looked up in findViews, reused across recycled binds.
	 */
	class ViewHolder
	{
		View ll_item_content;
		UserAvatar ua_user_photo;
		TextView tv_user_name;
		TextView tv_address;
		TextView tv_time;
		TextView tv_travel_time;
		TextView tv_current_status;
		TextView tv_sum_price;
		Button btn_review;
		Button btn_complain;
		Button btn_refund;
	}
}
