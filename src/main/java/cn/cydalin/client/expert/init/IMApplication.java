/*
 * Connects the expert client to the shared HTTP client application. At startup it starts the IM
 * service and, if no access token is held yet, fetches one and saves it. It opens the login
 * screen, marking kick-outs with an extra. After login it stores the account fields in
 * GlobalParams and registers for push under that account. After logout it unbinds the IM helper
 * and logs out of IM. It also supplies fixed settings: not debug, expert client, and null currency
 * and language.
 */
package cn.cydalin.client.expert.init;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.TokenTask;

import cn.cydalin.client.expert.login.LoginActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.util.DeviceUtils;
import com.cydalin.client.common.util.Logger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.apache.http.Header;

public class IMApplication extends HttpClientApplication {
	
	@Override
	protected void startIMService() {
		Intent intent = new Intent();
		intent.setClass(this, IMService.class);
		startService(intent);
		
		
		// The token fetch runs only when no token is held. Only a non-empty access_token from a
		// non-null response is saved, and a failed fetch is ignored, leaving the token null.
		if (access_token == null) {
			final  IMApplication application = this;
			TokenTask.asyncAcquireToken(this, new CommonResponseHandler() {
    			
    			@Override
    			public void onSuccess(int statusCode,
    					Header[] headers, JSONObject response,
    					String responseString) {
    				
    				if (response != null) {
    					String tokenStr = response.getString("access_token");
    					if (!TextUtils.isEmpty(tokenStr)) {
    						application.saveAccessToken(tokenStr);
    					}
    				}
    				
    			}
    			
    			@Override
    			public void onFailure(int statusCode,
    					Header[] headers, Throwable throwable,
    					JSONObject errorResponse, String responseString) {
    			}
    		});
		}

      
	}

	@Override
	public void showLogin(int type) {
		Intent loginIntent = new Intent();
		// Android requires the new-task flag when an activity is started from a context that is
		// not an Activity.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginIntent.setClass(mContext, LoginActivity.class);
		// Only the kick-out type adds the login_type extra; every other type opens a plain login
		// screen.
		if (type == LOGIN_TYPE_KICK_OUT) {
			// 踢出提示
			Bundle bundle = new Bundle();
			bundle.putString("login_type", "kickout");
			loginIntent.putExtras(bundle);
		}

		mContext.startActivity(loginIntent);

	}

	@Override
	public Boolean isDebug() {
		return false;
	}

	@Override
	public String getAppCurrency() {
		return null;
	}

	@Override
	public String getAppLanguage() {
		return null;
	}
	

	/**
	 * Sets the account fields and the login flag in GlobalParams first, then registers push under
	 * GlobalParams.getXGAccount(). The registration result is only logged.
	 */
	public static void afterLogin(String cydalin_sn, String firstname,
			String picture, Boolean is_guide) {
		GlobalParams.cydalin_sn = cydalin_sn;
		GlobalParams.account_firstname = firstname;
		GlobalParams.account_picture = picture;
		GlobalParams.account_is_guide = is_guide;
		GlobalParams.isLogin = true;

		String snString = GlobalParams.getXGAccount();
		DeviceUtils.getDeviceId(mContext);

		XGPushManager.registerPush(mContext, snString, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Logger.d("CydaLin", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Logger.d("CydaLin", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}

	@Override
	public void afterLogout() {
		// The base logout runs first, then the IM helper is unbound, its actions are unregistered,
		// and the IM session is closed.
		super.afterLogout();
		IMServiceHelper imServiceHelper = new IMServiceHelper();
		imServiceHelper.unbindService(getApplicationContext());
		imServiceHelper.unregisterActions(getApplicationContext());
		// 断开IM
		IMLoginManager.instance().logOut();
	}

	@Override
	public boolean isExpertClient() {
		return true;
	}

	
}
