/*
 * Declares read-only accessors for a user's picture URL, name, SN and verified flag.
 */
package com.cydalin.client.common.mode;

public interface IUserInfo
{
	String getUserHeardPicUrl();
	String getUsername();
	String getUserSN();
	boolean isVerified();

}
