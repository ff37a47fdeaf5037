/*
 * Shows a sheet with no title bar, marking real-name and phone verification as done or not done
 * with an ok or no icon each. lanuch puts both booleans into the Intent, init reads them, and
 * updateUI picks the drawables from them. The tv_close view finishes the activity. getVerifyList
 * can request the options from VerificationTask and hand the parsed result to updateUI.
 */
package cn.cydalin.client.expertmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.VerificationTask;

import cn.cydalin.client.common.entity.VerifiedOptions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.lib.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class ExpertVerifyOptionsActivity extends AbsBaseActivity {

	protected static final String TAG = "ExpertVerifyOptionsActivity";


	/**
	 * Verification flags from the launching Intent. updateUI draws from these, not from its
	 * argument.
	 */
	private boolean phone;
	private boolean realname;

	ImageView iv_realname;
	ImageView iv_email;
	ImageView iv_phone;
	ImageView iv_certificate;
	View tv_close;

	/**
	 * 启动当前Activity
	 * 
	 * @param act
	 * @param cls
	 * @param realname
	 * @param phone
	 */
	public static void lanuch(Activity act, Class<?> cls, boolean realname, boolean phone) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("realname", realname);
		intent.putExtra("phone", phone);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_expert_verified_options;
	}

	@Override
	public void initView() {
		
		iv_realname = (ImageView) findViewById(R.id.iv_realname);
		iv_email = (ImageView) findViewById(R.id.iv_email);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_certificate = (ImageView) findViewById(R.id.iv_certificate);
		tv_close = findViewById(R.id.tv_close);
		hideTitleBar(true);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContainerBgColor(0);
		hideTitleBar(true);

		// A missing extra reads as false, so its "no" icon is shown.
		realname = getIntent().getBooleanExtra("realname",false);
		phone = getIntent().getBooleanExtra("phone",false);
		
		// The icons are drawn straight from the two flags, without any request.
		updateUI(null);
	}
	@Override
	protected String setTitleName() {
		return null;
	}

	@Override
	public void setListener() {
		// tv_close is assigned in initView, so this relies on initView having run first.
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpertVerifyOptionsActivity.this.finish();
			}
		});
	
	}
	
	/**
	 * On a ret of "0" the full response is parsed into VerifiedOptions for updateUI. Any other ret
	 * shows the server's msg as a toast. Both success branches hide the progress bar, while a
	 * failure calls showLoadFailure instead.
	 */
	private void  getVerifyList(){
		showProgressBar(null, true);
		
		VerificationTask.getVerifyList(mAppHttpContext, new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				
				Logger.i(TAG,""+responseString);
				
				if("0".equals(response.getString("ret"))){
					updateUI(JSON.parseObject(responseString, VerifiedOptions.class));
				}else{
					String msg = response.getString("msg");
					ToastUtils.show(mAppContext, msg);
				}
				hideProgressBar();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				showLoadFailure();
			}
		});
	}

	
	private void updateUI(VerifiedOptions parseObject) {
		// Each flag picks its ok or no drawable. With realname true and phone false, the sheet
		// shows ic_verify_realname_ok and ic_verify_phone_no.
		if(realname){
			iv_realname.setImageResource(R.drawable.ic_verify_realname_ok);
		}else{
			iv_realname.setImageResource(R.drawable.ic_verify_realname_no);
		}
		if(phone){
			iv_phone.setImageResource(R.drawable.ic_verify_phone_ok);
		}else{
			iv_phone.setImageResource(R.drawable.ic_verify_phone_no);
		}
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

}
