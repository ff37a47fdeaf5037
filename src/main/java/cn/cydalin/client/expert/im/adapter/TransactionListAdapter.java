/*
 * Adapter that renders each MyOrder as a travel order row: start date, title, unit price, head
 * count and a computed total. It also shows either a status text or a grouped icon, depending on
 * the order's is_all field. getView reuses a ViewHolder kept in each row's tag and fills it
 * through findViews once. fillData2View then binds the order at that position.
 * TransactionListFragment passes in its own dataList, so this adapter draws whatever that list
 * holds when notifyDataSetChanged is called.
 */
package cn.cydalin.client.expert.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.entity.MyOrder;

import java.util.List;

public class TransactionListAdapter extends BaseAdapter {
	private Activity mAct;
	private List<MyOrder> mData;

	public TransactionListAdapter(Activity act, List<MyOrder> myOrder) {
		this.mAct = act;
		// Same list instance as the caller's, so the caller's additions are seen without passing
		// the list again.
		this.mData = myOrder;

	}



	@Override
	public int getCount() {
		// Requires a non-null list; there is no null guard here.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the order. Callers index into their own list, as
		// TransactionListFragment does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView != null) {
			holder = (ViewHolder) converView.getTag();
		} else {
			converView = View.inflate(mAct, R.layout.me_transaction_list_item, null);
			holder = new ViewHolder();
			converView.setTag(holder);

			findViews(holder, converView);
		}
		fillData2View(holder, position);
		return converView;
	}

	/**
	 * 加载findView
	 * 
	 * @param holder
	 * @param converView
	 */
	private void findViews(ViewHolder holder, View converView) {
		holder.tran_itinerary_setoff_date = (TextView) converView.findViewById(R.id.tran_itinerary_setoff_date);
		holder.tran_itinerary_setoff_status = (TextView) converView.findViewById(R.id.tran_itinerary_setoff_status);
		holder.tran_itinerary_setoff_content = (TextView) converView.findViewById(R.id.tran_itinerary_setoff_content);
		holder.tran_itinerary_setoff_price = (TextView) converView.findViewById(R.id.tran_itinerary_setoff_price);
		holder.tran_itinerary_setoff_num = (TextView) converView.findViewById(R.id.tran_itinerary_setoff_num);
		holder.tran_itinerary_setoff_total_price = (TextView) converView.findViewById(R.id.tran_itinerary_setoff_total_price);
		holder.tran_itinerary_yct_image = (ImageView) converView.findViewById(R.id.tran_itinerary_yct_image);

	}

	/**
	 * 填充数据
	 * 
	 * @param holder
	 * @param position
	 */
	private void fillData2View(ViewHolder holder, int position) {
		MyOrder order = mData.get(position);
		holder.tran_itinerary_setoff_date.setText(order.start_time);
		// is_all must be non-null. Both branches set both views' visibility because rows are
		// recycled. INVISIBLE keeps the status text's space, while GONE removes the icon's space.
		if(order.is_all.equals("1")){//is_all 判断是否成团
			holder.tran_itinerary_setoff_status.setVisibility(View.INVISIBLE);
			holder.tran_itinerary_yct_image.setVisibility(View.VISIBLE);
		}else{
			holder.tran_itinerary_setoff_status.setVisibility(View.VISIBLE);
			holder.tran_itinerary_yct_image.setVisibility(View.GONE);
			holder.tran_itinerary_setoff_status.setText("未成团");
		}
		holder.tran_itinerary_setoff_content.setText(order.title);
		holder.tran_itinerary_setoff_price.setText(order.price);
		holder.tran_itinerary_setoff_num.setText(order.person);
		// price must parse as a float and person as an int, or a NumberFormatException is thrown
		// while binding.
		float price = Float.parseFloat(order.price);
		int person = Integer.parseInt(order.person);
		// Rounds the total to two decimals. For example, price "33.333" and person "3" give
		// 99.999, times 100 is 9999.9, which rounds to 10000, shown as 100.0.
		float priceNum = Math.round(person*price*100.0F) / 100.0F;
		// String concatenation uses the float's default formatting, so whole totals show one
		// decimal (e.g. 100.0), not two.
		holder.tran_itinerary_setoff_total_price.setText(priceNum+"");
	}

	class ViewHolder {
		TextView tran_itinerary_setoff_date;///订单日期
		TextView tran_itinerary_setoff_status;///订单状态
		ImageView tran_itinerary_yct_image;///已成团图标
		TextView tran_itinerary_setoff_content;///订单内容
		TextView tran_itinerary_setoff_price;///订单价格
		TextView tran_itinerary_setoff_num;//订单数量
		TextView tran_itinerary_setoff_total_price;///订单总价

	}

}
