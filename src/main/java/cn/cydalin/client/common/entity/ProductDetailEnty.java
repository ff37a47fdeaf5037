/*
 * Holds one product's detail in three nested serializable types: the owner's UserInfo, the main
 * Detail record, and an array of Node entries. How a Node's content string is read depends on its
 * type: it is either used as plain text or parsed as a JSON object with fastjson to pull out its
 * title and content keys. The score and node readers catch parse errors and return a default
 * instead of throwing.
 */
package cn.cydalin.client.common.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ProductDetailEnty implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * One extension entry, whose type decides how getContent and getTitle read its content string.
	 */
	public static class Node implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public static final String TYPE_1 = "1";
		public static final String TYPE_2 = "2";
		/**
		 * Neither getter has a branch for this value, so a type-3 node reads as an empty title and
		 * content, the same as an unknown or null type.
		 */
		public static final String TYPE_3 = "3";
		
		public String type;
		
		public String content;
		
		public String[] img_list;
		
		/**
		 * Kept as its own string and not computed from img_list, so the two can disagree.
		 */
		public String img_count;
		
		public String getType() {
			return type;
		}
		
		/**
		 * Type 1 returns content unchanged. Type 2 parses content as a JSON object and returns its
		 * "content" key, so {"title":"A","content":"B"} gives B. Any other type gives an empty
		 * string. A parse failure, including null content, is caught and the method returns null.
		 */
		public String getContent() {
			String result=null;
			try {
				if(TYPE_1.equals(type)){
					result = content;
				}else if(TYPE_2.equals(type)){
					result = JSON.parseObject(content).getString("content");
				}else{
					result="";
				}
			} catch (Exception e) {}
			return result;
		}
		
		/**
		 * Works like getContent but reads the "title" key for type 2. A type-1 node returns the
		 * same raw text as both its title and its content.
		 */
		public String getTitle(){
			String result=null;
			try {
				if(TYPE_1.equals(type)){
					result = content;
				}else if(TYPE_2.equals(type)){
					result = JSON.parseObject(content).getString("title");
				}else{
					result="";
				}
			} catch (Exception e) {}
			return result;
		}

		public String[] getImg_list() {
			return img_list;
		}

		public String getImg_count() {
			return img_count;
		}

	}

	public static class UserInfo implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public String review_score;
		public String cydalin_sn;
		public String profile_pic;
		public String first_name;
		
		/**
		 * Parses review_score, so "4.5" gives 4.5. Null or non-numeric text is caught and gives 0.
		 */
		public float getScore(){
			float result=0;
			try {
				result = Float.parseFloat(review_score);
			} catch (Exception e) {}
			return result;
		}
	}

	/**
	 * Plain string record of the product's main fields, with accessors that do no conversion, so
	 * numeric values such as price and days stay text.
	 */
	public static class Detail implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String user_id;
		public String cover_img;
		public String days;
		public String people_num_most;
		public String title;
		public String trip_introduce;
		public String price;
		public String people_num_least;
		public String set_time;
		public String set_place;
		public String cost_explan;
		public String travel_ready;
		public String reminder;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getCover_img() {
			return cover_img;
		}
		public void setCover_img(String cover_img) {
			this.cover_img = cover_img;
		}
		public String getDays() {
			return days;
		}
		public void setDays(String days) {
			this.days = days;
		}
		public String getPeople_num_least() {
			return people_num_least;
		}
		public void setPeople_num_least(String people_num_least) {
			this.people_num_least = people_num_least;
		}
		public String getPeople_num_most() {
			return people_num_most;
		}
		public void setPeople_num_most(String people_num_most) {
			this.people_num_most = people_num_most;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getTrip_introduce() {
			return trip_introduce;
		}
		public void setTrip_introduce(String trip_introduce) {
			this.trip_introduce = trip_introduce;
		}
		
		public String getSet_time() {
			return set_time;
		}
		public void setSet_time(String set_time) {
			this.set_time = set_time;
		}
		public String getSet_place() {
			return set_place;
		}
		public void setSet_place(String set_place) {
			this.set_place = set_place;
		}
		public String getCost_explan() {
			return cost_explan;
		}
		public void setCost_explan(String cost_explan) {
			this.cost_explan = cost_explan;
		}
		public String getTravel_ready() {
			return travel_ready;
		}
		public void setTravel_ready(String travel_ready) {
			this.travel_ready = travel_ready;
		}
		public String getReminder() {
			return reminder;
		}
		public void setReminder(String reminder) {
			this.reminder = reminder;
		}
		
	}
	
	public UserInfo user_detail;
	
	public Detail content;
	
	public Node[] ext;

	public String product_id;

	public Node[] getExt() {
		return ext;
	}

	/**
	 * Returns the Detail record held in the content field, not a Node's content text.
	 */
	public Detail getContentDatail() {
		return content;
	}

}
