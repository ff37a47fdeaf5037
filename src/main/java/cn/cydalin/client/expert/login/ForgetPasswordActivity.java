/*
 * Resets a password by phone in two steps. The first step requests an SMS code for the entered +86
 * number. When the server answers ret "0", the phone field is swapped for the code and
 * new-password fields, and the second step submits the reset. getVerifyCodeSuccess decides which
 * step next() takes. A scheduled task ticks once a second, lowering count and posting to a
 * main-thread Handler that draws the resend countdown and sets whether the button is clickable.
 * The activity also binds an IM service and listens for its login-result broadcast, opening
 * HomeActivity on success. onDestroy stops the timer and unbinds.
 */
package cn.cydalin.client.expert.login;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 忘记密码,重置密码,验证码...
 */
public class ForgetPasswordActivity extends AbsBaseActivity  implements IMServiceHelper.OnIMServiceListner{
	/**
	 * Overwritten in getLayoutId with the runtime class's simple name, so a subclass logs under
	 * its own name.
	 */
	private static String TAG = ForgetPasswordActivity.class.getSimpleName();

	private LinearLayout phone_layout;
	private EditText et_username;
	private EditText et_password;
	private EditText et_confirm_password;
	private static TextView tv_reget_code;
	private View fl_consum_number;
	private EditText et_verify_code;
	private String phoneNum;
	/** 验证码 */
	private String verifyCode;
	/** 新密码 */
	private String  newPsw;
	/** 确认新密码 */
	private String confirNewPsw;
	/**
	 * Created in init and shut down in onDestroy; its task runs off the main thread, so it changes
	 * no views itself and goes through handler instead.
	 */
	private ScheduledExecutorService scheduledExecutor;//重新发送倒计时定时器
	private IMLoginManager imLoginMgr = null;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	
	private boolean canReGetVerifyCode=false;
	/**
	 * False means next() requests a code, true means it validates and submits the reset; set only
	 * by the two server responses.
	 */
	private boolean getVerifyCodeSuccess=false;
	
	/**
	 * Seconds left before a resend. It is reset to 60 on each request and lowered once a second by
	 * PushTask, and it keeps falling below zero. At 0 the label reads "重新发送" but stays
	 * unclickable; one tick later, at -1, it becomes clickable.
	 */
	public int count = 60;
	/**
	 * Created with the activity, so it handles messages on the main thread, where it may touch
	 * views; it reads count and canReGetVerifyCode, which the timer thread writes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (count > 0) {
				tv_reget_code.setText(count+"秒 重新发送");
			} else {
				tv_reget_code.setText("重新发送");
			}
			// Applied on every tick, so clickability always follows the latest value PushTask
			// worked out from count.
			tv_reget_code.setClickable(canReGetVerifyCode);
			super.handleMessage(msg);
		};
	};
	
	@Override
	public int getLayoutId() {
		TAG = this.getClass().getSimpleName();
		return R.layout.ta_login_forget_password;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		
		if (scheduledExecutor == null) {
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		//注册定时任务
		scheduledExecutor.scheduleAtFixedRate(new PushTask(), 1000, 1000, TimeUnit.MILLISECONDS);
		List<String > actions = new ArrayList<String>();
		actions.add("com.brivazo.tt.imlib.action.login.result");
		imServiceHelper.connect(this,actions, -1,this);
		IMEntrance.getInstance().setContext(this);
		
		loginHelper = LoginHelper.getInstance(this, mAppHttpContext);
	}

	@Override
	public void initView() {
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		tv_reget_code = (TextView) findViewById(R.id.tv_reget_code);
		fl_consum_number = findViewById(R.id.fl_consum_number);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		
		// Starting state for step one: only the phone input shows, and the password fields and
		// code row stay hidden until a code request succeeds.
		phone_layout.setVisibility(View.VISIBLE);
		et_password.setVisibility(View.GONE);
		et_confirm_password.setVisibility(View.GONE);
		fl_consum_number.setVisibility(View.GONE);
		
		ImageView closeButton=(ImageView) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 下一步
	 * @param view
	 */
	public void next(View view){
		// The same button runs both steps; this flag picks the step.
		if(getVerifyCodeSuccess){
			if(checkResetInfo()){
				resetPassword();
			}
		}else{
			if(isMobile(et_username.getText().toString().trim())){
				requestVerifyCode();
			}else{
				ToastUtils . show (this,"手机号码格式不正确");
			}
		}
	}
	
