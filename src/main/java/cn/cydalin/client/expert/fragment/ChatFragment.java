/*
 * Shows the recent IM session list and keeps it in step with the IM service. init shows a progress
 * bar and binds through IMServiceHelper for four broadcast actions. onIMServiceConnected loads
 * sessions if they are ready and logs in if needed, and onAction routes each later broadcast to a
 * handler. onRecentContactDataReady fills the adapter, pushes the unread total to HomeActivity,
 * hides the progress bar and sets already_connected, which onHiddenChanged needs before it will
 * retry a connection. Tapping a row opens a chat, or another screen for three reserved session
 * names; onDestroy unbinds.
 */
package cn.cydalin.client.expert.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.IMainMenuController;
import cn.cydalin.client.expert.NewFriendListActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.im.adapter.ChatAdapter;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.lib.IMUtil;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.entity.RecentInfo;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.IMRecentSessionManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydalin.client.common.base.fragment.AbsBaseFragment;
import com.cydalin.client.common.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与聊天有关的界面实例
 */

public class ChatFragment extends AbsBaseFragment implements AdapterView.OnItemClickListener, IMServiceHelper.OnIMServiceListner {
    private static final String TAG = "msg_page";
    private ListView contactListView;
    private IMServiceHelper imServiceHelper = new IMServiceHelper();
    private ChatAdapter contactAdapter;
    private TextView tv_unconnect_tip;
    /**
     * Index of the first unread session. It is refreshed on each session load and used by
     * setUnreadPosition.
     */
    private int firstUnreadPosition = 0;

    private IMLoginManager imLoginMgr;

    /**
     * Becomes true after the first session load and is never reset. Until then onHiddenChanged
     * does nothing.
     */
    Boolean already_connected = false;

    @Override
    public int getLayoutId() {
        return R.layout.tt_chat_list_layout;
    }

