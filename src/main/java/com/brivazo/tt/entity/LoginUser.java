/*
 * Copies the id, nickname and avatar url from the contact the server returns with a successful
 * login into final fields, so later changes to that ContactEntity are not seen.
 */
package com.brivazo.tt.entity;

import com.brivazo.tt.imlib.proto.ContactEntity;

/**
 * The user logged in over IM: id is the platform user_id.
 */
public class LoginUser {
	private final String userId;
	private final String nickName;
	private final String avatarUrl;

	public LoginUser(ContactEntity info) {
		this.userId = info.id;
		this.nickName = info.nickName;
		this.avatarUrl = info.avatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
