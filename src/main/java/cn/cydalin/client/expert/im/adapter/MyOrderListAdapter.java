/*
 * Adapter for order rows built from the common_order_item layout. getView reuses a ViewHolder
 * stored in each row's tag and fills it once through findViews. fillData2View then attaches two
 * click handlers per row: the avatar opens ExpertDetailActivity and the content area opens
 * OrderDetailActivity. Because isEnabled returns false, the list's own item clicks do not fire,
 * and taps reach the row only through these child listeners. setDataList replaces the backing list
 * and redraws.
 */
package cn.cydalin.client.expert.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.me.OrderDetailActivity;
import cn.cydalin.client.expertmain.ExpertDetailActivity;

import com.cydalin.client.common.widget.UserAvatar;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private static final String TAG = "TravelCircleAdapter";
	private Activity mAct;
	List<Order> dataList;

	public MyOrderListAdapter(Activity act, List<Order> mList) {
		// Keeps the caller's list by reference, not a copy.
		this.dataList = mList;
		mAct = act;
	}

	
	public void setDataList(List<Order> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 20;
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
	public View getView(int position, View converView, ViewGroup parentView) {
		ViewHolder holder = null;
		if (converView != null) {
			holder = (ViewHolder) converView.getTag();
		} else {
			converView = View.inflate(mAct, R.layout.common_order_item, null);
			holder = new ViewHolder();
			// The tag is set before findViews fills the holder. This is fine because the tag holds
			// the same holder object that findViews then populates.
			converView.setTag(holder);

			findViews(holder, converView);
		}
		fillData2View(holder, position);
		return converView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	private void findViews(ViewHolder holder, View converView) {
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

	private void fillData2View(ViewHolder holder, final int position) {
		
		// Listeners are set again on each bind, which replaces whatever a recycled row had from
		// its earlier position.
		holder.ua_user_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpertDetailActivity.lanuch(mAct, ExpertDetailActivity.class);
				
			}
		});
		
		holder.ll_item_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the order detail screen with null as the order and false as the flag.
				OrderDetailActivity.lanuch(mAct, OrderDetailActivity.class, null, false);
			}
		});

	}

	class ViewHolder {
		View ll_item_content;
		UserAvatar ua_user_photo;
		TextView tv_user_name;
		TextView tv_address;
		TextView tv_time;
		TextView tv_travel_time;
		TextView tv_current_status; // 当前状态
		TextView tv_sum_price; // 总消费金额
		Button btn_review; // 评论
		Button btn_refund; // 退款
		Button btn_complain; // 投诉

	}

	
}
