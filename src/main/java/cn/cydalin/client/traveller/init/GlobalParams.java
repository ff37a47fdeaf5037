/*
 * Holds process-wide mutable client state: the login flag, the user's serial and token, account
 * display fields, result codes and list-load types. It also has two helpers, one that builds a
 * push account name and one that hands out a DataPersistence. Every field is public, static and
 * non-final, so any code can read or overwrite it.
 */
package cn.cydalin.client.traveller.init;

import cn.cydalin.client.db.DataPersistence;

public class GlobalParams {
	public static String DB_NAME = "cydalin-db"; 
	
	public static int RESULT_SUCCESS = 0;
	public static int RESULT_FAILURE = -1;
	// listview onload的类型
	public static int LISTVIEW_FIRST = 0;
	public static int LISTVIEW_LOADMORE = 1;
	public static int LISTVIEW_REFRESH = 2;
	// 是否已登录
	public static boolean isLogin = false;
	
	//全局用户id
	public static String cydalin_sn = "";
	public static String login_token = "";

	//某些tagalong客户端使用的全局变量
	public static String account_firstname = ""; // 用户名
	public static String account_picture = ""; // 用户头像
	public static boolean account_is_guide = false;
	public static boolean account_is_kicked = false;
	public static boolean enablePush = true;
	
	// DataPersistence类型
	private static DataPersistence persistence = null;
	
	public static String getAppCurrencySymbol() {
		return "$";
	}
	
	/* 获取环境相关的信鸽账号 */
	public static String getXGAccount() {
		// The result is cydalin_sn, with a TEST_ or DEV_ prefix if a later branch matches. The
		// first comparison is between two identical strings, so cydalin_sn comes back unprefixed.
		String xg_account = null;
		if ("https://open.app.example".equals("https://open.app.example")) {
			xg_account = cydalin_sn;
		} else if ("https://open.app.example".equals("http://open-qa.app.example")) {
			xg_account = "TEST_" + cydalin_sn;
		} else if ("https://open.app.example".indexOf("dev.app.example") != -1) {
			xg_account = "DEV_" + cydalin_sn;
		}
		
		return xg_account;
	}
	
	public static DataPersistence getDataPersistence() {
		// While persistence is null, each call returns a new DataPersistence, and the new one is
		// not stored in the field.
		return (persistence == null ? new DataPersistence() : persistence);
	}
}
