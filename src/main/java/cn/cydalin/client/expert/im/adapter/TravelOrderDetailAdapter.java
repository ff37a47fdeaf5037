/*
 * Lists the inner orders of one MyOrder, one row per entry in myOrder.orders, showing the
 * traveller's first name, the duration and the payment time. Each row has a chat button and a call
 * button. Chat opens MessageActivity with the order's user_id as the session id. Call shows a
 * confirmation dialog and then dials the traveller's mobile number. The context passed in is cast
 * to Activity for both actions, so it must be an Activity.
 */
package cn.cydalin.client.expert.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.entity.MyOrder;

import com.custom.dialog.ButtonsDialog;
import com.brivazo.tt.ui.activity.MessageActivity;
import com.cydalin.client.common.util.RelativeDateFormat;

public class TravelOrderDetailAdapter extends BaseAdapter {

	private Context context;
	private MyOrder myOrder;
	/**
	 * Overwritten on each getView call with the traveller of the row being bound.
	 */
	private MyOrder.InnerOrder.UserInfo traveller;

	public TravelOrderDetailAdapter(Context context, MyOrder myOrder) {
		this.context = context;
		this.myOrder = myOrder;
	}

	@Override
	public int getCount() {

		// A null orders array yields zero rows.
		return (null != myOrder.orders) ? myOrder.orders.length : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply its position.
		return arg0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		// Held final so the click listeners below act on this row's order even after the row is
		// reused.
		final MyOrder.InnerOrder model = myOrder.orders[position];
		traveller = model.traveller;
		if (null == converView) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.me_travel_detail_list_names_item, null);
			holder.travel_order_detail_name = (TextView) converView
					.findViewById(R.id.travel_order_detail_name);
			holder.travel_order_detail_num = (TextView) converView
					.findViewById(R.id.travel_order_detail_num);
			holder.travel_order_detail_payment_time = (TextView) converView
					.findViewById(R.id.travel_order_detail_payment_time);
			holder.travel_order_detail_names_chat = (ImageView) converView
					.findViewById(R.id.travel_order_detail_names_chat);
			holder.travel_order_detail_names_call = (ImageView) converView
					.findViewById(R.id.travel_order_detail_names_call);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		holder.travel_order_detail_name.setText(traveller.first_name);
		holder.travel_order_detail_num.setText(model.duration);
		try { 
			// pay_time is a string of seconds and is scaled to milliseconds, e.g. "1400000000"
			// becomes 1400000000000. If it is missing or not numeric, the payment-time text is
			// cleared.
			long payTime = Long.parseLong(model.pay_time);
			payTime = payTime * 1000;
			String payTimeStr = RelativeDateFormat.formatMilliansTime(payTime);
			holder.travel_order_detail_payment_time.setText(payTimeStr);
		} catch (Exception e) {
			holder.travel_order_detail_payment_time.setText("");

		}

		// Both listeners are set on every bind, so a recycled row dials or chats for its current
		// order.
		holder.travel_order_detail_names_chat
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String sessionId = model.user_id;
						MessageActivity.lanuch((Activity) context,
								MessageActivity.class, 0, sessionId);
					}
				});

		holder.travel_order_detail_names_call
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The number is read from the model at click time, not when the row was
						// bound.
						String phoneNumber = model.traveller.mobile;
						showTelectPhone(phoneNumber);
						
					}
				});
		return converView;
	}
	/**
	 * On confirm, builds a tel: URI from the number (for example "123" becomes "tel:123") and
	 * fires ACTION_CALL, which dials at once and needs the CALL_PHONE permission. Cancel does
	 * nothing.
	 */
	private void showTelectPhone(final String phoneNume) {
		ButtonsDialog dialog = new ButtonsDialog((Activity)context,"提示");
		dialog.setTitle("您确定要拔打:");
		dialog.setContent(phoneNume);
		dialog.setDoubleBtnListener(new com.custom.dialog.ButtonsDialog.DoubleBtnListener() {
			
			@Override
			public void onConfirm() {
				Intent intent =  
						  new Intent(Intent.ACTION_CALL,  
						  Uri.parse("tel:"+phoneNume));  
						  context.startActivity(intent); 
				
			}
			
			@Override
			public void onCancle() {
				
				
			}
		});
		dialog.show();
		
	}
	class ViewHolder {
		public TextView travel_order_detail_name;
		public TextView travel_order_detail_num;
		public TextView travel_order_detail_payment_time;
		public ImageView travel_order_detail_names_chat;
		public ImageView travel_order_detail_names_call;
	}
}
