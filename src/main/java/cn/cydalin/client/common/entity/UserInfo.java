/*
 * Holds a profile as public string fields filled by the JSON parser; the only logic is in the two
 * boolean readers, which treat missing values as false.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A user's public profile as the server returns it. language holds the spoken languages joined
 * by "|". Flags arrive as strings: gender is "male" for a man, and verified_mobile counts as
 * verified unless it is empty, "false" or "0".
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String user_id;
	public String cydalin_sn;
	public String first_name;
	public String profile_pic;
	public String introduce;
	public String work;
	public String language;
	public String age;
	public String gender;
	public String verified_mobile;

	public String getUser_id() {
		return user_id;
	}

	public String getCydalin_sn() {
		return cydalin_sn;
	}

	public String getFirst_name() {
		return first_name;
	}

	/** Same value as getFirst_name. */
	public String getFirstname() {
		return first_name;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getWork() {
		return work;
	}

	public String getLanguage() {
		return language;
	}

	public String getAge() {
		return age;
	}

	public boolean isMale() {
		// An exact, case-sensitive match: null, "" and "Male" all give false.
		return "male".equals(gender);
	}

	public boolean isMobileVerify() {
		// Examples: null, "", "false" and "0" give false; "1" and "true" give true.
		return !TextUtils.isEmpty(verified_mobile) && !"false".equals(verified_mobile)
				&& !"0".equals(verified_mobile);
	}
}
