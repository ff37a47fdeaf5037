/*
 * Runs a two-step phone verification screen: the first request asks the server to send a code to
 * the number with a +86 prefix, and the second submits the typed code with that number. After a
 * successful send, a fixed-rate background ticker posts messages to a main-thread Handler, which
 * counts the resend button down from 60 and re-enables it at zero. The counter and timerFlag are
 * shared by getVerifyCode, the ticker and the handler, and onDestroy cancels both scheduled tasks.
 */
package cn.cydalin.client.expert.verify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.VerificationTask;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.engine.DelayedTask;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.CustomAlertDialog;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class VerifyPhoneActivity extends AbsBaseActivity implements View.OnClickListener{
	/**
	 * Set from getSimpleName only when setTitleName runs, so it is null before that call.
	 */
	protected static String TAG = null;
	
	private EditText et_phone_num,et_auth_code;
	private ImageView iv_add_pic;
	private TextView tv_auth_code,tv_auth_code2;
	private TextView tv_submit;
	
	/**
	 * Seconds left before a resend; reset to 60 per request and decremented by the handler.
	 */
	private int count = 60;
	/**
	 * While true, the ticker posts one message per second to timerhandler; the handler clears it
	 * at zero.
	 */
	private boolean timerFlag = false;
	/**
	 * Set once the ticker has been started and never reset, so only the first successful send
	 * starts a ticker; later sends reuse it by setting timerFlag and count again.
	 */
	private boolean timerLoaded = false;
	/**
	 * The outer task of the latest request and the one-second ticker; both are cancelled in onDestroy.
	 */
	private ScheduledFuture<?> loaderTask, tickerTask;
	@Override
	public String setTitleName() {
		TAG = getSimpleName();
		return "手机号码认证";
	}

	@Override
	public int getLayoutId() {
		return R.layout.aply_expert_phone_layout;
	}

	@Override
	public void initView() {
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		tv_auth_code = (TextView) findViewById(R.id.tv_auth_code);
		tv_auth_code2 = (TextView) findViewById(R.id.tv_auth_code2);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Window window = getWindow();  
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |  
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
	}

	@Override
	public void setListener() {
		tv_auth_code.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		super.setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_auth_code:
			getVerifyCode();
			break;
		case R.id.tv_submit:
			// Both values are trimmed; only the code is checked for emptiness here, and the number
			// is sent as typed.
			String auth_code = et_auth_code.getText().toString().trim();
			String phone_num = et_phone_num.getText().toString().trim();
			if(TextUtils.isEmpty(auth_code)){
				ToastUtils.show(mAppContext, "请输入验证码");
				return;
			}
			//TODO 判断验证码是否正确 以及手机号是否正确
			sendVerifyCode(auth_code,phone_num);
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		Logger.i(TAG, "getCode");
		String userAccount = et_phone_num.getText().toString().trim();
		if (!TextUtils.isEmpty(userAccount)) {
			if (isMobile(userAccount)) {
				// Set before the request returns, so if a ticker already exists from an earlier
				// send, the countdown resumes at once whatever the response.
				timerFlag = true;
				count = 60;
				VerificationTask.phoneVerifyCode(mAppHttpContext, "+86",
						userAccount, null,null,
						new CommonResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									JSONObject response,String responseString) {
								Logger.i(TAG,"getVerifyCode:"+responseString);
								String ret = response.getString("ret");
								
								// ret is read as a string; "0" means the code was sent, and
								// anything else shows the server's msg and leaves the button
								// clickable.
								if("0".equals(ret)){
									ToastUtils.show(mAppContext, "验证码已发送");
									
									//TODO 防止短時間内重複發送
									tv_auth_code.setClickable(false);
									// The outer task fires each second but does work only on its
									// first run, when it starts the ticker that drives the
									// countdown. The outer task of an earlier request is cancelled first.
									if (loaderTask != null) {
										loaderTask.cancel(false);
									}
									loaderTask = DelayedTask.startTaskAtFixedRate(0, 1L,
											TimeUnit.SECONDS,
											new Runnable() {

												@Override
												public void run() {
													if (!timerLoaded) {
														tickerTask = DelayedTask
																.startTaskAtFixedRate(
																		0,
																		1L,
																		TimeUnit.SECONDS,
																		new Runnable() {

																			@Override
																			public void run() {

																				if (timerFlag) {
																					timerhandler
																							.sendEmptyMessage(0);
																				}
																			}
																		});
														timerLoaded = true;
													}
												}
											});
								}else {
									tv_auth_code.setClickable(true);
									String msg = response.getString("msg");
									ToastUtils.show(mAppContext, msg);
								}
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,JSONObject response,String responseString) {
							}
						});

			}else {
				ToastUtils.show(mAppContext, "手机号格式不对");
			}
		}else {
			ToastUtils.show(mAppContext, "请输入手机号");
		}
	}
	
	/**
	 * 计时器
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerhandler = new Handler() {
		// The handler is created with the activity on the main thread, so the text views can be
		// updated here from the ticker's messages.
		public void handleMessage(android.os.Message msg) {
			if (count > 0) {
				tv_auth_code.setText(String.valueOf(count) + "秒 重新发送");
				// The postfix decrement happens after the text is built, so both views show the
				// same number: with count 60 they read "60秒 重新发送" and count becomes 59. After 60
				// ticks count is 0, and the next tick shows "重新发送", stops the ticker's posts and
				// re-enables the button.
				tv_auth_code2.setText(String.valueOf(count--) + "秒 重新发送");
			} else {
				tv_auth_code.setText("重新发送");
				tv_auth_code2.setText("重新发送");
				timerFlag = false;
				tv_auth_code.setClickable(true);
			}
		}
	};

	/**
	 * 发送验证码
	 */
	public void sendVerifyCode(String auth_code, String phone_num) {

		VerificationTask.phoneVerifyCode2(mAppHttpContext, auth_code,"+86",phone_num,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response,String responseString) {
								String ret = response.getString("ret");
								if("0".equals(ret)){
									showAlertDialog("手机号验证成功!", new CustomAlertDialog.OnConfirmListener() {
										@Override
										public void onConfirm() {
											finish();
										}
									});
								}else {
									tv_auth_code.setClickable(true);
									String msg = response.getString("msg");
									ToastUtils.show(mAppContext, msg);
								}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e,JSONObject response,String responseString) {
						
					}
				});

	}
	public static boolean isMobile(String src){

		// Accepts exactly eleven digits, the first 1 and the second 3 to 9, with nothing before or
		// after.
		Pattern pat = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher mat = pat.matcher(src);
		return mat.matches();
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
	protected void onDestroy() {
		super.onDestroy();
		// cancel(false) lets a run already in progress finish but stops later runs.
		if (loaderTask != null) {
			loaderTask.cancel(false);
		}
		if (tickerTask != null) {
			tickerTask.cancel(false);
		}
	}
	
}
