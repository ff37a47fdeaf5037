/*
 * Drives the app's login flows against the account service and keeps the last logged-in account in
 * a local table through AppAccountDao. getInstance must run first, since it stores the activity,
 * the application context and the DAO in static fields that every other method reads, including
 * the static logout. Each public login method first fetches a client access token when none is
 * saved, then calls the matching private request. Its reply goes through onLoginSuccess, which
 * checks the account type, fills GlobalParams and requests the base user info. Username and code
 * logins then replace the stored row, and logout marks it so autonLogin skips it.
 */
package com.cydalin.client.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.AccountTask;
import cc.cydalin.http.client.engine.TokenTask;

import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.ButtonsDialog;
import com.cydalin.client.listener.GetAsseccTokenListener;
import com.cydalin.client.listener.LoginListener;
import com.cydalin.client.listener.LogoutListener;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.apache.http.Header;

public class LoginHelper {
	protected static final String TAG = "LoginHelper";
	/**
	 * Set anew on every getInstance call, so the dialog and finish() calls in onLoginSuccess act
	 * on the activity from the most recent call.
	 */
	protected static Activity mActiviy;
	protected static HttpClientApplication mAppContext;
	/**
	 * Built once from the first context passed to getInstance and reused afterwards; it stays null
	 * until getInstance has run.
	 */
	private static AppAccountDao appAccountDao = null;
	private static LoginHelper instance = new LoginHelper();//饿汉模式
	private LoginHelper(){}//随便找个构造函数，让其私有化就好了
	/**
	 * Always returns the same eagerly built instance; the arguments only refresh the shared static
	 * fields.
	 */
	public static LoginHelper getInstance(Activity context,HttpClientApplication appContext){
		mActiviy = context;
		mAppContext = appContext;
		if(appAccountDao==null){
			appAccountDao = AppAccount.getAppAccountsDao(context);
		}
		return instance;
	}
	
