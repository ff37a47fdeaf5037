/*
 * Flattens a session's messages into one list of rows, inserting TimeTileMessage rows wherever
 * creation times are far enough apart. The ChatMsgHelper given through setHelper decides each
 * row's view type, builds the view and fills message rows. The public handle methods fill text,
 * image and audio rows along with their sending and failed marks. setHelper must be called before
 * the list is shown, since the view-type and getView paths use the helper directly.
 */
package com.brivazo.tt.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.cydalin.http.client.core.ClientHttpUtil;

import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.entity.TimeTileMessage;
import com.brivazo.tt.ui.utils.ChatMsgHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's rows: messages with a time row above the first one and above one sent more than
 * {@link #TIME_ROW_GAP_SECONDS} after the one before. ChatMsgHelper makes and fills the rows.
 */
public class MessageAdapter extends BaseAdapter {
	public static final int TIME_ROW_GAP_SECONDS = 5 * 60;

	private final Activity context;
	private ChatMsgHelper helper;
	/**
	 * Mixes TimeTileMessage and MessageInfo entries; adapter positions index this list.
	 */
	private final List<Object> items = new ArrayList<Object>();

	public MessageAdapter(Activity context) {
		this.context = context;
	}

	public void setHelper(ChatMsgHelper helper) {
		this.helper = helper;
	}

	/** The session's messages, oldest first. */
	public void setMessages(List<MessageInfo> messages) {
		items.clear();
		// The gap is measured from the previous message, not from the previous time row. Example:
		// messages at 1000, 1200 and 1600 give a time row, 1000, 1200, then another time row
		// before 1600 (gap 400). A gap of exactly 300 adds no row.
		int lastTime = 0;
		for (MessageInfo msg : messages) {
			if (items.isEmpty() || msg.createTime - lastTime > TIME_ROW_GAP_SECONDS) {
				items.add(new TimeTileMessage(msg.createTime));
			}
			lastTime = msg.createTime;
			items.add(msg);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions change on every setMessages, so ids are not stable across updates.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every type the helper returns must be below this count, as BaseAdapter view recycling
		// requires.
		return ChatMsgHelper.VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return helper.getItemViewType(items.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		// getItemViewType uses the same helper type, so the recycled convertView matches this
		// row's layout.
		int type = helper.getItemViewType(item);
		View view = helper.getView(type, position, convertView, parent);
		if (item instanceof TimeTileMessage) {
			ChatMsgHelper.TimeTitleMessageHodler holder = (ChatMsgHelper.TimeTitleMessageHodler) view.getTag();
			holder.time_title.setText(((TimeTileMessage) item).getTimeText());
		} else if (item instanceof MessageInfo) {
			helper.fillData2Item((MessageInfo) item, position, type, view, parent);
		}
		return view;
	}

	/** Sending: the spinner; failed: the failed mark. */
	private void showState(ChatMsgHelper.MessageHolderBase holder, MessageInfo msg) {
		int state = msg.getMsgLoadState();
		// Image rows never show this spinner; handleImageMessage shows image_progress for them
		// instead.
		if (holder.loadingProgressBar != null) {
			holder.loadingProgressBar.setVisibility(
					state == MessageInfo.MSG_LOAD_STATE_LOADING && msg.getDisplayType() != MessageInfo.DISPLAY_TYPE_IMAGE
							? View.VISIBLE : View.GONE);
		}
		if (holder.messageFailed != null) {
			holder.messageFailed.setVisibility(state == MessageInfo.MSG_LOAD_STATE_FAILED ? View.VISIBLE : View.GONE);
		}
	}

	public void handleTextMessage(ChatMsgHelper.TextMessageHolder holder, MessageInfo msg, ViewGroup parent) {
		holder.message_content.setText(msg.getContent());
		showState(holder, msg);
	}

	/** My picture being uploaded shows from its file under the progress; else from its url. */
	public void handleImageMessage(ChatMsgHelper.ImageMessageHolder holder, MessageInfo msg, int position,
			boolean isMine, ViewGroup parent) {
		showState(holder, msg);
		boolean uploading = msg.getMsgLoadState() == MessageInfo.MSG_LOAD_STATE_LOADING;
		holder.image_progress.setVisibility(uploading ? View.VISIBLE : View.GONE);
		String uri;
		// The local file is used only while my image has no url yet; once the url is set, the row
		// loads from it.
		if (isMine && !TextUtils.isEmpty(msg.getSavePath()) && TextUtils.isEmpty(msg.getUrl())) {
			uri = "file://" + msg.getSavePath();
		} else {
			uri = imageUrl(msg.getUrl());
		}
		// A null url with no local file skips loading.
		if (uri != null) {
			ImageLoader.getInstance().displayImage(uri, holder.message_image);
		}
	}

	/** An upload key is served by the upload server under /stub/files/; a full url is kept. */
	public static String imageUrl(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file")) {
			return url;
		}
		return ClientHttpUtil.BASE_URL + "/stub/files/" + url;
	}

	/** Duration (seconds, the content) and the unread dot; playback is not offered. */
	public void handleAudioMessage(ChatMsgHelper.AudioMessageHolder holder, MessageInfo msg, boolean isMine,
			ViewGroup parent, int position) {
		showState(holder, msg);
		// For example, content "12" shows as 12".
		holder.audio_duration.setText(msg.getContent() + "\"");
		holder.audio_unread_notify.setVisibility(View.GONE);
	}
}
