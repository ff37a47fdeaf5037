package com.cydalin.client.listener;

/**
 * 获取 access token 回调接口
 */
public interface GetAsseccTokenListener {

	// 获取成功回调接口
	void onGetTokenSuccess(String accessToken);

	// 获取失败回调接口
	void onGetTokenFailure(String errorMsg);

}
