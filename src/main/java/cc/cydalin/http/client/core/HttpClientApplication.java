/*
 * An Application that subclasses complete. On start it publishes itself and its context through
 * static getters, creates the HTTP client and the image loader, and then starts the subclass's IM
 * service. Login state lives in the static GlobalParams fields, not in this object. The access
 * token is kept only in memory here and is lost when the process ends.
 */
package cc.cydalin.http.client.core;

import android.app.Application;
import android.content.Context;

import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.util.ImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Application base of the clients: holds the app context, the client access token and the login
 * state shared with the HTTP layer.
 */
public abstract class HttpClientApplication extends Application {
	public static final int LOGIN_TYPE_NORMAL = 0;
	public static final int LOGIN_TYPE_KICK_OUT = 1;

	private static HttpClientApplication instance;
	protected static Context mContext;
	// client access token, null until fetched (TokenTask)
	protected String access_token;

	public static HttpClientApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initClient and the rest so that anything they call can already use getContext
		// and getInstance.
		mContext = getApplicationContext();
		instance = this;
		ClientHttpUtil.initClient(mContext);
		// the screens load covers and avatars with the shared image loader
		ImageLoader.getInstance().init(ImageHelper.configImageLoader(mContext));
		startIMService();
	}

	public String getAccessToken() {
		return access_token;
	}

	public void saveAccessToken(String token) {
		access_token = token;
	}

	public static void afterLogin(String cydalin_sn, String firstname,
			String picture, Boolean is_guide) {
		GlobalParams.cydalin_sn = cydalin_sn;
		GlobalParams.account_firstname = firstname;
		GlobalParams.account_picture = picture;
		GlobalParams.account_is_guide = is_guide;
		GlobalParams.isLogin = true;
	}

	/**
	 * Only the flag is cleared; the account fields written by afterLogin keep their old values
	 * until the next login.
	 */
	public void afterLogout() {
		GlobalParams.isLogin = false;
	}

	protected abstract void startIMService();

	public abstract void showLogin(int type);

	public abstract Boolean isDebug();

	public abstract String getAppCurrency();

	public abstract String getAppLanguage();

	public boolean isExpertClient() {
		return false;
	}
}
