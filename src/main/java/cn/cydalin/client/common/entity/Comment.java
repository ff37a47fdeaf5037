/*
 * Holds one review as received from the server, with its rating, text, reply and reviewer details,
 * mostly as raw strings. Typed readers convert on demand: getRate parses the rating,
 * isBasic_verified reads a flag string, and compareTo orders reviews by their numeric id. Several
 * accessors are second names for the same fields, so both names read and write one value.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

import com.cydalin.client.common.util.Logger;

import java.io.Serializable;

public class Comment implements Serializable,Comparable<Comment> {
	private static final long serialVersionUID = 1L;
	private static final String TAG="Comment";
	public String order_id;
	public String user_id;
	public String guide_id;
	public String rate;
	public String comment;
	public String create_time;
	public String reply;
	public String order_versions;
	public String reply_time;
	public String first_name;
	public String cydalin_sn;
	public String person;
	public String duration;
	public UserInfo profile_info;
	public String profile_pic;
	public String profile_pic_timestamp;
	public String profile_pic_timestamp_new;
	public String basic_verified;
	public String full_name;
	public String id;
	
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getGuide_id() {
		return guide_id;
	}
	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}
	/**
	 * Returns 0.0f when rate is null or not a number, logging the whole object; "4.5" gives 4.5f.
	 * Because the fallback is 0, a missing rating cannot be told apart from a real zero by the
	 * return value alone.
	 */
	public float getRate() {
		float result=0.0f;
		Logger.i(TAG, "getRate :"+rate);
		try {
			result=Float.parseFloat(rate);
		} catch (Exception e) {
			Logger.e(TAG, "getRate Ex:"+this.toString());
		}
		return result;
	}
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getOrder_versions() {
		return order_versions;
	}
	public void setOrder_versions(String order_versions) {
		this.order_versions = order_versions;
	}
	public String getReply_time() {
		return reply_time;
	}
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getCydalin_sn() {
		return cydalin_sn;
	}
	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}
	
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public UserInfo getProfile_info() {
		return profile_info;
	}
	public void setProfile_info(UserInfo profile_info) {
		this.profile_info = profile_info;
	}
	public String getProfile_pic() {
		return profile_pic;
	}
	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}
	public String getProfile_pic_timestamp() {
		return profile_pic_timestamp;
	}
	public void setProfile_pic_timestamp(String profile_pic_timestamp) {
		this.profile_pic_timestamp = profile_pic_timestamp;
	}
	public String getProfile_pic_timestamp_new() {
		return profile_pic_timestamp_new;
	}
	public void setProfile_pic_timestamp_new(String profile_pic_timestamp_new) {
		this.profile_pic_timestamp_new = profile_pic_timestamp_new;
	}
	/**
	 * True for any non-empty text except exactly "0" or "false"; the check is case-sensitive, so
	 * "1", "true" and "False" all count as verified.
	 */
	public boolean isBasic_verified() {
		return !TextUtils.isEmpty(basic_verified)&&!"0".equals(basic_verified)&&!"false".equals(basic_verified);
	}
	
	
	
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Username, content and sn are other names for first_name, comment and cydalin_sn; setting
	 * one changes the other.
	 */
	public String getUsername() {
		return first_name;
	}
	public String getContent() {
		return comment;
	}
	public void setContent(String content) {
		this.comment = content;
	}
	
	public void setSn(String sn) {
		this.cydalin_sn = sn;
	}
	
	public String getSn() {
		return cydalin_sn;
	}
	
	public void setUsername(String username) {
		this.first_name = username;
	}
	@Override
	public int compareTo(Comment another) {
		int result=0;
		try {
			long anotherId = Long.parseLong(another.id);
			long selfId = Long.parseLong(this.id);
			result=Long.compare(selfId, anotherId);
		} catch (Exception e) {
		}
		return result;
	}
}
