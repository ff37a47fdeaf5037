/*
 * Lets the user send a friend request. lanuch passes the sender and target ids as extras, init
 * reads them back, and a tap on the top-right text calls applyFriend with the typed message. The
 * canSend flag gates taps: a reply whose ret is "0" shows the sent view, recolours the button,
 * vibrates and clears canSend, so later taps do nothing.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.IMTask;

import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.lib.R;

import org.apache.http.Header;

public class AplyFriendActivity extends AbsBaseActivity{

	protected static final String TAG = "AplyFriendActivity";
	String  from_user_id,to_user_id;
	/**
	 * Starts whatever class cls names, not necessarily this one, so the target must read the
	 * from_user_id and to_user_id extras itself.
	 */
	public static void lanuch(Activity act, Class<?> cls,String from_user_id,String to_user_id) {
		Intent intent = new Intent(act.getApplicationContext(),cls);
		intent.putExtra("from_user_id", from_user_id);
		intent.putExtra("to_user_id", to_user_id);
		act.startActivity(intent);
	}
	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_aply_friend_layout;
	}
	private View rl_send_ok;
	private EditText et_des;
	@Override
	public void initView() {
		rl_send_ok = findViewById(R.id.rl_send_ok);
		et_des = (EditText) findViewById(R.id.et_des);
		rl_send_ok.setVisibility(View.GONE);
	}
	@Override
	public void init(Bundle savedInstanceState) {
		from_user_id = getIntent().getStringExtra("from_user_id");
		to_user_id = getIntent().getStringExtra("to_user_id");
		setTopRightTextColor(Color.RED);
		setTopRightText("发送");
	}
	/**
	 * Set to false only by a successful reply; a rejected reply sets it back to true and a network
	 * failure leaves it unchanged, so the user can try again.
	 */
	private boolean canSend = true;
	@Override
	public void setListener() {
		setTopRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canSend){
					applyFriend();
				}
			}
		});
	}
	@Override
	protected String setTitleName() {
		return "好友申请";
	}
	private void applyFriend(){
		String content = et_des.getText().toString();
		showLoadingDialog(null);
		IMTask.applyFriend(mAppHttpContext,
				from_user_id, to_user_id,
				content, 
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonResponse, String responseString) {
						Logger.i(TAG, "applyFriend onSuccess:" + responseString);
						// msg is read up front but is only shown, in the error dialog, when ret is
						// anything other than "0".
						String msg = jsonResponse.getString("msg");
						if("0".equals(jsonResponse.getString("ret"))){
							rl_send_ok.setVisibility(View.VISIBLE);
							canSend = false;
							int color = getResources().getColor(R.color.tip_color);
							setTopRightTextColor(color);
							Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
							// Vibrates for 1500 ms; the else branch does the same, so both
							// outcomes give the same physical feedback.
							vibrator.vibrate(1500);
						}else{
							canSend = true;
							showAlertDialog("好友申请失败", msg);
							Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
							vibrator.vibrate(1500);
						}
						dissmissLoadingDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						Logger.e(TAG, "applyFriend onFailure:" + responseString);
						// A transport failure only dismisses the loading dialog; no message is
						// shown and canSend is not touched.
						dissmissLoadingDialog();
					}

				});
	}
}
