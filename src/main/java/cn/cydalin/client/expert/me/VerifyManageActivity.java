/*
 * Shows whether phone and real-name verification are done, and opens the matching verification
 * screen only for one that is not yet done. Both flags arrive as launch extras and are read once
 * in init. From then on they drive the icons set in updateUI and the taps handled in onClick.
 * onResume and onPause forward to the Umeng MobclickAgent for page session tracking.
 */
package cn.cydalin.client.expert.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.verify.VerifyPhoneActivity;
import cn.cydalin.client.expert.verify.VerifyRealnameActivity;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 认证界面，认证管理
 *
 */
public class VerifyManageActivity extends AbsBaseActivity implements View.OnClickListener{
	private View rl_realname,rl_phone;
	ImageView iv_realname, iv_phone;
	private boolean isPhoneVerify ;
	private boolean isOfflineVerify;
	
	/**
	 * 启动Activity
	 *
	 * @param activity 上下文Activity
	 * @param cls      需要启动的Activity
	 * @param isPhoneVerify    	手机认证的状态
	 * @param isOfflineVerify  	实名认证的状态
	 */
	public static void lanuch(Activity activity,Class<?> cls, boolean isPhoneVerify,boolean isOfflineVerify) {
		// The extra keys must match those read in init; a missing extra reads back as false.
		Intent intent = new Intent(activity.getApplicationContext(), cls);
		intent.putExtra("isPhoneVerify", isPhoneVerify);
		intent.putExtra("isOfflineVerify", isOfflineVerify);
		activity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {

		return R.layout.me_verify_manage_layout;
	}

	@Override
	public void initView() {
		rl_realname=findViewById(R.id.rl_realname);
		rl_phone=findViewById(R.id.rl_phone);
		iv_realname=(ImageView) findViewById(R.id.iv_realname);
		iv_phone=(ImageView) findViewById(R.id.iv_phone);
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		//获取手机认证与实名认证的认证状态
		isPhoneVerify = getIntent().getBooleanExtra("isPhoneVerify", false);
		isOfflineVerify = getIntent().getBooleanExtra("isOfflineVerify", false);
		//根据认证状态更新UI界面
		updateUI();
		
	}

	@Override
	public void setListener() {
		rl_realname.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		
		return "认证管理";
	}

	@Override
	public void onClick(View v) {
		// A tap on a row that is already verified does nothing; only an unverified row opens its
		// screen.
		switch (v.getId()) {
		case R.id.rl_realname: 	//实名认证
			if(!isOfflineVerify){	//未认证过
				VerifyRealnameActivity.lanuch(VerifyManageActivity.this, VerifyRealnameActivity.class);
			}			
			break;

		case R.id.rl_phone: 	//手机认证
			if(!isPhoneVerify){
				VerifyPhoneActivity.lanuch(this, VerifyPhoneActivity.class);
			}
			break;
		}
		
	}
	
	/**
	 * 根据手机认证和实名认证的状态更新UI
	 */
	public void updateUI(){
		// The real-name icon follows isOfflineVerify, the flag passed as the real-name state.
		if(isOfflineVerify){ //已认证
			iv_realname.setImageResource(R.drawable.ic_verify_realname_ok);
		}else{	//未认证
			iv_realname.setImageResource(R.drawable.ic_verify_realname_no);
		}
		
		if(isPhoneVerify){ //已认证
			iv_phone.setImageResource(R.drawable.ic_verify_phone_ok);
		}else{	//未认证
			iv_phone.setImageResource(R.drawable.ic_verify_phone_no);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired in the matching lifecycle methods so each
		// visit to this page is counted as one session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
