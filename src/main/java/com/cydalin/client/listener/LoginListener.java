package com.cydalin.client.listener;

/**
 * 登录回调接口
 */
public interface LoginListener {

	// 登录成功回调接口
	void onLoginSuccess(String  result);

	// 登录失败回调接口
	void onLoginFailure(String error);

	// 获取用户基础信息成功回调接口
	void onGetBaseInfoOk(String  result);
	
}
