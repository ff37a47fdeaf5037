/*
 * Signs a user in with a phone number and a verification code sent to it. next first checks the
 * number and requests a code; after a successful request the same call submits the typed code
 * through LoginHelper, whose success callback starts the IM login. The IM result arrives in
 * onAction, and only success opens the home screen. A single-thread scheduler started in init
 * ticks once a second, decrementing count and posting to the handler. The handler redraws the
 * resend label from count and canReGetVerifyCode, which the network callbacks also set.
 */
package cn.cydalin.client.expert.login;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.config.CacheConfig;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.CustomAlertDialog;
import com.brivazo.tt.app.IMEntrance;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.listener.LoginListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class LoginDynamicActivity extends AbsBaseActivity implements IMServiceHelper.OnIMServiceListner{

	/**
	 * Filled with the class's simple name in getLayoutId.
	 */
	private static String TAG = null;

	/**
	 * Static, so each new instance replaces it in initView, and the handler writes to whichever
	 * view was found last.
	 */
	private static TextView tv_reget_code;

	private EditText et_username, et_consume;

	private IMLoginManager imLoginMgr;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	private String phoneNum;
	private View fl_consum_number;
	private LinearLayout phone_layout;
	
	LoginHelper loginHelper;

	/**
	 * Set true by PushTask once count drops below zero and by a rejected code request; the handler
	 * uses it to make the resend label clickable.
	 */
	private boolean canReGetVerifyCode = false;

	/**
	 * Switches next from requesting a code to submitting one; set true only when the server
	 * answers ret "0".
	 */
	private boolean getVerifyCodeSuccess = false;

	private ScheduledExecutorService scheduledExecutor;

	/**
	 * Seconds left before a resend. requestVerifyCode resets it to 60 and the scheduler thread
	 * decrements it, so after the first tick the label reads 59 followed by the resend text.
	 */
	public int count = 60;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// At 0 or below the countdown number is dropped, but clickability lags one tick: count
			// 1 becomes 0 with the flag still false, and only at -1 does PushTask enable it.
			if (count > 0) {
				tv_reget_code.setText(count + "秒 重新发送");
			} else {
				tv_reget_code.setText("重新发送");
			}

			tv_reget_code.setClickable(canReGetVerifyCode);
			
			super.handleMessage(msg);
		}

	};

	public int getLayoutId() {
		TAG = this.getClass().getSimpleName();
		return R.layout.ta_login_dynamic;
	};

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		
		// Ticking starts when the screen opens, so count already falls from 60 before any code is
		// requested; requestVerifyCode puts it back to 60.
		if (scheduledExecutor == null)
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new PushTask(), 1000, 1000, TimeUnit.MILLISECONDS);

		List<String> actionList = new ArrayList<>();
		actionList.add("com.brivazo.tt.imlib.action.login.result");
		imServiceHelper.connect(this, actionList,-1 ,this);
		IMEntrance.getInstance().setContext(this);
		loginHelper = LoginHelper.getInstance(this, mAppHttpContext);

	}

	@Override
	public void initView() {

		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		et_username = (EditText) findViewById(R.id.et_username);
		tv_reget_code = (TextView) findViewById(R.id.tv_reget_code);
		fl_consum_number = findViewById(R.id.fl_consum_number);
		et_consume = (EditText) findViewById(R.id.et_consume);
		ImageView closeButton = (ImageView)findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void next(View view) { 
		
		// Once a code has been sent, this button submits the typed code; an empty code only shows
		// a toast.
		if(getVerifyCodeSuccess){
			String consumeNum = et_consume.getText().toString().trim();
			if (!TextUtils.isEmpty(consumeNum)) {
				login(consumeNum);
			} else {
				ToastUtils.show(this, "请输入手机收到的验证码");
				return;
			}
			return;
		}
		
		// The number must match isMobile before a code is requested.
		if (!isMobile(et_username.getText().toString().trim())) {
			ToastUtils.show(this, "手机号码格式不正确");
			return;
		}
		requestVerifyCode();
		
	}
	
	private void requestVerifyCode(){
		// Captured here and reused by login, so editing the number field afterwards does not
		// change which number signs in.
		phoneNum = et_username.getText().toString().trim();
		
		canReGetVerifyCode = false;
		count = 60;
		
		showLoadingDialog("正在获取动态密码");
		
		AccountTask.loginDynamic_GetCode(mAppHttpContext, "+86", phoneNum,new CommonResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				// A null response leaves every flag unchanged but still dismisses the dialog.
				if(response!=null){
					response.getIntValue("ret");
					String msg = response.getString("msg");
					
					// Any ret other than "0" shows the server's msg, sets count to 0 and enables
					// resend at once; the next tick takes count to -1.
					if("0".equals(response.getString("ret"))){
						phone_layout.setVisibility(View.GONE);
						fl_consum_number.setVisibility(View.VISIBLE);
						String tip = "动态密码已发送到手机号："+"+86"+phoneNum;
						showAlertDialog(tip,"");
						getVerifyCodeSuccess = true;
					}else{
						getVerifyCodeSuccess = false;
						canReGetVerifyCode = true;
						count = 0;
						ToastUtils.show(mAppContext, msg);
					}
				}
				dissmissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,	String responseString) {
				// A transport failure only removes the dialog, so resend stays disabled until the
				// countdown passes zero.
				dissmissLoadingDialog();
			}
			
		});
	}
	
	

	private void login(String mobileVerifyCode) {
		IMLoginManager.instance().setLogoutByUserOrTickOut(false);
		Logger.i(TAG, "login phoneNum:"+phoneNum);

		showLoadingDialog(null);

		// The account login runs first; its success starts the IM login if the service has
		// connected, and the final result comes back through onAction.
		loginHelper.loginByDynamic(phoneNum, mobileVerifyCode,new LoginListener() {
			@Override
			public void onLoginSuccess(String responeJson) {
				//登录tt服务器
				if (imLoginMgr != null)
					imLoginMgr.login(GlobalParams.cydalin_sn, GlobalParams.login_token);
			}
			
			@Override
			public void onGetBaseInfoOk(String responeJson) {
				Logger.i(TAG, "onGetBaseInfoOk:" + responeJson);
				// The screen stays open for the IM login broadcast: onLoginSuccess opens the home
				// screen and closes this one once it reports success.
			}
			@Override
			public void onLoginFailure(String msg) {
				Logger.w(TAG, "onLoginFailure msg:" + msg);
				ToastUtils.show(mAppContext, msg);
				// Dismissal is wrapped so that the failure dialog below is still shown if it
				// throws.
				try {
					dissmissLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CustomAlertDialog dialog = new CustomAlertDialog(LoginDynamicActivity.this);
				dialog.setTitle("登陆提示");
				dialog.setContent(msg);

				dialog.show();
			}
		});

	}

	public void onCommonLogin(View v){
		LoginActivity.lanuch(LoginDynamicActivity.this, LoginActivity.class);
	}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobile(String mobile) {
		// Eleven digits: a leading 1, a second digit from 3 to 9, then nine more; for example
		// 13800000000 matches and 12800000000 does not.
		String REGEX_MOBILE = "^[1][3,4,5,6,7,8,9][0-9]{9}$";
		return Pattern.compile(REGEX_MOBILE).matcher(mobile).matches();
	}

	/**
	 * Bound from the layout; it requests a new code for the current field text without the
	 * isMobile check that next applies.
	 */
	public void reSend(View v) {
		requestVerifyCode();
	}

	 
	
	@Override
	protected String setTitleName() {
		return "动态密码登录";
	}
	
	@Override
	public void onResume() { 
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	private class PushTask implements Runnable {
		@Override
		public void run() {

			// Runs on the scheduler thread, so it only changes fields and posts message 0; the
			// handler then touches the view on the thread that created it.
			count--;
			if (count < 0) {
				canReGetVerifyCode = true;
			} else {
				canReGetVerifyCode = false;
			}

			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// shutdownNow stops the ticking, so this task posts no more messages to the handler.
		if (scheduledExecutor != null)
			scheduledExecutor.shutdownNow();
		imServiceHelper.disconnect(this);
	}

	@Override
	public void onAction(String action, Intent intent,BroadcastReceiver broadcastReceiver) {
		if (action.equals("com.brivazo.tt.imlib.action.login.result")) {
			// A missing error code defaults to -1; failures are only logged here and the user sees
			// no toast.
			int errorCode = intent.getIntExtra("login_error_code", -1);
			intent.getIntExtra("key_msg_server_error_code", 0);

			if (errorCode != IMLoginManager.LOGIN_OK) {
				Logger.w(TAG, "onLogin failure");
			} else {
				onLoginSuccess();
			}
			
			try {
				dissmissLoadingDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override 
	public void onIMServiceConnected() {
		Logger.i(TAG, "onIMServiceConnected...");
		IMService imService = imServiceHelper.getIMService();
		if (imService != null) {
			// Unlike the password screen, connecting only stores the manager; no login starts
			// here.
			imLoginMgr = imService.getLoginManager();
		}
	}

	private void onLoginSuccess(){
		Logger.i(TAG, "onLoginSuccess");

		// Caches the IM user and saves its user id, then opens the home screen and closes this
		// one.
		CacheHub.getInstance().setLoginUser(imServiceHelper.getIMService().getLoginManager().getLoginUser());

		String name = imServiceHelper.getIMService().getLoginManager().getLoginUser().getUserId();

		CacheConfig.saveChatLiginId(mAppContext, name);// 保存 chat 登录用户名
		
		HomeActivity.lanuch(this,HomeActivity.class);
		
		finish();
		
	}


}
