/*
 * Comment record with its author's details. Comments compare by numeric id, and the author's
 * review score parses to a float that falls back to 0.
 */
package cn.cydalin.client.common.entity;

import com.cydalin.client.common.util.Logger;

import java.io.Serializable;

public class Product_Comment implements Serializable,Comparable<Product_Comment>{

	private static final long serialVersionUID = 1L;
	public static class UserDetail implements Serializable{
		public String first_name;
		public String last_name;
		public String email;
		public String cydalin_sn;
		public String profile_pic;
		public String review_score;
		public float getScore(){
			float score=0;
			try {
				score = Float.parseFloat(review_score);
			} catch (Exception e) {}
			return score;
		}
	}
	
	public UserDetail user_detail;
	public String id;
	public String product_id;
	public String comment_content;
	public String create_time;
	
	/**
	 * Parses both ids as longs and logs them, so ids "12" and "7" compare as 1. A null or
	 * non-numeric id on either side is caught, and the pair then counts as equal.
	 */
	@Override
	public int compareTo(Product_Comment another) {
		int result = 0;
		try {
			long otherId = Long.parseLong(another.id);
			long myId = Long.parseLong(id);
			Logger.i("compareTo", "myId:"+myId);
			Logger.i("compareTo", "otherId:"+otherId);
			result = Long.compare(myId, otherId);
		} catch (Exception e) {}
		return result;
	}

}
