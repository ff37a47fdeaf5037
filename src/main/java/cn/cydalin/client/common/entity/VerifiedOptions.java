/*
 * Holds a user's verification flags as text and turns the offline and mobile flags into booleans
 * by one shared rule.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

public class VerifiedOptions {

	public String verified_twitter;
	public String verified_email;
	public String verified_mobile;
	public String verified_facebook;
	public String verified_sinaweibo;
	public String verified_qqconnect;
	public String offline_verified;
	public String offline_status;

	/**
	 * 线下认证
	 */
	public boolean isOffLineVerify() {
		// True only for non-empty text other than "false" and "0". The checks are case-sensitive,
		// so "1" and "FALSE" both count as verified.
		final String verifyFalse = "false";
		return !TextUtils.isEmpty(offline_verified) && !verifyFalse.equals(offline_verified)&&!"0".equals(offline_verified);
	}

	/**
	 * 手机认证
	 */
	public boolean isPhoneVerify() {
		final String verifyFalse = "false";
		return !TextUtils.isEmpty(verified_mobile) && !verifyFalse.equals(verified_mobile)&&!"0".equals(verified_mobile);
	}

}
