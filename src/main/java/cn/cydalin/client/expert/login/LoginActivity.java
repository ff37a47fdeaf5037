/*
 * Signs a user in with a username and password, then passes the session on to the IM service. init
 * connects IMServiceHelper for the login-result action. onIMServiceConnected then stores the IM
 * login manager, which submitLogin's success callback uses to start the IM login. onAction reads
 * the result broadcast and either caches the logged-in user or shows an error tip. The account
 * login's onGetBaseInfoOk opens the home screen, while back and the top-left button return to the
 * login-or-register screen.
 */
package cn.cydalin.client.expert.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.config.CacheConfig;

import com.custom.dialog.CustomAlertDialog;
import com.brivazo.tt.app.IMEntrance;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.conn.NetStateDispach;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.listener.LoginListener;
import com.umeng.analytics.MobclickAgent;
import com.cydalin.client.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Password login screen. Success takes two stages: the account login through LoginHelper, then the
 * IM login using GlobalParams.cydalin_sn and login_token. The result of the IM login arrives as a
 * broadcast in onAction.
 */
public class LoginActivity extends AbsBaseActivity implements IMServiceHelper.OnIMServiceListner {
	private static final String TAG = "LoginActivity";

	private EditText et_username, et_password;
	private View tv_forget_psw;
	private Button btn_login;
	private IMLoginManager imLoginMgr;
	private Handler uiHandler = new Handler();
	private IMServiceHelper imServiceHelper = new IMServiceHelper();

	/**
	 * Set to each new instance in init and reachable from other classes as a Context.
	 */
	public static Context instance = null;
	/**
	 * Gates handleGotLoginIdentity: while false, connecting to the IM service does not start a
	 * login on its own.
	 */
	private boolean autoLogin = false;

