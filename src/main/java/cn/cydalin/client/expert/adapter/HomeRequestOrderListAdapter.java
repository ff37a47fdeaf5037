/*
 * Binds a list of Request records to list rows, one row per request, and inflates a row only when
 * no recycled view is offered, keeping its child views in a holder stored as the row's tag. Each
 * bind parses the traveller JSON into a UserInfo, fills the text fields, and splits the interests
 * string into tags that a nested grid adapter shows. It also picks one of three button states from
 * the numeric status and the acceptance flag. Rows ignore list clicks, so taps reach only the
 * button and the contact icon, which open the order-grabbing screen or a message screen.
 */
package cn.cydalin.client.expert.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.common.entity.Request;
import cn.cydalin.client.common.entity.UserInfo;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.RobOrderActivity;

import com.alibaba.fastjson.JSON;
import com.brivazo.tt.ui.activity.MessageActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeRequestOrderListAdapter extends BaseAdapter
{
	private static final String TAG = "HomeOrderListAdapter";

	List<Request> dataList;
	private Activity mAct;

	public HomeRequestOrderListAdapter(Activity act, List<Request> mOrders)
	{
		dataList = mOrders;
		mAct = act;
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows instead of throwing.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		// No item object is exposed; rows read dataList directly inside getView.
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
		// A recycled row already carries the holder set when it was first inflated, so the view
		// lookups are skipped.
		if (converView != null)
		{
			holder = (ViewHolder) converView.getTag();
		}
		else
		{
			converView = View.inflate(mAct, R.layout.home_order_item, null);
			holder = new ViewHolder();
			converView.setTag(holder);
			findViews(holder, converView);
		}
		// Runs for new and recycled rows alike, so every text, visibility, colour and listener
		// must be set on each bind, or the previous request's state would carry over.
		fillData2View(holder, position);
		return converView;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// List-level item clicks are disabled; interaction goes through the child views' own
		// listeners.
		return false;
	}

	private void findViews(ViewHolder holder, View converView)
	{
		holder.ll_item_content = converView.findViewById(R.id.ll_item_content);
		holder.tv_user_name = (TextView) converView.findViewById(R.id.tv_user_name);
		holder.iv_contact = (ImageView) converView.findViewById(R.id.iv_contact);
		holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
		holder.tv_date = (TextView) converView.findViewById(R.id.tv_date);
		holder.tv_people = (TextView) converView.findViewById(R.id.tv_people);
		holder.gv_tags = (ExpandGridView) converView.findViewById(R.id.gv_tags);
		holder.tv_beizhu = (TextView) converView.findViewById(R.id.tv_beizhu);
		holder.tv_budget = (TextView) converView.findViewById(R.id.tv_budget);
		holder.tv_qiangdang = (TextView) converView.findViewById(R.id.tv_qiangdang);
		// Each row gets one grid adapter, created once; later binds only swap its tag list.
		holder.adapter = new GirdAdapter();
		holder.gv_tags.setAdapter(holder.adapter);
	}

	private void fillData2View(final ViewHolder holder, final int position)
	{
		final Request request = dataList.get(position);
		String traveller = request.getTraveller();
		// The traveller is re-parsed on every bind and stored on the request, so getTravellerInfo
		// below returns this fresh value.
		UserInfo mUserInfo = JSON.parseObject(traveller, UserInfo.class);
		request.setTravellerInfo(mUserInfo);
		holder.tv_user_name.setText(request.getTravellerInfo().getFirst_name());
		holder.tv_time.setText(request.getTime_text());
		String start_date = mAct.getResources().getString(R.string.request_start_date);
		String start_date_str = String.format(start_date, request.getService_start_time());
		holder.tv_date.setText(start_date_str);

		String person_arr = mAct.getResources().getString(R.string.request_person);
		String duration = "(共" + request.getDuration() + "天)";
		String person = String.format(person_arr, request.getPerson());
		holder.tv_people.setText(person + duration);
		holder.tv_beizhu.setText(request.getMessage());
		holder.tv_budget.setText("￥" + request.getBudget());
		String interests_str = request.getInterests();
		// Trims, then splits on single spaces; runs of spaces yield empty pieces that the loop
		// drops. For example, " a  b " becomes "a  b", then ["a","","b"], then tags [a, b].
		interests_str = interests_str.trim();
		String[] interests = interests_str.split(" ");
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < interests.length; i++)
		{
			if (!TextUtils.isEmpty(interests[i]))
			{
				tags.add(interests[i]);
			}
		}

		// With no tags the grid is hidden, and its adapter keeps whatever tags the row showed
		// before.
		if (tags.size() < 1)
		{
			holder.gv_tags.setVisibility(View.GONE);
		}
		else
		{
			holder.gv_tags.setVisibility(View.VISIBLE);
			holder.adapter.setTags(tags);
		}

		String status = request.getStatus();
		// The status must be a numeric string; anything else throws NumberFormatException.
		int status_value = Integer.parseInt(status);

		Logger.i(TAG, "fillData name\t:" + request.getTravellerInfo().getFirst_name());
		Logger.i(TAG, "fillData money:" + request.getBudget());
		Logger.i(TAG, "fillData status_value:" + status_value);
		Logger.i(TAG, "fillData accept:" + request.getIs_accepted());

		// The status goes on the button as its tag so the click handler can read it back from the
		// view.
		holder.tv_qiangdang.setTag(status_value);
		holder.tv_qiangdang.setClickable(true);
		// The user id on the contact icon is read back in its click handler as the session id for
		// the message screen.
		holder.iv_contact.setTag(request.getUser_id());
		// Status 29 or higher wins over the accepted flag. A status of "30" shows the traded state
		// with no background and a hidden contact icon, even when is_accepted is "true".
		if (status_value >= 29)
		{
			holder.tv_qiangdang.setClickable(false);
			holder.tv_qiangdang.setText("已交易");
			holder.tv_qiangdang.setBackgroundResource(0);
			holder.tv_qiangdang.setTextColor(mAct.getResources().getColor(R.color.tip_color));
			holder.iv_contact.setVisibility(View.GONE);
		}
		else if ("true".equals(request.getIs_accepted()))
		{
			// Only the exact string "true" counts as accepted; the contact icon is shown and the
			// button is greyed out and made unclickable.
			holder.iv_contact.setVisibility(View.VISIBLE);

			holder.tv_qiangdang.setTextColor(0xFFFFFFFF);
			holder.tv_qiangdang.setText("我已抢单");

			holder.tv_qiangdang.setClickable(false);
			holder.tv_qiangdang.setBackgroundResource(R.drawable.round_btn_gray_disable);
			holder.iv_contact.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String sessionId = (String) v.getTag();
					MessageActivity.lanuch(mAct, MessageActivity.class, 0, sessionId);
				}
			});
		}
		else
		{
			holder.iv_contact.setVisibility(View.GONE);
			holder.tv_qiangdang.setText("抢单");
			holder.tv_qiangdang.setTextColor(0xFFFFFFFF);
			holder.tv_qiangdang.setBackgroundResource(R.drawable.ta_selector_round_btn_red);
			holder.tv_qiangdang.setClickable(true);

			// Captures the final request of this bind, so a recycled row opens the request it
			// currently shows.
			holder.tv_qiangdang.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Integer status = (Integer) v.getTag();

					// Re-reads the status from the button's tag rather than the captured request,
					// and launches the grab screen only below 29.
					if (status < 29)
					{
						RobOrderActivity.lanuch(mAct, RobOrderActivity.class, request);
					}
				}
			});

		}
	}

	/**
	 * Caches a row's child views and its tag grid adapter so recycled rows avoid repeated
	 * findViewById calls.
	 */
	class ViewHolder
	{
		View ll_item_content;
		TextView tv_user_name;
		ImageView iv_contact;
		TextView tv_time;
		TextView tv_date;
		TextView tv_people;
		ExpandGridView gv_tags;
		TextView tv_beizhu;
		TextView tv_budget;
		TextView tv_qiangdang;

		GirdAdapter adapter;
	}

	/**
	 * Shows each tag string in a home_tag_item view; setTags replaces the list and triggers a
	 * redraw.
	 */
	class GirdAdapter extends BaseAdapter
	{
		private List<String> mTags;

		public void setTags(List<String> tags)
		{
			mTags = tags;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mTags != null ? mTags.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public boolean isEnabled(int position)
		{
			// Tags are display-only and cannot be tapped.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Logger.i(TAG, "GirdAdapter getView ===ps" + position);
			if (convertView == null)
			{
				convertView = View.inflate(mAct, R.layout.home_tag_item, null);
			}
			TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			// Reached only when getCount is positive, so mTags is non-null here.
			tv_tag.setText(mTags.get(position));
			return convertView;
		}
	}

}