	/**
	 * 检查重置密码的信息是否填写正确
	 * @return
	 */
	private boolean checkResetInfo() {
		// Stores the trimmed inputs in fields that resetPassword later sends. It returns true only
		// when the code and new password are non-empty and the confirmation matches. Only the
		// toast of the first failing check is shown.
		boolean isOk=false;
		verifyCode=et_verify_code.getText().toString().trim();
		newPsw=et_password.getText().toString().trim();
		confirNewPsw=et_confirm_password.getText().toString().trim();
		if(TextUtils.isEmpty(verifyCode)){
			ToastUtils.show(mAppContext, "请输入验证码");
		}else if(TextUtils.isEmpty(newPsw)){
			ToastUtils.show(mAppContext, "请输入新密码");
		}else if(TextUtils.isEmpty(newPsw)){
			ToastUtils.show(mAppContext, "请输入新密码");
		}else if(!newPsw.equals(confirNewPsw)){
			ToastUtils.show(mAppContext, "两次输入密码不一致");
		}else{
			isOk=true;
		}
		return isOk;
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		// The number captured here is the one resetPassword sends later.
		phoneNum=et_username.getText().toString().trim();
		canReGetVerifyCode=false;
		// Restarting at 60 together with canReGetVerifyCode=false keeps resend disabled until the
		// new countdown runs out.
		count = 60;
		showLoadingDialog(null);
		AccountTask.getResetPswVerifyCode(mAppHttpContext, "+86",phoneNum,new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				Logger.i(TAG, "requestVerifyCode onSuccess:"+responseString);
				
				if (response != null) {
					response.getIntValue("ret");
					String msg=response.getString("msg");
					// ret is compared as the string "0". On success the fields for step two appear
					// and a dialog names the number the code went to; otherwise the server's msg
					// is shown.
					if("0".equals(response.getString("ret"))){
						phone_layout.setVisibility(View.GONE);
						fl_consum_number.setVisibility(View.VISIBLE);

						getVerifyCodeSuccess=true;
						et_password.setVisibility(View.VISIBLE);
						et_confirm_password.setVisibility(View.VISIBLE);
						
						String tip="验证码已发送到手机号：+86 "+phoneNum;
						showAlertDialog(tip, "");
					}else{
						getVerifyCodeSuccess=false;
						canReGetVerifyCode=true;
						ToastUtils.show(mAppContext, msg);
					}
				}
				// Reached on both branches and when response is null, so the loading dialog closes
				// in every case onSuccess handles.
				dissmissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "请求失败");
			}
		});
	}
	
	/**
	 * 重置密码
	 */
	private void resetPassword() {
		Logger.i(TAG, "resetPassword phoneNum:"+phoneNum);
		
		showLoadingDialog(null);
		// Sends phoneNum, verifyCode and newPsw as stored by requestVerifyCode and checkResetInfo.
		AccountTask.resetPassword(mAppHttpContext, "+86",phoneNum,verifyCode,newPsw,new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response, String responseString) {
				dissmissLoadingDialog();
				Logger.i(TAG, "resetPassword onSuccess:"+responseString);
				String msg=response.getString("msg");
				// On success the activity closes only after the user confirms the dialog. On
				// failure getVerifyCodeSuccess is cleared, so the next tap of next() goes back to
				// requesting a code from et_username.
				if("0".equals(response.getString("ret"))){
					showAlertDialog("密码重成置成功，请记住新密码", new CustomAlertDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
				}else{
					getVerifyCodeSuccess=false;
					canReGetVerifyCode=true;
					ToastUtils.show(mAppContext, msg);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "请求失败");
			}
		});
	}

	public void onCommonLogin(View v){
		LoginActivity.lanuch(this, LoginActivity.class);
	}
	
	public static boolean isMobile(String mobile){
		Pattern p = Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	
	private class PushTask implements Runnable {
		@Override
		public void run() {
			// Lowers count and sets the clickable flag from it alone, so any canReGetVerifyCode
			// value a response handler wrote lasts only until this next tick.
			count--;
			if(count<0){
				canReGetVerifyCode=true;
			}else{
				canReGetVerifyCode=false;
			}
			// Only posts the message; the Handler updates the view on the main thread.
			handler.sendEmptyMessage(0);
		}
	}
	
	public void reSend(View v){
		requestVerifyCode();
	}
	
	@Override
	protected String setTitleName() {
		return "找回密码";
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
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		if(scheduledExecutor!=null){
			// shutdownNow stops the repeating PushTask, so nothing more is posted to handler after
			// the activity is gone.
			scheduledExecutor.shutdownNow();
		}
		imServiceHelper.disconnect(this);
	}
	
	LoginHelper loginHelper;
	
	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		// Reacts only to the login-result action that was registered with imServiceHelper.connect
		// in init.
		if (action.equals("com.brivazo.tt.imlib.action.login.result")) {
			int errorCode = intent.getIntExtra("login_error_code", -1);
			intent.getIntExtra("key_msg_server_error_code", 0);
			// Any error code other than LOGIN_OK is only logged; the loading dialog is dismissed
			// below in both cases.
			if (errorCode != IMLoginManager.LOGIN_OK) {//登录消息服务器失败
				Logger.w(TAG, "onLogin failure");
			} else {//登录消息成功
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
			// Caches the login manager when the service binds; onLoginSuccess reads it again
			// through imServiceHelper instead of this field.
			imLoginMgr = imService.getLoginManager();
		}
	}
	
	/**
	 * 登陆消息服务器成功
	 */
	private void onLoginSuccess(){
		Logger.i(TAG, "onLoginSuccess");
		// Puts the IM login user into CacheHub and saves its user id before opening the home
		// screen and closing this one.
		CacheHub.getInstance().setLoginUser(imServiceHelper.getIMService().getLoginManager().getLoginUser());
		CacheConfig.saveChatLiginId(mAppContext, imServiceHelper.getIMService().getLoginManager().getLoginUser().getUserId());
		HomeActivity.lanuch(this, HomeActivity.class);// to  home
		finish();
	}
	

}
