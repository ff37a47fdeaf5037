/*
 * Entry screen offering password login, a web page for applying, and exit by pressing back twice.
 * login opens LoginActivity and closes this screen. register opens a fixed page in WebViewActivity
 * with a title.
 */
package cn.cydalin.client.expert.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.cydalin.client.common.activity.WebViewActivity;
import cn.cydalin.client.expert.R;

import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ActivityManager;
import com.umeng.analytics.MobclickAgent;

public class LoginOrRegisterActivity extends AbsBaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.ta_login_register;
	}

	@Override
	public void initView() {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		enableTopBackBtn(false);
	}
 
	public void login(View view){
		LoginActivity.lanuch(this,LoginActivity.class);
		finish();
	}
	
	public void register(View view){
		String url = "http://m.recruit.example/zhaomu";
		WebViewActivity.lanuch(this, WebViewActivity.class,"申请达人",url);
	}

	@Override
	protected String setTitleName() {
		return null;
	}
	
	/**
	 * Two back presses less than waitTime ms apart close every activity. Presses at 5000 and 6500
	 * are 1500 apart, so the second exits; at 7500 the gap is 2500 and the toast shows again.
	 * Since touchTime starts at 0, the first press always shows the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			ActivityManager.destroyAllActivity();
			finish();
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
