package com.brivazo.tt.entity;

import com.brivazo.tt.imlib.proto.ContactEntity;

/**
 * The user logged in over IM: id is the platform user_id, name the sn.
 */
public class LoginUser {
	private final String userId;
	private final String name;
	private final String nickName;
	private final String avatarUrl;

	public LoginUser(ContactEntity info) {
		this.userId = info.id;
		this.name = info.name;
		this.nickName = info.nickName;
		this.avatarUrl = info.avatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
