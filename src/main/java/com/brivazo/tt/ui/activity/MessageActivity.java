/*
 * init builds the session, adapter and ChatMsgHelper and connects the IM helper with a receiver
 * for message broadcasts. Once the service is bound, the screen shows the title, draws the stored
 * messages, asks for history and acks unread messages. Broadcasts for this session redraw the
 * list. Pick results come back through onActivityResult and become text or image messages. Image
 * messages join the session at once and are sent only when uploadHandler hears that their upload
 * succeeded.
 */
package com.brivazo.tt.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivazo.tt.R;
import com.brivazo.tt.adapter.MessageAdapter;
import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMMessageManager;
import com.brivazo.tt.imlib.IMSession;
import com.brivazo.tt.imlib.IMUnAckMsgManager;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.task.biz.UploadImageTask;
import com.brivazo.tt.ui.utils.ChatMsgHelper;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.camera.pick.pic.FileGroup;
import com.camera.pick.pic.PickImgsActivity;
import com.cydalin.client.common.base.activity.AbsBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat with one peer (extras session_id, session_type 0): earlier messages, text, pictures,
 * position, route plan (from my own route row) and product rows; the peer's messages are marked
 * read while the chat is open.
 */
public class MessageActivity extends AbsBaseActivity implements IMServiceHelper.OnIMServiceListner {
	/**
	 * The keys are shared with IMMessageManager, so extras put by lanuch and session broadcasts
	 * use the same names.
	 */
	public static final String KEY_SESSION_ID = IMMessageManager.KEY_SESSION_ID;
	public static final String KEY_SESSION_TYPE = IMMessageManager.KEY_SESSION_TYPE;
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_PICK_LOCATION = 2;
	/** ChatMsgHelper opens my route row's plan for this result */
	public static final int REQUEST_ROUTE_PLAN = 101;
	/**
	 * KEY_ROUTE_RESULT reads the route plan's result. KEY_LOCATION_RESULT is passed to
	 * PickLocationActivity as the extra name it returns under.
	 */
	public static final String KEY_ROUTE_RESULT = "result_key";
	public static final String KEY_LOCATION_RESULT = "location_key";
	/** UploadImageTask's handler messages */
	public static final int MSG_UPLOAD_OK = 21;

	/**
	 * Each screen has its own helper, but the service binding behind it is shared.
	 */
	private final IMServiceHelper imServiceHelper = new IMServiceHelper();
	private IMSession session;
	private String sessionId;
	private MessageAdapter adapter;
	private ListView lv_message;
	private EditText et_message;

