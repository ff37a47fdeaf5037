/*
 * Binds a list of recent chat sessions to rows that show avatar, name, last message, time and an
 * unread marker. setData swaps in a new session list and triggers a redraw. getView reuses rows
 * through a ContactViewHolder kept in the view's tag, created once by fillViews. fillData then
 * writes one session into the holder. A last message that BusinessUtils recognizes as a business
 * message is shown as a bracketed label instead of its raw text.
 */
package cn.cydalin.client.expert.im.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.business.BusinessUtils;
import cn.cydalin.client.expert.R;

import com.brivazo.tt.entity.RecentInfo;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.widget.UserAvatar;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面Adapter
 */
@SuppressLint("ResourceAsColor")
public class ChatAdapter extends BaseAdapter {
	private static final String TAG = "ChatAdapter";
	private LayoutInflater mInflater = null;
	/**
	 * Starts as an empty list so getCount and getItem work before setData is first called.
	 */
	private List<RecentInfo> recentSessionList = new ArrayList<RecentInfo>();

	public ChatAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recentSessionList != null ? recentSessionList.size() : 0;
	}

	@Override
	public RecentInfo getItem(int position) {
		// Out-of-range positions, including negative ones, give null instead of an
		// IndexOutOfBoundsException.
		if (position >= recentSessionList.size() || position < 0) {
			return null;
		}
		return recentSessionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.i(TAG, "getView ......" + position);
		ContactViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent. The holder is built and stored in the tag only on this
			// path, and recycled rows reuse it.
			convertView = mInflater.inflate(R.layout.ta_im_msg_list_item, null);
			holder = new ContactViewHolder();
			fillViews(holder, convertView);

		} else {
			holder = (ContactViewHolder) convertView.getTag();

		}
		fillData(holder, position);
		return convertView;
	}

	private void fillViews(ContactViewHolder holder, View convertView) {
		holder.ua_user_photo = (UserAvatar) convertView.findViewById(R.id.ua_user_photo);
		holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
		holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
		holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
		holder.iv_new_msg = (ImageView) convertView.findViewById(R.id.iv_new_msg);
		convertView.setTag(holder);
		
	}

	
	/**
	 * 为会话项中View组件填充
	 * 
	 * @param contactHolder
	 * @param position
	 */
	private void fillData(ContactViewHolder contactHolder, int position) {
		
		// Defaults to an empty name when the nickname is null or empty, so a recycled row never
		// keeps the previous session's name.
		String userName = "";
		RecentInfo recentInfo = recentSessionList.get(position);
		if (!TextUtils.isEmpty(recentInfo.getNickname())) {
			userName = recentInfo.getNickname();
		}
		String lastContent = recentInfo.getLastContent();
		String lastTime = recentInfo.getLastTimeString();
		int unReadCount = recentInfo.getUnreadCount();
		String avatarUrl = recentInfo.getUserAvatar();
		recentInfo.getSessionType();
		
		// 使用更大尺寸的头像
		if(!TextUtils.isEmpty(avatarUrl)){
			if(avatarUrl.contains("72x72")){
				avatarUrl = avatarUrl.replace("72x72", "216x216");
			}
		}
		contactHolder.ua_user_photo.setData(avatarUrl,false);
		// Any unread count above zero shows the same marker. Both branches set visibility because
		// a recycled row may still carry the last state.
		if (unReadCount > 0) {
			String.valueOf(unReadCount);
			contactHolder.iv_new_msg.setVisibility(View.VISIBLE);
		} else {
			contactHolder.iv_new_msg.setVisibility(View.GONE);
		}
		contactHolder.tv_user_name.setText(userName);
		contactHolder.tv_msg_content.setText(lastContent);
		
		// For recognized business messages, the raw text set just above is overwritten with a
		// label picked from the message's type code.
		if(BusinessUtils.isBusinessType(lastContent)){
			int typeCode = BusinessUtils.getBusinessTypeCode(lastContent);
			showBusinessTypeText(contactHolder.tv_msg_content,typeCode);
		}
		
		contactHolder.tv_message_time.setText(lastTime);

	}

	private void showBusinessTypeText(TextView tv_msg_content, int typeCode) {
		// Only codes 0, 1, 7 and 8 have labels (location, demand, route planning, itinerary). Any
		// other code leaves the raw last message in place.
		switch (typeCode) {
		case 0:
			tv_msg_content.setText("[位置]");
			break;
		case 1:
			tv_msg_content.setText("[需求]");
			break;
		case 7:
			tv_msg_content.setText("[路线规划]");
			break;
		case 8:
			tv_msg_content.setText("[行程]");
			break;
		}
	}

	/**
	 * 会话项中的View组件
	 * 
	 */
	public class ContactViewHolder {
		UserAvatar ua_user_photo; //用户头像
		public TextView tv_user_name; //用户名称
		public TextView tv_msg_content; //消息内容
		public TextView tv_message_time; //时间
		public ImageView iv_new_msg; //新消息提示
	}

	public void setData(List<RecentInfo> recentInfoList) {
		Logger.i("setData", "setData ......");
		// Stores the caller's list itself, so later changes the caller makes to it appear on the
		// next redraw.
		this.recentSessionList = recentInfoList;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		Logger.i("notifyDataSetInvalidated", "notifyDataSetInvalidated ======");
		super.notifyDataSetInvalidated();
	}

	@Override
	public void notifyDataSetChanged() {

		// Only adds logging; the base class still notifies the observers.
		Logger.i("notifyDataSetChanged", "notifyDataSetChanged ======");
		super.notifyDataSetChanged();
	}

}
