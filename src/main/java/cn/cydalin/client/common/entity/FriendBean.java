/*
 * Holds one friend or friend-request entry with address and profile fields. Its name and number
 * getters fall back from one field to another when the first is empty, and compareTo reports every
 * pair as equal.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

public class FriendBean implements Comparable<FriendBean> {

	public String requestId;
	public String id;
    public String status;
    public String dest_user_id;
	public String content;
	public String full_name;
	public String friend_name;
	/**
	 * Read only by getCydalin_sn as its fallback; it has no accessor of its own.
	 */
	public String friend_cydalin_sn;
	
	public String cydalin_sn;
	public String locality;
	public String adm_area;
	public String country;
	public String profile_pic;
	
	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public void setStatus(String status) {
		this.status = status;
	}



	public String getRequestId() {
		return requestId;
	}



	public String getStatus() {
		return status;
	}

	
	
	


	public String getDest_user_id() {
		return dest_user_id;
	}



	public void setDest_user_id(String dest_user_id) {
		this.dest_user_id = dest_user_id;
	}



	/**
	 * Returns full_name unless it is null or empty, then friend_name, which may itself be null.
	 */
	public String getFirstname() {
		return TextUtils.isEmpty(full_name)?friend_name:full_name;
	}



	public String getContent() {
		return content;
	}



	/**
	 * Falls back to friend_cydalin_sn when cydalin_sn is empty, so clearing it with the setter
	 * exposes the other value.
	 */
	public String getCydalin_sn() {
		return TextUtils.isEmpty(cydalin_sn)?friend_cydalin_sn:cydalin_sn;
	}



	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}



	public String getLocality() {
		return locality;
	}



	public void setLocality(String locality) {
		this.locality = locality;
	}



	public String getAdm_area() {
		return adm_area;
	}



	public void setAdm_area(String adm_area) {
		this.adm_area = adm_area;
	}



	public String getCountry() {
		return country;
	}



	public void setCountry(String country) {
		this.country = country;
	}



	public String getProfile_pic() {
		return profile_pic;
	}



	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}



	@Override
	public int compareTo(FriendBean another) {
		// Every pair compares equal, so a stable sort such as Collections.sort leaves the list in
		// its existing order.
		return 0;
	}

}
