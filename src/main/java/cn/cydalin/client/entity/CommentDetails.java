/*
 * A serializable comment record holding an id, a creation time string, the comment text and the
 * author's UserInfo, all set through plain accessors. Sorting a list of these orders them by
 * numeric id.
 */
package cn.cydalin.client.entity;

import cn.cydalin.client.common.entity.UserInfo;

import java.io.Serializable;

public class CommentDetails implements Serializable ,Comparable<CommentDetails>{
	private static final long serialVersionUID = 1L;
	public static String  DEFAULT_KEY_CREATE_TIME="create_time";
	public static String  DEFAULT_KEY_FIRST_NAME="first_name";
	public static String  DEFAULT_KEY_CONTENT="comment_content";
	public static String  DEFAULT_PROFILE_PIC="profile_pic";
	public static String  DEFAULT_KEY_VERIFIED="verified";

	private String id;
	private String create_time;
	private String comment_content;
	private UserInfo user_detail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public UserInfo getUser_detail() {
		return user_detail;
	}

	public void setUser_detail(UserInfo user_detail) {
		this.user_detail = user_detail;
	}

	@Override
	public int compareTo(CommentDetails another) {
		// The result stays 0 when either id is null or not a number, because Long.parseLong throws
		// and the exception is swallowed. For example, ids "9" and "10" compare as 9 against 10,
		// giving a negative result, where string order would put "10" first.
		int result = 0;
		try {
			long otherId = Long.parseLong(another.getId());
			long myId = Long.parseLong(this.getId());
			result = Long.compare(myId, otherId);
		} catch (Exception e) {
		}
		return result;
	}

}