	/**
	 * 启动后只填充最后一次登陆的账户信息,不主动登陆
	 */
	public void getLatelyLoginInfo(EditText et_username,EditText et_password){
		// Id >= 0 with the newest id first and limit 1 selects the single most recently inserted
		// row, so the loop below runs at most once.
		QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
		List<AppAccount> list = qb.where(AppAccountDao.Properties.Id.ge(0))
				.orderDesc(AppAccountDao.Properties.Id).limit(1).list();
		
		Logger.i(TAG, "checkEvertLogin size:"+list.size());
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				AppAccount item = list.get(i);
				Logger.i(TAG, "getLatelyLoginInfo username:"+item.getUserName());
				et_username.setText(item.getUserName());
			}
		}
	}
	
	/**
	 * 获取最后一次登陆记录
	 * @return
	 */
	public AppAccount getLatelyLoginAccount(){
		QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
		List<AppAccount> list = qb.where(AppAccountDao.Properties.Id.ge(0))
				.orderDesc(AppAccountDao.Properties.Id).limit(1).list();
		AppAccount item = null;
		if(list.size()>0){
			// With limit(1) the list holds at most one row, so size()-1 is index 0; an empty table
			// yields null.
			item = list.get(list.size()-1);
		}
		return item;
	}
	
	/**
	 * 最后登陆账号自动登陆,如果账号不存在，则调用listener.onLoginFailure;
	 */
	public AppAccount autonLogin(final LoginListener listener){
		AppAccount lastLoginAccount = getLatelyLoginAccount();
		Logger.i(TAG, "autoLogin...."+lastLoginAccount);
		if(lastLoginAccount==null){
			if(listener!=null){
				listener.onLoginFailure("autonLogin faillure:never has user logined ,no user data");
			}
			return null;
		}else{
			final String cydalin_sn = lastLoginAccount.getUserSN();
			final String loginToken = lastLoginAccount.getLoginToken();
			//是否主动登出过，如果主动登出过不自动登陆
			int custom_logout = lastLoginAccount.getCustom_logout();
			// custom_logout is 0 after a fresh username or code login and is set to 1 by logout,
			// so after a logout the stored row is returned but no request is sent.
			if(custom_logout==0){
				loginByToken(cydalin_sn, loginToken, listener);
			}else{
				if(listener!=null){
					listener.onLoginFailure("用户主动退出，不自动登陆");
				}
				return lastLoginAccount;
			}
			return lastLoginAccount;
		}
	}
	
	/**
	 * login_token登陆，没有access_token就先请求
	 */
	private void loginByToken(final String cydalin_sn, final String loginToken,final LoginListener listener) {
		// An empty saved access token means the token request must succeed before the login
		// request is sent; a token failure ends at onLoginFailure with the token's message.
		if(TextUtils.isEmpty(mAppContext.getAccessToken())){
			getAccessToken(new GetAsseccTokenListener() {
				@Override
				public void onGetTokenSuccess(String responeJson) {
					Logger.i(TAG, "onGetTokenSuccess");
					_loginBySN(cydalin_sn, loginToken, listener);
				}
				@Override
				public void onGetTokenFailure(String msg) {
					Logger.i(TAG, "onGetTokenSuccess :"+msg);
					if(listener!=null){
						listener.onLoginFailure(msg);
					}
				}
			});
		}else{
			_loginBySN(cydalin_sn, loginToken, listener);
		}
	}
	/**
	 * username,password登陆，没有access_token就先请求
	 */
	public void loginByUserName(final String username, final String password,final LoginListener listener) {
		// Same token-first order as loginByToken, ending in _loginByUserName.
		if(TextUtils.isEmpty(mAppContext.getAccessToken())){
			getAccessToken(new GetAsseccTokenListener() {
						@Override
						public void onGetTokenSuccess(String responeJson) {
							Logger.i(TAG, "onGetTokenSuccess");
							_loginByUserName(username, password, listener);
						}
						@Override
						public void onGetTokenFailure(String msg){
							Logger.i(TAG, "onGetTokenSuccess :"+msg);
							if(listener!=null){
								listener.onLoginFailure(msg);
							}
						}
			});
		}else{
			_loginByUserName(username, password, listener);
		}
	}
	private void _loginBySN(final String cydalin_sn, final String loginToken,
			final LoginListener listener) {
		Logger.i(TAG, "login cydalin_sn:" + cydalin_sn);
		// Unlike the username and code logins, a successful token login leaves the stored account
		// row as it is.
		AccountTask.loginBySN(mAppContext, cydalin_sn, loginToken,new CommonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
				onLoginSuccess(response, responseString, listener);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse,
					String responseString) {
				if (listener != null) {
					listener.onLoginFailure("登录访问失败");
				}
			}
		});
	}
	private void _loginByUserName(final String username, final String password,
			final LoginListener listener) {
		Logger.i(TAG, "login username:" + username);
		AccountTask.login(mAppContext, username, password,new CommonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
				// This must run first, because it copies cydalin_sn and login_token from the
				// response into GlobalParams, which the saved row reads below.
				if(!onLoginSuccess(response, responseString, listener)){
					return;
				}
				// Id >= 0 matches every row, so the table is emptied and afterwards holds only the
				// new account, whose custom_logout 0 re-enables auto-login.
				QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
				DeleteQuery<AppAccount> bd = qb.where(AppAccountDao.Properties.Id.ge(0)).buildDelete();
				bd.executeDeleteWithoutDetachingEntities();
				
				AppAccount item = new AppAccount();
				Logger.i(TAG, "login ok save username:"+username);
				item.setUserName(username);
				// This value comes from GlobalParams, not the response: onLoginSuccess has just
				// set it.
				item.setUserSN(GlobalParams.cydalin_sn);
				item.setLoginToken(GlobalParams.login_token);
				item.setCustom_logout(0);
				appAccountDao.insert(item);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse,String responseString) {
				if(listener!=null){
					listener.onLoginFailure("登录访问失败");
				}
			}
		});
	}
	/**
	 * 验证码登陆
	 * @param phoneNum
	 * @param mobileVerifyCode
	 * @param listener
	 */
	public void loginByDynamic(final String phoneNum, final String mobileVerifyCode,final LoginListener listener){
		if(TextUtils.isEmpty(mAppContext.getAccessToken())){
			getAccessToken(new GetAsseccTokenListener() {
				@Override
				public void onGetTokenSuccess(String responeJson) {
					Logger.i(TAG, "onGetTokenSuccess");
					_loginByDynamic(phoneNum, mobileVerifyCode, listener);
				}
				@Override
				public void onGetTokenFailure(String msg) {
					Logger.i(TAG, "onGetTokenSuccess :"+msg);
					if(listener!=null){
						listener.onLoginFailure(msg);
					}
				}
			});
		}else{
			_loginByDynamic(phoneNum, mobileVerifyCode, listener);
		}
	}
	private void _loginByDynamic(final String phoneNum, final String mobileVerifyCode,final LoginListener listener){
		Logger.i(TAG, "_loginByDynamic phoneNum:" + phoneNum);
		AccountTask.loginDynamic(mAppContext, phoneNum,mobileVerifyCode, new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
						// Same steps as _loginByUserName, with the phone number saved as the user
						// name.
						if(!onLoginSuccess(response, responseString, listener)){
							return;
						}
						QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
						DeleteQuery<AppAccount> bd = qb.where(AppAccountDao.Properties.Id.ge(0)).buildDelete();
						bd.executeDeleteWithoutDetachingEntities();
						
						AppAccount item = new AppAccount();
						Logger.i(TAG, "login ok save username:"+phoneNum);
						item.setUserName(phoneNum);
						item.setUserSN(GlobalParams.cydalin_sn);
						item.setLoginToken(GlobalParams.login_token);
						item.setCustom_logout(0);
						appAccountDao.insert(item);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse,String responseString) {
						if(listener!=null){
							listener.onLoginFailure("登录访问失败");
						}
					}
				});
	}
	
	/**
	 * 通用登陆成功处理
	 * 
	 * @param response
	 * @param responseString
	 * @param listener
	 * @return true when the login went through (ret "0" and an account this client allows)
	 */
	private boolean onLoginSuccess(JSONObject response, String responseString,final LoginListener listener) {
		Logger.i(TAG, "login onSuccess");
		// msg is read up front because it is only passed on when ret is not "0".
		String msg = response.getString("msg");		
		//拿到系统级 单点sn
		if ("0".equals(response.getString("ret"))) {
			String is_guide = response.getString("is_guide");
			// Both "true" and "1" count as a guide account; any other value, including a missing
			// one, counts as not a guide.
			if("true".equals(is_guide) || "1".equals(is_guide)){
				GlobalParams.account_is_guide=true;
			}else{
				GlobalParams.account_is_guide=false;
			}
			//是否有权登陆
			Boolean notAllowLog = false;
			String notice_content = "";
			String notice_down = "";
			// The two clients accept opposite account types: the expert client rejects non-guides
			// and the traveller client rejects guides. For example, a traveller client receiving
			// is_guide "1" shows the dialog and returns false.
			if(mAppContext.isExpertClient()){
				Logger.i(TAG,"达人端");
				notice_content= "您不是同游网城市达人，请使用旅客版《同游》进行登陆。";
				notice_down = "下载旅客版";
				notAllowLog = !GlobalParams.account_is_guide;
			}else{
				Logger.i(TAG,"旅客端");
				notice_content = "您是同游网城市达人，请使用《同游-达人版》进行登陆。";
				notice_down = "我知道了";
				notAllowLog = GlobalParams.account_is_guide;
			}
			// On rejection no listener callback is made and GlobalParams keeps its earlier sn and
			// token; each dialog button closes the current activity.
			if(notAllowLog){
				final ButtonsDialog dialog = new ButtonsDialog(mActiviy,"登陆提示",notice_content);
				dialog.setConfirmText(notice_down);
				dialog.setCancleText("取消");
				dialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
					@Override
					public void onConfirm() {
						dialog.dismiss();
						mActiviy.finish();
					}
					@Override
					public void onCancle() {
						mActiviy.finish();
					}
				});
				// A failure to show the dialog is only logged, so the stored rows below are still
				// deleted.
				try{
					dialog.show();
				}catch(Exception e){
					Logger.e(TAG, "diloag showEx:"+e.toString());
				}
				// Deleting the rejected account's stored rows keeps it from being auto-logged-in on
				// the next start; other accounts' rows stay.
				QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
				DeleteQuery<AppAccount> bd = qb.where(AppAccountDao.Properties.UserSN.eq(response.getString("cydalin_sn"))).buildDelete();
				bd.executeDeleteWithoutDetachingEntities();
			}else{
				// These must be set before returning true, because the callers copy them into the
				// stored account row.
				GlobalParams.cydalin_sn = response.getString("cydalin_sn");
				GlobalParams.login_token = response.getString("login_token");
				GlobalParams.isLogin = true;
				// The listener may get onLoginSuccess here and still get onLoginFailure later if
				// the base info request fails.
				if (listener != null) {
					listener.onLoginSuccess(responseString);
				}
				getUserBaseInfo(listener);
				return true;
			}
		} else {
			if (listener != null) {
				listener.onLoginFailure(msg);
			}
		}
		return false;
	}
	/**
	 * 获取用户基本信息
	 */
	public void getUserBaseInfo() {
		getUserBaseInfo(null);
	}
	public void getUserBaseInfo(final LoginListener listener){
		String cydalin_sn = "";
		String fields = "cydalin_sn,picture,firstname,is_guide";
		// A ret "0" reply passes the sn, first name, picture and guide flag to
		// HttpClientApplication.afterLogin; any other ret, or a failed request, reaches
		// onLoginFailure. The no-argument overload sends the same request without a listener.
		AccountTask.userShow(mAppContext, cydalin_sn,fields,
				new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "getUserBaseInfo onSuccess:"
								+ responseString);
						String msg = response.getString("msg");
						String ret = response.getString("ret");
						if ("0".equals(ret)) {
							String cydalin_sn = response.getString("cydalin_sn");
							String account_firstname = response.getString("firstname");
							String account_picture = response.getString("picture");							
							Boolean account_is_guide = response.getBoolean("is_guide");
							HttpClientApplication.afterLogin(
									cydalin_sn,
									account_firstname,
									account_picture,
									account_is_guide);
							if (listener != null) {
								listener.onGetBaseInfoOk(responseString);
							}
						}else{
							if (listener != null) {
								listener.onLoginFailure(msg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						Logger.e(TAG, "getUserBaseInfo onFailure:"+responseString);
						if (listener != null) {
							listener.onLoginFailure(responseString);
						}
					}
				});
	}

	/**
	 * 用户登陆前，先获取Client的`access_token`
	 */
	public void getAccessToken(final GetAsseccTokenListener tokenlistener){
		TokenTask.asyncAcquireToken(mAppContext,new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
						Logger.i(TAG, "getAccessToken onSuccess");
						// A null response sends no callback to tokenlistener; an empty token
						// reports failure and saves nothing.
						if(response!=null){
							String token = response.getString("access_token");
							if(!TextUtils.isEmpty(token)){
								// Saving the token lets later logins skip this request, since each
								// of them checks getAccessToken first.
								mAppContext.saveAccessToken(token);
								if(tokenlistener!=null){
									tokenlistener.onGetTokenSuccess(token);
								}
							}else{
								String msg = "获取授权失败";
								if(tokenlistener!=null){
									tokenlistener.onGetTokenFailure(msg);
								}
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse,String responseString) {
						Logger.i(TAG, "getAccessToken onFailure:"+ responseString);
						if(tokenlistener!=null){
							String msg = "登录失败";
							tokenlistener.onGetTokenFailure(msg);
						}
					}
				});

	}
	public static final int LOGIN_HELPER_TYPE_TRAVELLER = 1;
	public static final int LOGIN_HELPER_TYPE_GUIDE = 2;
	/**
	 * 同时登出公用
	 */
	public static void logout(final LogoutListener listener) {
		AccountTask.logout(mAppContext, new CommonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
						if ("0".equals(response.getString("ret"))) {
							mAppContext.afterLogout();
							//记住登出记录，不让自动登录
							QueryBuilder<AppAccount> qb = appAccountDao.queryBuilder();
							List<AppAccount> list = qb.where(AppAccountDao.Properties.Id.ge(0))
									.orderDesc(AppAccountDao.Properties.Id).limit(1).list();
							for(int i=0;i<list.size();i++){
								AppAccount item = list.get(i);
								item.setCustom_logout(1);
								appAccountDao.update(item); 
							}
							//清空cookie..
							ClientHttpUtil.clearCookie(mAppContext);
							if (listener != null) {
								listener.onLogoutSuccess();
							}
						} else {
							String msg = response.getString("msg");
							if (listener != null) {
								listener.onLogoutFailure(msg);
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						if (listener != null) {
							listener.onLogoutFailure("登出失败");
						}
					}
				});
	}
}
