/*
 * Main screen of the expert app: four bottom tabs (home, messages, orders, me) that swap fragments
 * inside one container. If the global login flag is off, init opens the login screen and finishes;
 * otherwise it connects the IM service for logout and kick-out broadcasts and registers uiHandler
 * for unread-count notifications. Tab taps, the IMainMenuController calls and back handling all
 * end in switchFragment. switchFragment creates each fragment on first use, keeps it, and hides or
 * shows it instead of replacing it. The registrations made in init are undone in onDestroy.
 */
package cn.cydalin.client.expert;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cydalin.http.client.core.HttpClientApplication;

import cn.cydalin.client.expert.config.UserCacheConfig;
import cn.cydalin.client.expert.fragment.ChatFragment;
import cn.cydalin.client.expert.fragment.HomeFragment;
import cn.cydalin.client.expert.fragment.MeFragment;
import cn.cydalin.client.expert.fragment.MyOrderTabFragment;
import cn.cydalin.client.expert.login.LoginOrRegisterActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.brivazo.tt.biz.MessageNotifyCenter;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.conn.NetStateDispach;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.base.fragment.AbsBaseFragment;
import com.cydalin.client.common.util.ActivityManager;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.common.widget.NaviTabButton;
import com.cydalin.client.listener.LogoutListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 专家版主页面Activity
 */