    @Override
    public void initView() {
        tv_unconnect_tip = (TextView) findViewById(R.id.tv_unconnect_tip);
        // The offline tip starts hidden and appears only after a server_disconnected broadcast.
        tv_unconnect_tip.setVisibility(View.GONE);
        initContactListView();
        // rl_progress_layout comes from the base class and may be null. When it is present,
        // tapping the progress overlay retries the connection.
        if (rl_progress_layout != null)
            rl_progress_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reconnectIMServer();
                }
            });
        initNoNewtworkClickEvent();

    }

    @Override
    public void init(Bundle savedInstanceState) {
        enableTopBackBtn(false);
        Logger.i(TAG, "init");
        List<String> actions = new ArrayList<String>();
        actions.add("com.brivazo.tt.imlib.action.add_recent_contact_or_group");
        actions.add("com.brivazo.tt.imlib.action.server_disconnected");
        actions.add("com.brivazo.tt.imlib.action.login.result");
        actions.add("com.brivazo.tt.imlib.action.doing_login");
        // The progress bar stays up until onRecentContactDataReady hides it, which needs the
        // service bound and the sessions loaded.
        showProgressBar(null, true);
        imServiceHelper.connect(getActivity(), actions, -1, this);
    }

    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");

        // 友盟页面统计
        MobclickAgent.onPageStart(TAG);

        IMUtil.fetchAndRefreshAllContact();

        // Any exception from the service lookup or the HomeActivity cast is swallowed so that
        // super.onResume still runs. A failed attempt just leaves the badge count as it was.
        try {
            IMRecentSessionManager recentSessionManager = imServiceHelper.getIMService().getRecentSessionManager();
            int totalUnreadMsgCnt = recentSessionManager.getTotalUnreadMsgCnt();
            ((HomeActivity) getActivity()).setUnreadMessageCnt(totalUnreadMsgCnt);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面统计
        MobclickAgent.onPageEnd(TAG);
    }

    private void reconnectIMServer() {
        IMService imService = imServiceHelper.getIMService();
        if (imService != null) {
            imService.getReconnectManager().reconnect();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // When the fragment is shown again after connecting, any of three signs of trouble
        // triggers a reconnect: the progress overlay is visible, the offline tip is visible, or
        // the session list is empty.
        if (!hidden) {
            if (already_connected) {
                if (rl_progress_layout != null && rl_progress_layout.isShown()) {
                    reconnectIMServer();
                } else if (tv_unconnect_tip.isShown()) {
                    reconnectIMServer();
                } else if (contactAdapter != null && contactAdapter.isEmpty()) {
                    reconnectIMServer();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setListener() {
        // The host activity must implement IMainMenuController, or the cast throws when the button
        // is tapped.
        setTopLeftBtnListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IMainMenuController mMenuController = (IMainMenuController) getActivity();
                mMenuController.goHomepage();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the connect call in init.
        imServiceHelper.disconnect(getActivity());
        super.onDestroy();
    }

    private void initContactListView() {
        contactListView = (ListView) findViewById(R.id.ContactListView);
        contactListView.setOnItemClickListener(this);
        contactAdapter = new ChatAdapter(getActivity());
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));// 上滑或下滑时暂停加载
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentInfo recentInfo = contactAdapter.getItem(position);
        if (null != recentInfo) {

            String cydalin_sn = recentInfo.getName();
            // Three reserved session names switch to other screens instead of a chat. "1000"
            // starts an MCClient conversation, "1001" opens the new-friend list and "1002" opens
            // the custom-travel page; any other name opens the session chat.
            if ("1000".equals(cydalin_sn)) {
                MCOnlineConfig onlineConfig = new MCOnlineConfig();
                // 客户端名称，参与统计对话信息

                onlineConfig.setChannel("android App V1.0");
                MCUserConfig mcUserConfig = new MCUserConfig();
                // User details are read from GlobalParams at tap time, so they reflect whoever is
                // signed in at that moment.
                Map<String, String> userInfo = new HashMap<String, String>(); // 客户基本信息
                userInfo.put("appUserId", GlobalParams.cydalin_sn); // App中用户ID
                userInfo.put("realName", GlobalParams.account_firstname); // 用户真实姓名
                userInfo.put("appUserName", GlobalParams.cydalin_sn);
                userInfo.put("appNickName", GlobalParams.account_firstname); // 用户昵称
                userInfo.put("avatar", GlobalParams.account_picture);
                userInfo.put("comment", "http://www.travelapp.example/admin/user/view-user/" + GlobalParams.cydalin_sn + ".html");

                Map<String, String> userInfoExtra = new HashMap<String, String>();
                // 自定客户应用的额外信息
                mcUserConfig.setUserInfo(getActivity(), userInfo, userInfoExtra, null);

                MCClient.getInstance().startMCConversationActivity(onlineConfig);
            } else if ("1001".equals(cydalin_sn)) {
                // 新的朋友
                NewFriendListActivity.lanuch(getActivity(), NewFriendListActivity.class);
            } else if ("1002".equals(cydalin_sn)) {
                IMainMenuController mMenuController = (IMainMenuController) getActivity();
                mMenuController.goCustomTravelPage();

            } else {
                IMUIHelper.openSessionChatActivity(getActivity(), recentInfo.getEntityId(), recentInfo.getSessionType(), imServiceHelper.getIMService());
            }
        }
    }

    @Override
    public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
        Logger.i(TAG, "onAction");
        // Actions are matched by exact string, so each one must equal a string registered in init;
        // any other action is ignored.
        if (action.equals("com.brivazo.tt.imlib.action.add_recent_contact_or_group")) {
            onRecentContactDataReady();
        } else if (action.equals("com.brivazo.tt.imlib.action.server_disconnected")) {
            handleServerDisconnected();
        } else if (action.equals("com.brivazo.tt.imlib.action.login.result")) {
            handleOnLoginResult(intent);
        } else if (action.equals("com.brivazo.tt.imlib.action.doing_login")) {
            handleDoingLogin(intent);
        }
    }

    private void handleDoingLogin(Intent intent) {

    }

    private void handleOnLoginResult(Intent intent) {
        // A missing extra defaults to -1, so only an explicit code of 0 counts as success. Any
        // other code leaves the tip and the cached user untouched.
        int errorCode = intent.getIntExtra("login_error_code", -1);
        if (errorCode == 0) {
            CacheHub.getInstance().setLoginUser(imServiceHelper.getIMService().getLoginManager().getLoginUser());
            Logger.i(TAG, "handleOnLoginResult chat login ok");
            tv_unconnect_tip.setVisibility(View.GONE);
        }
    }

    private void handleServerDisconnected() {
        if (tv_unconnect_tip != null) {
            tv_unconnect_tip.setVisibility(View.VISIBLE);
        }
        IMService imService = imServiceHelper.getIMService();
        if (imService != null) {
            // Forces a fresh login only when the service reports no login. The force flag then
            // makes tryReLogin skip its own check.
            if (!imService.getLoginManager().isLoggined()) {
                tryReLogin(true);
            }
        }
    }

    /**
     * Calls getIMService without a null check, so it must only run while the service is bound.
     * onIMServiceConnected checks for null before calling it.
     */
    private void onRecentContactDataReady() {
        Logger.i(TAG, "onRecentContactDataReady");
        // 0、更新未读消息数
        IMRecentSessionManager recentSessionManager = imServiceHelper.getIMService().getRecentSessionManager();
        int totalUnreadMsgCnt = recentSessionManager.getTotalUnreadMsgCnt();
        ((HomeActivity) getActivity()).setUnreadMessageCnt(totalUnreadMsgCnt);

        // 1、管理最近联系人
        List<RecentInfo> recentSessionList = recentSessionManager.getRecentSessionList();
        contactAdapter.setData(recentSessionList);
        // Stored for setUnreadPosition; the list is not scrolled here.
        firstUnreadPosition = recentSessionManager.getFirstUnreadPosition();
        // 2、隐藏progress
        hideProgressBar();
        // Marks the first successful load, which enables reconnect attempts in onHiddenChanged.
        already_connected = true;

    }

    @Override
    protected String setTitleName() {
        return "消息";
    }

    @Override
    public void onIMServiceConnected() {
        IMService imService = imServiceHelper.getIMService();
        if (imService != null) {
            // Sessions may already be loaded before this binding, so they are shown at once
            // instead of waiting for an add_recent_contact_or_group broadcast. Login is then
            // attempted only if the service is not logged in.
            if (imService.getContactManager().recentContactsDataReady()) {
                onRecentContactDataReady();
            }
            tryReLogin(false);
        }
    }

    private void initNoNewtworkClickEvent() {
        if (tv_unconnect_tip != null) {
            tv_unconnect_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reconnectIMServer();
                }
            });
        }
    }

    /**
     * With isForce true the login restarts unconditionally; with false it restarts only when the
     * login manager reports no login. The manager is stored in imLoginMgr on every call.
     */
    private void tryReLogin(Boolean isForce) {
        IMService imService = imServiceHelper.getIMService();
        if (imService != null) {
            imLoginMgr = imService.getLoginManager();
            if (isForce) {
                imLoginMgr.reloginFromStart();
            } else {
                if (!imLoginMgr.isLoggined()) {
                    imLoginMgr.reloginFromStart();
                }
            }

        }
    }

    @SuppressLint("NewApi")
    private void scrollToPosition(int position) {
        try {
            // Negative positions are ignored, and any exception from the scroll is swallowed, so a
            // failed scroll leaves the list where it is.
            if (position >= 0) {
                if (contactListView != null) {
                    contactListView.smoothScrollToPositionFromTop(position, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scrolls to the index saved by the last session load. Before any load that index is 0, the
     * top of the list.
     */
    public void setUnreadPosition() {
        scrollToPosition(firstUnreadPosition);
    }
}