	/**
	 * The no-argument Handler uses the looper of the thread that creates the activity, so uploads
	 * report on the UI thread. Every message redraws the list; only MSG_UPLOAD_OK also sends the
	 * image, so any other report just redraws.
	 */
	private final Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MessageInfo info = (MessageInfo) msg.obj;
			if (msg.what == MSG_UPLOAD_OK) {
				IMMessageManager.instance().sendImage(info);
			}
			refreshMessages();
		}
	};

	/**
	 * cls lets a caller start this screen or a subclass of it; init reads the two extras back.
	 */
	public static void lanuch(Activity act, Class<?> cls, int sessionType, String sessionId) {
		Intent intent = new Intent(act, cls);
		intent.putExtra(KEY_SESSION_ID, sessionId);
		intent.putExtra(KEY_SESSION_TYPE, sessionType);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tt_message_activity;
	}

	@Override
	public void initView() {
		lv_message = (ListView) findViewById(R.id.lv_message);
		et_message = (EditText) findViewById(R.id.et_message);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// If the extra is missing, sessionId is null and onAction then ignores every session
		// broadcast.
		sessionId = getIntent().getStringExtra(KEY_SESSION_ID);
		session = new IMSession(imServiceHelper);
		// Without the extra, the chat is treated as a single chat.
		session.setType(getIntent().getIntExtra(KEY_SESSION_TYPE, IMMessageManager.SESSION_TYPE_SINGLE));
		session.setSessionId(sessionId);
		adapter = new MessageAdapter(this);
		ChatMsgHelper helper = new ChatMsgHelper(adapter, savedInstanceState, this);
		helper.setSession(session);
		adapter.setHelper(helper);
		lv_message.setAdapter(adapter);

		List<String> actions = new ArrayList<String>();
		actions.add(IMMessageManager.ACTION_MSG_RECV);
		actions.add(IMMessageManager.ACTION_MSG_ACK);
		actions.add(IMMessageManager.ACTION_MSG_HISTORY);
		actions.add(IMUnAckMsgManager.ACTION_MSG_UNACK_TIMEOUT);
		// This literal action only refreshes the title; it is not filtered by session.
		actions.add("com.brivazo.tt.imlib.action.add_recent_contact_or_group");
		// Integer.MAX_VALUE is the highest priority, so this open chat is first in line and can
		// abort received-message broadcasts in onAction.
		imServiceHelper.connect(this, actions, Integer.MAX_VALUE, this);
	}

	@Override
	public void setListener() {
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed first, so whitespace-only input sends nothing and leaves the field as it
				// is.
				String text = et_message.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					session.sendText(text);
					et_message.setText("");
					// Redraws at once so the sent text appears without waiting for a broadcast.
					refreshMessages();
				}
			}
		});
		findViewById(R.id.tv_pick_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PickImgsActivity.lanuchForResult(MessageActivity.this, PickImgsActivity.class, REQUEST_PICK_IMAGE);
			}
		});
		findViewById(R.id.tv_pick_location).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PickLocationActivity.lauchForResult(PickLocationActivity.class, MessageActivity.this,
						KEY_LOCATION_RESULT, REQUEST_PICK_LOCATION);
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "";
	}

	@Override
	public void onIMServiceConnected() {
		// onServiceDisconnected can clear the shared service before this runs; then nothing is
		// shown.
		IMService imService = imServiceHelper.getIMService();
		if (imService == null) {
			return;
		}
		showTitle();
		refreshMessages();
		// The list is drawn again whenever an ACTION_MSG_HISTORY broadcast for this session
		// arrives.
		imService.getMessageManager().fetchHistory(sessionId);
		imService.getMessageManager().ackContactUnreadMsgs(sessionId);
	}

	/** The peer's nickname; a peer not among the contacts is asked for first. */
	private void showTitle() {
		// Callers check getIMService for null before calling, because this method dereferences it
		// without a check.
		IMContactManager contactManager = imServiceHelper.getIMService().getContactManager();
		ContactEntity contact = contactManager.findContact(sessionId);
		if (contact != null) {
			setTitleName(TextUtils.isEmpty(contact.nickName) ? contact.name : contact.nickName);
		} else if (imServiceHelper.getIMService().getLoginManager().isLoggined()) {
			contactManager.fetchUserInfo(Collections.singletonList(sessionId), new IMContactManager.OnContactsListener() {
				public void onContacts(List<ContactEntity> list) {
					// An empty reply leaves the title unchanged.
					if (!list.isEmpty()) {
						setTitleName(TextUtils.isEmpty(list.get(0).nickName) ? list.get(0).name : list.get(0).nickName);
					}
				}
			});
		}
	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// A contact or group being added may be this peer, so the title is looked up again.
		if ("com.brivazo.tt.imlib.action.add_recent_contact_or_group".equals(action)) {
			if (imServiceHelper.getIMService() != null) {
				showTitle();
			}
			return;
		}
		IMUIHelper.SessionInfo info = IMUIHelper.getSessionInfoFromIntent(intent);
		// Every other action counts only for this session.
		if (sessionId == null || !sessionId.equals(info.getSessionId())) {
			return;
		}
		if (IMMessageManager.ACTION_MSG_RECV.equals(action)) {
			// this chat shows it: nobody else is told, and it is read
			broadcastReceiver.abortBroadcast();
			IMMessageManager.instance().ackContactUnreadMsgs(sessionId);
		}
		// ACK, history and unack-timeout broadcasts only redraw the list.
		refreshMessages();
	}

	private void refreshMessages() {
		adapter.setMessages(IMMessageManager.instance().getMessages(sessionId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// The picker returns its chosen files as a FileGroup under the extra "return".
			sendImages((FileGroup) data.getSerializableExtra("return"));
			break;
		case REQUEST_PICK_LOCATION:
			sendBusiness(data.getStringExtra(KEY_LOCATION_RESULT));
			break;
		// ChatMsgHelper starts the route plan for this result, so the result arrives in this
		// activity.
		case REQUEST_ROUTE_PLAN:
			sendBusiness(data.getStringExtra(KEY_ROUTE_RESULT));
			break;
		}
	}

	/** A packaged business message (position, route) goes as text. */
	private void sendBusiness(String content) {
		// A null or empty result sends nothing.
		if (!TextUtils.isEmpty(content)) {
			session.sendText(content);
			refreshMessages();
		}
	}

	/** One image message per picked file, shown while uploading, sent once uploaded. */
	private void sendImages(FileGroup group) {
		if (group == null || group.getCount() == 0) {
			return;
		}
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		for (int i = 0; i < group.getCount(); i++) {
			// Content starts empty; the file path set next is what gets uploaded.
			MessageInfo msg = IMMessageManager.instance().createMessage(sessionId, MessageEntity.DISPLAY_TYPE_IMAGE, "");
			msg.setSavePath(group.getFilepath(i));
			list.add(msg);
		}
		// uploadHandler casts each report's obj to MessageInfo and expects it to be one of these
		// messages.
		new UploadImageTask(mAppHttpContext, uploadHandler, session.getSessionType(), null, null, list).execute();
		for (MessageInfo msg : list) {
			// The messages join the session straight away, so they show while their upload runs.
			IMMessageManager.instance().addSessionMessage(msg);
		}
		refreshMessages();
	}

	@Override
	protected void onDestroy() {
		// Only this screen's receiver and listener go; the shared binding stays for other screens.
		imServiceHelper.disconnect(this);
		super.onDestroy();
	}
}
