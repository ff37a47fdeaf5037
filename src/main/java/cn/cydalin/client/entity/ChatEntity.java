/*
 * Chat message record holding message, chat and user ids, type, read marker and creation time as
 * text, plus a nested SendUser profile of the sender. SendUser turns its basic_verified text into
 * a boolean and logs the raw value on each check.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;

import com.cydalin.client.common.util.Logger;

public class ChatEntity{
	
	private int id;
	private String chat_id;
	private String receive_user_id;
	private String send_user_id;
	private String content;
	/**
	 * Kept as raw text; this class does not interpret message types.
	 */
	private String msg_type;
	/**
	 * The read marker is text, not a boolean, and nothing here converts it.
	 */
	private String readed;
	private String created;
	/**
	 * Sender profile, held apart from send_user_id, which stores the sender's id on its own.
	 */
	private SendUser send_user;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getChat_id() {
		return chat_id;
	}
	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}
	public String getReceive_user_id() {
		return receive_user_id;
	}
	public void setReceive_user_id(String receive_user_id) {
		this.receive_user_id = receive_user_id;
	}
	public String getSend_user_id() {
		return send_user_id;
	}
	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getReaded() {
		return readed;
	}
	public void setReaded(String readed) {
		this.readed = readed;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public SendUser getSend_user() {
		return send_user;
	}
	public void setSend_user(SendUser send_user) {
		this.send_user = send_user;
	}
	
	
	public boolean isToMsg(){
		boolean isToMsg = false;
		send_user.getCydalin_sn();
		return isToMsg;
	}
	
	
	
	/**
	 * Static nested, so it can be built without a ChatEntity. It holds the sender's serial number,
	 * name, picture, and guide and verification markers as text.
	 */
	public static class SendUser{
		private static final String TAG = "SendUser"; 
		private String cydalin_sn;
		private String first_name;
		private String profile_pic;
		/**
		 * Text marker kept as received; no boolean helper reads it.
		 */
		private String is_guide;
		private String basic_verified;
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
		public String getIs_guide() {
			return is_guide;
		}
		public void setIs_guide(String is_guide) {
			this.is_guide = is_guide;
		}
		public String getProfile_pic() {
			return profile_pic;
		}
		public void setProfile_pic(String profile_pic) {
			this.profile_pic = profile_pic;
		}
		public String getBasic_verified() {
			return basic_verified;
		}
		public void setBasic_verified(String basic_verified) {
			this.basic_verified = basic_verified;
		}
		
		/**
		 * True only for non-empty text other than "0" and "false". The equals checks handle null
		 * without error and are case-sensitive, so "1" or "FALSE" count as verified.
		 */
		public boolean isBaseVerified(){
			Logger.i(TAG, "basic_verified:"+basic_verified);
			return !"0".equals(basic_verified)&&!"false".equals(basic_verified)&&!TextUtils.isEmpty(basic_verified);
		}
		
		
	}

}
