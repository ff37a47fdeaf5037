/*
 * Reports whether the device has an active network that is available, by asking the system
 * ConnectivityManager for its active network info.
 */
package com.cydalin.client.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	/**
	 * 当前是否有可用网络
	 */
	public static boolean hasNetwork(Context context){
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo=	con.getActiveNetworkInfo();
		if(workinfo==null||!workinfo.isAvailable())
			return false;
		return true;
	}
}
