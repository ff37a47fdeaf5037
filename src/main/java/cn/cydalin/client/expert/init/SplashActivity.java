/*
 * Splash screen that starts an app update check, push registration and an automatic login, then
 * opens the home screen and finishes itself once. It binds the IM service through IMServiceHelper
 * and listens for the IM login-result broadcast. onIMServiceConnected stores the login manager,
 * and a successful auto-login then logs into IM with the account's sn and login token. Home is
 * entered either on the IM login-success broadcast or when the handler's message arrives, and the
 * isEnter flag makes only the first of these count. onDestroy disconnects the helper.
 */
package cn.cydalin.client.expert.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.config.CacheConfig;

import com.brivazo.tt.app.IMEntrance;
import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.LoginHelper;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.listener.LoginListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends  AbsBaseActivity implements IMServiceHelper.OnIMServiceListner{

    public static  Context instance = null;
    private IMLoginManager imLoginMgr;
    LoginHelper loginHelper;
    private String TAG = "SplashActivity";
    AppAccount lastLoginAccount;
    /**
     * Guards enterNext so that the handler message and the IM broadcast together still launch home
     * and finish only once.
     */
    private boolean isEnter = false;
    /**
     * The handler holds the activity only weakly, so a pending message does not keep a destroyed
     * splash alive; a cleared reference reaches enterNext as null and is ignored.
     */
    Handler handler = new MHandler(SplashActivity.this);
    
    private IMServiceHelper imServiceHelper = new IMServiceHelper();
    
    @Override
	public int getLayoutId() {
		return R.layout.ta_init_splash_layout;
	}

    @Override
	public void initView() {
		
	}

    @Override
	public void init(Bundle savedInstanceState) {
        // Steps run in this order: update check, push registration, then login.
        hideTitleBar(true);
        Logger.setLogState(false);
        MobclickAgent.setDebugMode(false);
        checkAppUpdate();
        initXG_push();
        initLogin();

    }

	private void checkAppUpdate() {

		UpdateConfig.setDebug(false);
		// 是否弹出提示框
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDefault();
		// The update listener only logs the status code and, when present, the target size and
		// version.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
				Logger.i(TAG, "UmengUpdateAgent statusCode:" +statusCode);
				if (updateInfo != null) {
					Logger.i(TAG, "UmengUpdateAgent target_size:" +updateInfo.target_size);
					Logger.i(TAG, "UmengUpdateAgent version:" +updateInfo.version);
				}
				
			}
		});
	}
	
	public void initXG_push() {
		XGPushConfig.enableDebug(this, false);

		// Registers the device without an account; IMApplication.afterLogin registers again under
		// the logged-in account.
		XGPushManager.registerPush(mAppContext, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				Logger.d(TAG, "注册成功，设备token为：" + data);

			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Logger.d(TAG, "注册失败，错误码：" + errCode
						+ ",错误信息：" + msg);
			}
		});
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

    
    private void initLogin() {
    	 Logger.i(TAG, "initLogin ....");
        List<String > actions = new ArrayList<String>();
        actions.add("com.brivazo.tt.imlib.action.login.result");
        
        // Subscribes only to the IM login-result action; this activity receives both
        // onIMServiceConnected and onAction.
        imServiceHelper.connect(this, actions, -1, this);
        IMEntrance.getInstance().setContext(this);
        
        loginHelper = LoginHelper.getInstance(this,mAppHttpContext);
        // The callback reads lastLoginAccount, which is set from this call's return value. If it
        // is null, a successful login neither schedules entry nor logs into IM.
        lastLoginAccount =  loginHelper.autonLogin(new LoginListener() {
        	
        	@Override
        	public void onLoginSuccess(String responeJson) {
        		Logger.i(TAG, "initLogin onLoginSuccess:"+responeJson);
        		

        		if (lastLoginAccount != null) {
		    		String username = GlobalParams.cydalin_sn;
		    		String password = GlobalParams.login_token;
		    		Logger.i(TAG, "usernama:"+username);
		    		
		        	// The home entry follows the IM login result, or 2.2 s from now whatever the IM
		        	// outcome. enterNext ignores the repeat.
		        	handler.sendEmptyMessageDelayed(0, 2200);
		        	// If the IM service has not connected yet, the IM login is skipped, and entry
		        	// to home still comes from the delayed message.
		        	if (imLoginMgr != null) {
		        		Logger.i(TAG, "initLogin 消息服务器已连接成功,准备登录");
		        		Logger.w(TAG, "imLoginMgr.login username： " +username);
		        		imLoginMgr.login(username, password);
		        	} else {
		        		Logger.w(TAG, "initLogin 消息服务器未连接成功");
		        	}
		        } 
			}
        	
        	@Override
        	public void onGetBaseInfoOk(String responeJson) {
        		Logger.i(TAG, "initLogin onGetBaseInfoOk:"+responeJson);
        		
        	}
        	
        	@Override
        	public void onLoginFailure(String msg) {
        		Logger.w(TAG, "initLogin onLoginFailure:"+msg);
        		// A login failure still queues the entry message, so the splash moves on to the
        		// home screen.
        		handler.sendEmptyMessageAtTime(0, 2000);
        	}
        
		});

    }


    /**
     * Static and null-tolerant so the handler can pass its weakly held activity. It launches
     * HomeActivity, finishes the splash and sets isEnter, and any later call is ignored.
     */
    private static void enterNext(SplashActivity activity) {
        if(activity != null && !activity.isEnter)
        {
            PreferencesUtils.getBoolean(activity.getApplicationContext(), "notfirstStart");
            boolean notFirstStart = true;
            if (notFirstStart)
				HomeActivity.lanuch(activity, HomeActivity.class);
            activity.finish();
            activity.isEnter = true;
        }


    }

    private static class MHandler extends Handler{
    	WeakReference<SplashActivity> mActivity;
    	
    	MHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            enterNext(mActivity.get());
            
        }
    }
    
	@Override
	protected String setTitleName() {
		return null;
	}

	@Override
	public void onAction(String action, Intent intent,
			BroadcastReceiver broadcastReceiver) {
		// A missing error code reads as -1. A failed IM login is only logged, leaving entry to the
		// delayed message. Success caches the login user, saves the chat login id, then enters
		// home.
		if (action.equals("com.brivazo.tt.imlib.action.login.result")) {
			int errorCode = intent.getIntExtra("login_error_code",-1);
			int msgServerErrorCode = intent.getIntExtra("key_msg_server_error_code", 0);
			if (errorCode != IMLoginManager.LOGIN_OK) {
				Logger.w(TAG, "chart login failure:"+msgServerErrorCode);
				
			} else {
				Logger.w(TAG, "chart login successful " );
		        CacheHub.getInstance().setLoginUser(imServiceHelper.getIMService().getLoginManager().getLoginUser());
		        CacheConfig.saveChatLiginId(mAppContext, imServiceHelper
		                .getIMService().getLoginManager().getLoginUser().getUserId());
		        enterNext(this);

			}
		}
		
	}

	@Override
	public void onIMServiceConnected() {
		Logger.i(TAG,"onIMServiceConnected Im服务器已连接成功,准备登录:");
    	
    	IMService imService = imServiceHelper.getIMService();
        // A null service or login manager leaves imLoginMgr null, so the later IM login is
        // skipped.
        if (imService != null) {
        	imLoginMgr = imService.getLoginManager();
            if (imLoginMgr!=null) {
            	Logger.i(TAG, "chat#connect im service ok");
            }
            
		}
		
		
	}

	@Override
	protected void onDestroy() {
		// Releases the IM service binding and the broadcast registration made in initLogin.
		super.onDestroy();
		imServiceHelper.disconnect(this);
	}

    
}
