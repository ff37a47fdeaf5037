/*
 * Wraps PreferencesUtils to store three values under fixed keys: the selected city name, the
 * expert's login details as one string, and a flag for the custom-travel first-run prompt. Each
 * getter reads the key its setter writes, so the key strings in each pair must stay identical.
 */
package cn.cydalin.client.expert.config;

import android.content.Context;

import com.cydalin.client.common.util.PreferencesUtils;

public class UserCacheConfig {

	/**
	 * 缓存选中的城市名称
	 * 
	 * @param context
	 */
	public static void saveSelectedCityName(Context context, String cityname) {
		PreferencesUtils.putString(context, "selectCityName", cityname);
	}

	/**
	 * 获取选中的城市名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getSelectedCityName(Context context) {
		return PreferencesUtils.getString(context, "selectCityName", "");
	}
	
    /**
     * 关闭 定制诉求 启动提示窗口
     * @param context
     */
    public static void setNotFisrtCustomTravel(Context context) {
        PreferencesUtils.putBoolean(context, "isFirstCustomTravel", true);
    }
  
    /**
     * 定制诉求第一次启动需要提示，ture已经提示过
     * @param context
     * @return
     */
    public static boolean isFisrtCustomTravel(Context context) {
        // Returns the negation of the stored flag. Once setNotFisrtCustomTravel has stored true,
        // this returns false, so the prompt shows only until that call.
        return !PreferencesUtils.getBoolean(context, "isFirstCustomTravel");
    }
	
   

	/**
	 * 缓存登录用户信息
	 * 
	 * @param context
	 */
	public static void cacheLoginUserInfo(Context context,String expertDetailInfo) {
		PreferencesUtils.putString(context, "expertDetailInfo", expertDetailInfo);
	}
	
	/**
	 * 获取登录用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginUserCacheInfo(Context context) {
		return PreferencesUtils.getString(context, "expertDetailInfo", "");
	}
}