	/**
	 * Obtained in init and fetched again in onResume; onStart uses it to prefill the fields and
	 * submitLogin to run the account login.
	 */
	LoginHelper loginHelper;

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		Logger.w(TAG, "onAction");
		if (action.equals("com.brivazo.tt.imlib.action.login.result")) {
			// A missing error code defaults to -1 and a missing server code to 0; the server code
			// only shows up in the tip for the refused case.
			int errorCode = intent.getIntExtra("login_error_code", -1);
			int msgServerErrorCode = intent.getIntExtra("key_msg_server_error_code", 0);

			if (errorCode != IMLoginManager.LOGIN_OK) {
				onLoginError(errorCode, msgServerErrorCode);
			} else {
				onLoginSuccess();
			}

			// Runs after both branches, so the dialog is dismissed on failure as well; on success
			// onLoginSuccess has already dismissed it.
			dissmissLoadingDialog();
		}
	}

	@Override
	public void onIMServiceConnected() {
		Logger.i(TAG, "onIMServiceConnected");
		IMService imService = imServiceHelper.getIMService();
		if (imService != null) {
			// Until this runs, imLoginMgr is null and the success callback in submitLogin skips
			// the IM login.
			imLoginMgr = imService.getLoginManager();

			// Any exception from scheduling the automatic login is caught and dropped, so this
			// callback still returns normally.
			try {
				handleGotLoginIdentity();
			} catch (Exception e) {
				// 不处理啦
			}

		}
	}

	/**
	 * Posts the IM login 1500 ms later with the sn and token held in GlobalParams; the null check
	 * on imLoginMgr happens when the runnable runs, not when it is posted.
	 */
	private void handleGotLoginIdentity() {
		if (this.autoLogin) {
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					if (imLoginMgr != null)
						imLoginMgr.login(GlobalParams.cydalin_sn, GlobalParams.login_token);
				}

			}, 1500);
		}
	}

	public int getLayoutId() {
		return R.layout.ta_login_layout;
	};

	@Override
	public void initView() {

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_psw = findViewById(R.id.tv_forget_psw);
		// 设置密码键盘监听
		et_password.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down submits and consumes the event; key-up and every other key
				// fall through to the field's default handling.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					submitLogin();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		loginHelper = LoginHelper.getInstance(this, mAppHttpContext);

		List<String> actionList = new ArrayList<>();
		// The action registered here is the same string onAction compares against.
		actionList.add("com.brivazo.tt.imlib.action.login.result");
		imServiceHelper.connect(this, actionList,-1 ,this);
		IMEntrance.getInstance().setContext(this);
		instance = this;

	}
	
	public void onClose(View view){
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refills both fields from the last stored login each time the activity starts, including
		// after returning from another screen.
		loginHelper.getLatelyLoginInfo(et_username, et_password);

		Intent intent = getIntent();
		String result = intent.getStringExtra("login_type");
		// Shown when the activity was opened with login_type "kickout", once: the extra is then
		// removed. The confirm listener is empty.
		if (result != null && result.equals("kickout")) {
			intent.removeExtra("login_type");
			// 登录被踢，对话框
			CustomAlertDialog dialog = new CustomAlertDialog(LoginActivity.this);
			dialog.setTitle("提示");
			dialog.setContent("您已在其他手机登录。如非本人操作，请及时修改密码。");
			dialog.setConfirmBtnListener(new CustomAlertDialog.OnConfirmListener() {

				@Override
				public void onConfirm() {
				}
			});
			dialog.show();
		}

	}

	@Override
	public void setListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitLogin();
			}
		});
		setTopLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginOrRegisterActivity.lanuch(LoginActivity.this,LoginOrRegisterActivity.class);
				finish();
			}
		});
		
		tv_forget_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.lanuch(LoginActivity.this, ForgetPasswordActivity.class);
				
			}
		});
		
		

	}

	public void onRegister(View v){
	}
	
	public void onDynamicLogin(View v){
		LoginDynamicActivity.lanuch(LoginActivity.this, LoginDynamicActivity.class);
	}

	@Override
	protected String setTitleName() {
		return "登录";
	}
	
	// 登陆提交
	private void submitLogin() {
		IMLoginManager.instance().setLogoutByUserOrTickOut(false);
		Logger.i(TAG, "loginSubmit .....");

		String username_txt = et_username.getText().toString().trim();
		String password_txt = et_password.getText().toString().trim();
		Logger.i(TAG, "username_txt:" + username_txt);

		// Both values are trimmed first, so a field holding only spaces counts as empty and stops
		// here with a toast.
		if (TextUtils.isEmpty(username_txt) || TextUtils.isEmpty(password_txt)) {
			ToastUtils.show(LoginActivity.this, "请输入用户名或密码");
			return;
		}
		// Without a network the attempt ends before the loading dialog appears, so there is
		// nothing to dismiss.
		if (!DeviceUtils.isNetWorkAvailable(mAppHttpContext)) {
			ToastUtils.show(mAppHttpContext, "网络未连接");
			return;
		}

		showLoadingDialog("正在登录，请稍后");// 进度条

		loginHelper.loginByUserName(username_txt, password_txt,new LoginListener() {
			@Override
			public void onLoginSuccess(String responeJson) {
				// 登录tt服务器
				Logger.i(TAG, "onLoginSuccess:" + responeJson);
				Logger.i(TAG, "onLoginSuccess imLoginMgr:" + String.valueOf(imLoginMgr));
				// If the IM service has not connected yet, the IM login is skipped here and the
				// loading dialog stays up.
				if (imLoginMgr != null)
					imLoginMgr.login(GlobalParams.cydalin_sn, GlobalParams.login_token);
			}
			@Override
			public void onGetBaseInfoOk(String responeJson) {
				Logger.i(TAG, "onGetBaseInfoOk:" + responeJson);
				// The home screen is opened from the account login's base-info step, independent
				// of the IM result handled in onAction.
				HomeActivity.lanuch(LoginActivity.this,HomeActivity.class);
				finish();
			}

			@Override
			public void onLoginFailure(String msg) {
				Logger.w(TAG, "onLoginFailure msg:" + msg);
				ToastUtils.show(mAppContext, msg);
				// Failure only removes the dialog and shows the message; the fields keep their
				// text for another try.
				dissmissLoadingDialog();
			}
		});
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imServiceHelper.disconnect(this);
	}

	@Override
	public void onBackPressed() {
		// Cancels an IM login that may be running before leaving, then goes to the
		// login-or-register screen and closes this one.
		if (imLoginMgr != null)
			imLoginMgr.cancel();
			
		LoginOrRegisterActivity.lanuch(this,LoginOrRegisterActivity.class);
		finish();
	}

	private void onLoginSuccess() {
		dissmissLoadingDialog();

		// Caches the IM login user in CacheHub and saves its user id through CacheConfig before
		// closing; opening the home screen is left to onGetBaseInfoOk.
		CacheHub.getInstance().setLoginUser(imServiceHelper.getIMService().getLoginManager().getLoginUser());

		String name = imServiceHelper.getIMService().getLoginManager().getLoginUser().getUserId();

		CacheConfig.saveChatLiginId(mAppContext, name);// 保存 chat 登录用户名
		finish();

	}

	protected void onStop() {
		// Unregisters this class from network-state dispatch each time the activity stops.
		NetStateDispach.getInstance().unregister(LoginActivity.class);
		super.onStop();
	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Maps the IM error code to a string resource. Only the refused case appends serverErrorCode:
	 * for 42 it gives the login_msg_server_failed text, a space, the error_code_name text, a colon
	 * and 42. Any code not listed gets the unexpected-error text.
	 */
	private String getLoginErrorTip(int errorCode, int serverErrorCode) {
		String tip;
		switch (errorCode) {
		case 1:
			tip = getString(R.string.connect_login_server_failed);
			break;
		case 2:
			tip = getString(R.string.req_msg_server_addrs_failed);
			break;
		case IMLoginManager.ERROR_CONNECT_MSG_SERVER:
			tip = getString(R.string.connect_msg_server_failed);
			break;
		case IMLoginManager.ERROR_LOGIN_MSG_SERVER:
			tip = getString(R.string.login_msg_server_failed);
			break;
		case 5:
			tip = getString(R.string.login_error_general_failed);
			break;
		case 6:
			tip = getString(R.string.login_error_fetch_login_server_addrs_failed);
			break;
		case IMLoginManager.ERROR_MSG_SERVER_REFUSED:
			tip = String.format("%s %s:%d", getString(R.string.login_msg_server_failed), getString(R.string.error_code_name), serverErrorCode);
			break;
		default:
			tip = getString(R.string.login_error_unexpected);
		}

		return tip;
	}

	private void onLoginError(int errorCode, int serverErrorCode) {
		ToastUtils.show(mAppContext, getLoginErrorTip(errorCode, serverErrorCode));
	}

	@Override
	public void onResume() { 
		// Fetches LoginHelper again before super.onResume, then starts the analytics session that
		// onPause ends.
		loginHelper = LoginHelper.getInstance(this, mAppHttpContext);
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	

}
