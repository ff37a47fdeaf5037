/*
 * Runs a two-step add-friend-by-SMS flow: the user enters a phone number and asks for a code, then
 * submits that code with the same number. getVerifyCode checks the number locally and sends the
 * code request. On success it starts a one-second ticker that posts to timerhandler. The handler
 * counts down from 60 on the resend labels and re-enables the button at zero. sendVerifyCode
 * submits the code and closes the screen once the result dialog is confirmed. The count, timerFlag
 * and timerLoaded fields are shared between the request callbacks, the background ticker and the
 * handler, and onDestroy cancels both scheduled tasks.
 */
package cn.cydalin.client.expert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.VerificationTask;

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

public class AddFriendByMsgActivity extends AbsBaseActivity implements View.OnClickListener {
	/**
	 * Assigned in setTitleName, so anything logged before that call gets a null tag.
	 */
	protected static String TAG = null;
	private EditText et_phone_num;
	private EditText et_auth_code;
	private TextView tv_auth_code;
	private ImageView iv_add_pic;
	private TextView tv_submit;
	private TextView tv_auth_code2;
	/**
	 * Seconds left before a resend is allowed. getVerifyCode resets it to 60, and timerhandler
	 * lowers it by one per tick.
	 */
	private int count = 60;// 倒计时
	/**
	 * Gates the ticker: ticks reach the handler only while this is true, and the handler clears it
	 * when the count hits zero.
	 */
	private boolean timerFlag = false;
	/**
	 * Makes sure the per-second tick task is created at most once for the life of this activity.
	 */
	private boolean timerLoaded = false;
	private ScheduledFuture<?> timerTask, tickTask;
	
	@Override
	public String setTitleName() {
		TAG = getSimpleName();
		return "短信添加好友";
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
		tv_auth_code2 = (TextView)findViewById(R.id.tv_auth_code2);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|  
			        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);   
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
			// Both fields are trimmed, but only the code is checked here. The phone number goes to
			// the server without the isMobile check.
			String eCode = et_auth_code.getText().toString().trim();
			String phone = et_phone_num.getText().toString().trim();
			if (TextUtils.isEmpty(eCode)) {
				ToastUtils.show(mAppContext, "请输入验证码");
				return;
			}
			sendVerifyCode(eCode, phone);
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
		String phone = et_phone_num.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(mAppContext, "请输入手机号");
			return;
		} 
		if(!isMobile(phone)){
			ToastUtils.show(mAppContext, "手机号格式不对");
			return;
		}
		// Set before the request is sent. If a ticker already exists from an earlier request, the
		// countdown restarts at 60 at once, even before the server answers.
		timerFlag = true;
		count = 60;
		// Same call as sendVerifyCode with country code "86". Here there is no code and the last
		// string argument is "is_code"; the submit call passes the code and null instead.
		VerificationTask.addFriendshipBySms(mAppHttpContext, "86", phone, null, "is_code", new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "getVerifyCode:" + responseString);
				if ("0".equals(response.getString("ret"))) {
					ToastUtils.show(mAppContext, "验证码已发送");
					// The button stays unclickable until the handler's countdown reaches zero or
					// the server rejects a request.
					tv_auth_code.setClickable(false);
					// 启动调度器
					if (timerTask != null) {
						timerTask.cancel(false);
					}
					// The outer timer only builds the tick task on its first run. timerLoaded
					// makes every later run a no-op, yet the timer keeps firing until it is
					// cancelled.
					timerTask = DelayedTask.startTaskAtFixedRate(0, 1, TimeUnit.SECONDS, new Runnable() {

						@Override
						public void run() {
							if (!timerLoaded) {
								tickTask = DelayedTask.startTaskAtFixedRate(0, 1, TimeUnit.SECONDS, new Runnable() {
									@Override
									public void run() {
										// The ticker runs until onDestroy, but it posts a tick to
										// the handler only while timerFlag is true.
										if (timerFlag) {
											timerhandler.sendEmptyMessage(0);
										}
									}
								});
								timerLoaded = true;
							}
						}
					});

				} else {
					// A non-zero ret shows the server's msg text and leaves the button usable for
					// another try.
					tv_auth_code.setClickable(true);
					String msg = response.getString("msg");
					ToastUtils.show(mAppContext, msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});

	}
	
	/**
	 * 验证
	 */
	public void sendVerifyCode(final String code, final String phone) {
		// Submits the entered code for the phone number. A ret of "0" shows msg in a dialog whose
		// confirm closes the activity.
		VerificationTask.addFriendshipBySms(mAppHttpContext, "86", phone, code, null, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				String msg = response.getString("msg");
				if ("0".equals(response.getString("ret"))) {
					showAlertDialog(msg, new CustomAlertDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
				} else {
					tv_auth_code.setClickable(true);
					ToastUtils.show(mAppContext, msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
					String responseString) {
			}
		});

	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so
	 * messages are handled on the main thread and can touch the views.
	 */
	private Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (count > 0) {
				// Post-decrement means the first tick shows "60秒 重新发送" and leaves count at 59.
				// After 60 ticks count is 0, and the 61st tick takes the else branch.
				String text = String.valueOf(count--) + "秒 重新发送";
				tv_auth_code.setText(text);
				tv_auth_code2.setText(text);
			} else { // 倒计时结束
				tv_auth_code.setText("重新发送");
				tv_auth_code2.setText("重新发送");
				// Clearing the flag stops further ticks from being posted, while the tick task
				// itself keeps running.
				timerFlag = false;
				tv_auth_code.setClickable(true);
			}
		}
	};
	
	public static boolean isMobile(String mobile) {
	    // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. "13800000000"
	    // matches, while "12800000000" and any 10-digit input fail.
	    Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); 
	    Matcher matcher = pattern.matcher(mobile);
	    return matcher.matches();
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
		// cancel(false) lets a run in progress finish without interrupting it, and no later runs
		// are scheduled.
		if (timerTask != null) {
			timerTask.cancel(false);
		}
		if (tickTask != null) {
			tickTask.cancel(false);
		}
		super.onDestroy();
	}
}
