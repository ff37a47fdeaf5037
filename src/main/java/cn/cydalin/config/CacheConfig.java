/*
 * Saves and reads the user's chosen city as string preferences through PreferencesUtils: its name,
 * address JSON, latitude and longitude. It does the same for a chat login id. Each save method is
 * paired with a getter on the same key. Getters fall back to an empty string when nothing was
 * saved, except the chat login id, which falls back to null.
 */
package cn.cydalin.config;

import android.content.Context;

import com.cydalin.client.common.util.PreferencesUtils;

/**
 * 类说明 全局缓存值处理公共类
 *
 */
public class CacheConfig {

	/**保存用户选择切换的城市*/
	public static void saveSelectedCityName(Context context,String cityname){
		// The key string is what links each save to its getter; changing it on one side only makes
		// the getter return its default.
		PreferencesUtils.putString(context, "selectCityName", cityname);
	}
	
	/**获取用户选择切换的城市*/
	public static String getSelectedCityName(Context context){
		return PreferencesUtils.getString(context, "selectCityName", "");
	}
	
	/**保存用户选择切换的城市JSON 字符串*/
	public static void saveSelectedCityAddressJson(Context context,String addressJson){
		PreferencesUtils.putString(context, "addressJson", addressJson);
	}
	
	/**获取用户选择切换的城市JSON*/
	public static String getSelectedCityAddressJson(Context context){
		return PreferencesUtils.getString(context, "addressJson", "");
	}
	
	/**保存用户选择切换的城市-纬度*/
	public static void saveSelectedCityLat(Context context,String latitude){
		// Coordinates are kept as text, so callers must parse them, and an unsaved value reads
		// back as an empty string.
		PreferencesUtils.putString(context, "selectCityLatitude", latitude);
	}
	
	/**获取用户选择切换的城市-纬度*/
	public static String getSelectedCityLat(Context context){
		return PreferencesUtils.getString(context, "selectCityLatitude", "");
	}
	
	/**保存用户选择切换的城市-经度*/
	public static void saveSelectedCityLon(Context context,String longitude){
		PreferencesUtils.putString(context, "selectCityLongitude", longitude);
	}
	
	/**获取用户选择切换的城市-经度*/
	public static String getSelectedCityLon(Context context){
		return PreferencesUtils.getString(context, "selectCityLongitude", "");
	}
	
	
   /** 保存聊天登录 id */
	 public static void saveChatLiginId(Context context,String id){
	    PreferencesUtils.putString(context, "currentLoginId", id);
	 }
	
	 public static  String getChatLoginId(Context context){
		return  PreferencesUtils.getString(context,"currentLoginId",null);
		}
 
}