public class HomeActivity extends AbsBaseActivity implements
		IMServiceHelper.OnIMServiceListner, IMainMenuController {
	private static final String TAG = "HomeActivity";
	/**
	 * Static so it outlives the instance; it is created in initHandler and handed to
	 * NetStateDispach and MessageNotifyCenter, and it stays null until init runs for a logged-in
	 * user.
	 */
	private static Handler uiHandler = null;
	/**
	 * Values for mRequestState; init sets REQ_STATE_HAD_REP before calling updateCustomStatUI.
	 */
	public static final int REQ_STATE_NORMAL = 0;
	public static final int REQ_STATE_PUBLISHING = 1;
	public static final int REQ_STATE_HAD_REP = 2;
	// 已支付
	public static final int REQ_STATE_PAY_OK = 3;
	// 已投保
	public static final int REQ_STATE_INSURANCE_SUM_OK = 4;

	/**
	 * Each page index is also the slot in mTabButtons and the argument switchFragment expects, so
	 * the four values must stay 0 to 3 and match the button order.
	 */
	public final static int PAGE_HOME = 0;
	public final static int PAGE_MSG = 1;
	public final static int PAGE_ORDER = 2;
	public final static int PAGE_ME = 3;

	// IM广播动作
	private static final String ACTION_LOGOUT = "com.brivazo.tt.imlib.action.login.logout";
	private static final String ACTION_KICKOUT = "com.brivazo.tt.imlib.action.login.kickout";

	// 未读消息数通知
	private static final int NOTIFY_TYPE_SERVICE = 1;
	/**
	 * Registered with MessageNotifyCenter as the message code for uiHandler, whose switch matches
	 * only this value and then refreshes the messages badge.
	 */
	private static final int NOTIFY_UNREAD_MESSAGE_COUNT = 103;

	/**
	 * The fragment now visible; switchFragment hides it as the source, and back presses and
	 * activity results go to it.
	 */
	private Fragment mCurFragment;
	private FragmentManager mFragmentManager;

	/**
	 * Home and message fragments are built in initFragments, order and me on first switch; once
	 * built, each is reused for the activity's life.
	 */
	private Fragment homeFragment;
	private Fragment msgFragment;
	private Fragment orderFragment;
	private Fragment meFragment;

	/**
	 * Connected in init with the logout and kick-out actions and disconnected in onDestroy.
	 */
	private IMServiceHelper imServiceHelper = new IMServiceHelper();

	private NaviTabButton[] mTabButtons;

	public int mRequestState;

	public int[] naviButtonStates = new int[] { 0, 2, 0, 3, 0 };
	/**
	 * Starts at 0, which is PAGE_HOME and matches the fragment added in initFragments, so tapping
	 * Home at start is treated as a repeat and does nothing.
	 */
	private int mCurFragmentIndex;

	@Override
	public int getLayoutId() {
		// Makes the window resize when the soft keyboard opens, set here as a side effect of
		// supplying the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return R.layout.ta_home_layout;
	}

	@Override
	public void initView() {
		// Sized for the four PAGE_ constants; setListener later walks every slot, so none may be
		// left null.
		mTabButtons = new NaviTabButton[4];
		mTabButtons[PAGE_HOME] = (NaviTabButton) findViewById(R.id.nvbar_home);
		mTabButtons[PAGE_MSG] = (NaviTabButton) findViewById(R.id.nvbar_msg);
		mTabButtons[PAGE_ORDER] = (NaviTabButton) findViewById(R.id.nvbar_order);
		mTabButtons[PAGE_ME] = (NaviTabButton) findViewById(R.id.nvbar_me);
		mTabButtons[PAGE_HOME].setSelected(true);
		initFragments();
	}

	private void initFragments() {
		homeFragment = new HomeFragment();
		msgFragment = new ChatFragment();
		// Only the home fragment is added at start; msgFragment exists but is first added to the
		// container when the user switches to it.
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = mFragmentManager
				.beginTransaction();
		mCurFragment = homeFragment;
		if (mCurFragment != null) {
			Logger.e(TAG, "create fragems");
			fragTransaction.add(R.id.main_fragment, mCurFragment);
			fragTransaction.commit();
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		ActivityManager.addActivity(this);
		hideTitleBar(true);
		hideProgressBar();
		// Without login none of the IM, handler or notification setup below runs, and the activity
		// closes after starting the login screen.
		if (!GlobalParams.isLogin) {
			LoginOrRegisterActivity.lanuch(this,
					LoginOrRegisterActivity.class);
			finish();
		} else {
			// onAction is called for these broadcast actions, so both must be listed here for
			// logout and kick-out handling to fire.
			List<String> events = new ArrayList<String>();
			events.add(ACTION_LOGOUT);
			events.add(ACTION_KICKOUT);

			imServiceHelper.connect(HomeActivity.this, events, -1,
					HomeActivity.this);

			// initHandler must come first, because registEvents passes uiHandler to the two
			// dispatchers.
			initHandler();
			registEvents();
			// 检查自定制行程状态
			mRequestState = REQ_STATE_HAD_REP;
			updateCustomStatUI();

			// One-shot handler: about 2500 ms after init it calls
			// UserCacheConfig.isFisrtCustomTravel once, on the thread that created it.
			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					UserCacheConfig.isFisrtCustomTravel(mAppContext);
				}
			}.sendEmptyMessageDelayed(0, 2500);
		}

	}

	@Override
	public void setListener() {
		// Every tab calls switchFragment with its own index on any state change, whether selected
		// or not; switchFragment ignores the index that is already current.
		for (NaviTabButton nb : mTabButtons) {
			nb.setOnStateChangeListener(new NaviTabButton.OnSelectStateChangeListener() {

				@Override
				public void onStateChange(int buttonIndex, View view,
						boolean isSelect) {
					switchFragment(buttonIndex);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String setTitleName() {
		return "地图";
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NOTIFY_UNREAD_MESSAGE_COUNT:
					showUnreadMessageCount();
					break;
				}
			}
		};
	}

	/**
	 * Sets the messages badge from a count the caller supplies, while showUnreadMessageCount reads
	 * the count from CacheHub.
	 */
	public void setUnreadMessageCnt(int unreadCnt) {
		mTabButtons[PAGE_MSG].setUnreadNotify(unreadCnt);
	}

	private void showUnreadMessageCount() {
		mTabButtons[PAGE_MSG].setUnreadNotify(CacheHub.getInstance().getUnreadCount());
	}

	@Override
	public void onAction(String action, Intent intent,
			BroadcastReceiver broadcastReceiver) {
		// Kick-out acts only when the account is not yet marked kicked and IM is still logged in,
		// so repeated kick-out broadcasts lead to one logout; the flag is set only after logout
		// succeeds.
		if (action.equals(ACTION_KICKOUT)) {
			Logger.i(TAG, "kicOut...");
			IMLoginManager imLoginMgr = IMLoginManager.instance();
			if (!GlobalParams.account_is_kicked
					&& imLoginMgr.isLoggined()) {
				Logger.i(TAG, "kicOut...true");
				LoginHelper.getInstance(this, mAppHttpContext);
				// Marks the coming logout as user- or kick-triggered before LoginHelper.logout
				// starts it.
				IMLoginManager.instance().setLogoutByUserOrTickOut(true);
				LoginHelper.logout(new LogoutListener() {

					@Override
					public void onLogoutSuccess() {
						GlobalParams.account_is_kicked = true;
						HttpClientApplication.getInstance().showLogin(
								HttpClientApplication.LOGIN_TYPE_KICK_OUT);
					}

					@Override
					public void onLogoutFailure(String e) {

					}
				});
			}

		} else if (action.equals(ACTION_LOGOUT)) {
			// A plain logout opens login in normal mode, without the kicked flag or a LoginHelper
			// logout.
			HttpClientApplication.getInstance().showLogin(
					HttpClientApplication.LOGIN_TYPE_NORMAL);
		}
	}

	@Override
	public void onIMServiceConnected() {

	}

	@Override
	public void switchPager(int pageIndex) {
		switchFragment(pageIndex);
	}

	@Override
	public void goHomepage() {
		switchFragment(PAGE_HOME);
	}

	/**
	 * Clears the first-custom-travel flag, then switches to the home tab.
	 */
	@Override
	public void goCustomTravelPage() {
		UserCacheConfig.setNotFisrtCustomTravel(mAppContext);

		switchFragment(PAGE_HOME);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Results go only to the visible fragment, and only if it is an AbsBaseFragment.
		if (mCurFragment instanceof AbsBaseFragment) {
			AbsBaseFragment fragment = (AbsBaseFragment) mCurFragment;
			fragment.onDoAfterActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void hideInputLayout(boolean hide) {

	}

	/**
	 * Double-back exit window in ms. Example: back at t=10000 shows the toast and sets
	 * touchTime=10000; back at 11500 (gap 1500 < 2000) finishes; back at 12500 instead (gap 2500)
	 * shows the toast again.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		boolean goback = false;
		// The fragment always sees the press first; on Home its answer is ignored, and on other
		// tabs true means go home.
		if (mCurFragment instanceof AbsBaseFragment) {
			AbsBaseFragment fragment = (AbsBaseFragment) mCurFragment;
			goback = fragment.onBackPressed();
		}
		// super.onBackPressed is never called, so on a non-home tab a false result from the
		// fragment just swallows the press.
		if (mCurFragmentIndex == PAGE_HOME) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(HomeActivity.this, "再按一次返回键退出应用", Toast.LENGTH_SHORT)
						.show();
				touchTime = currentTime;
			} else {
				finish();
			}
		} else if (goback) {
			goHomepage();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		Log.i(TAG, "onPanelClosed:");
	}

	@Override
	public void hideNaviTabbar(boolean hide) {
		Logger.i(TAG, "隐藏navibar:" + hide);
	}

	public void updateCustomStatUI() {
		switch (mRequestState) {
		case REQ_STATE_PAY_OK:
			break;
		case REQ_STATE_HAD_REP:
			break;
		default:
			break;
		}
	}

	private View mPopView;
	private TextView tv_pay;
	private TextView tv_close;

	private PopupWindow mPop = null;

	/**
	 * Inflates the tip layout and shows it at the bottom, raised by the home_custom_tip_bottom
	 * dimension; the PopupWindow is built only once and then reused. Any exception is logged and
	 * the tip is not shown.
	 */
	private void initPopView() {

		try {
			mPopView = View.inflate(this, R.layout.ta_custom_tip_window, null);

			tv_pay = (TextView) mPopView.findViewById(R.id.tv_pay);
			tv_close = (TextView) mPopView.findViewById(R.id.tv_close);
			if (mPop == null) {
				mPop = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, true);
				// A background drawable lets the focusable popup close on touches outside it and
				// on back.
				mPop.setBackgroundDrawable(new BitmapDrawable());
				mPop.setAnimationStyle(R.style.dialog_anim_style);
			}

			tv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPop.dismiss();
				}
			});

			int bottom = getResources().getDimensionPixelSize(
					R.dimen.home_custom_tip_bottom);
			Logger.i(TAG, "initPopView bottom:" + bottom);
			mPop.showAtLocation(ll_top_layout, Gravity.BOTTOM, 0, bottom);

		} catch (Exception e) {
			Logger.e(TAG, "initPopView Ex:" + e.toString());
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters with the same class key and handler used in registEvents, then disconnects
		// IM.
		unRegistEvents();
		imServiceHelper.disconnect(HomeActivity.this);
		super.onDestroy();
	}

	private void registEvents() {
		// NetStateDispach keys the registration by this class, so unregister must pass the same
		// getClass().
		NetStateDispach.getInstance().register(getClass(), uiHandler);
		MessageNotifyCenter.getInstance().register(
				NOTIFY_TYPE_SERVICE,
				uiHandler,
				NOTIFY_UNREAD_MESSAGE_COUNT);
	}

	private void unRegistEvents() {
		NetStateDispach.getInstance().unregister(getClass());
		MessageNotifyCenter.getInstance().unregister(
				NOTIFY_TYPE_SERVICE,
				uiHandler,
				NOTIFY_UNREAD_MESSAGE_COUNT);
	}

	/**
	 * Message, order and me tabs need login; without it the login screen opens and neither the
	 * index nor the fragment changes. For a new index it records the index, updates the shared
	 * NaviTabButton selection, then picks or lazily builds the target. An index outside 0 to 3
	 * leaves to null, so the index is recorded but the visible fragment stays.
	 */
	public void switchFragment(int index) {

		if ((index == PAGE_MSG || index == PAGE_ORDER || index == PAGE_ME)
				&& (!GlobalParams.isLogin)) {
			LoginOrRegisterActivity.lanuch(this,
					LoginOrRegisterActivity.class);

		} else {

			if (index != mCurFragmentIndex) {
				mCurFragmentIndex = index;
				NaviTabButton.setCurrentSelectIndex(index);

				Fragment from = mCurFragment;
				Fragment to = null;
				switch (index) {
				case PAGE_HOME:
					if (homeFragment == null) {
						homeFragment = new HomeFragment();
					}
					to = homeFragment;
					break;

				case PAGE_MSG:
					if (msgFragment == null) {
						msgFragment = new ChatFragment();
					}
					to = msgFragment;
					break;

				case PAGE_ORDER:
					if (orderFragment == null) {
						orderFragment = new MyOrderTabFragment();
					}
					to = orderFragment;
					break;
				case PAGE_ME:
					if (meFragment == null) {
						meFragment = new MeFragment();
					}
					to = meFragment;
					break;

				default:
					break;
				}

				// 重新选择的fragment并不当前的,就切换,否则说明重复选择界面,不进行操作
				if ((from != null && to != null) && from != to) {
					FragmentTransaction trx = mFragmentManager
							.beginTransaction();
					// Hiding rather than replacing keeps each fragment's view and state; a
					// fragment is added to main_fragment only on its first visit.
					if (!to.isAdded()) { // 先判断是否被add过
						trx.hide(from).add(R.id.main_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
					} else {
						trx.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
					}
					// Changes only when a transaction ran, so it always names the fragment
					// actually on screen.
					mCurFragment = to;
				}
			}
		}
	}
}
