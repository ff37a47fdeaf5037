package com.cydalin.client.listener;

/**
 * 登出回调接口
 */
public interface LogoutListener {

	// 登出成功回调接口
	void onLogoutSuccess();

	// 登出失败回调接口
	void onLogoutFailure(String error);

}
