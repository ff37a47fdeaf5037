/*
 * Plain serializable holder for a custom booking request: start date, trip count, places, content,
 * budget and two serial-number fields. Each field is reached only through its getter and setter
 * pair, with no validation or defaults.
 */
package cn.cydalin.client.expert.entity;

import java.io.Serializable;

/**
 * 自订预定发送数据类
 *
 */
public class SendBooking implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Named with a capital S, so setStartDate assigns it without `this.` because the parameter
	 * startDate differs in case.
	 */
	private String StartDate ;
	
	private String cydalin_sn;
	
	private String order_sn;
	
	private String tripNum;
	
	private String place;
	
	private String userPlace;

	public String getCydalin_sn() {
		return cydalin_sn;
	}

	public void setCydalin_sn(String cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	/**
	 * Declared among the accessors but still ordinary private fields; getContent and getBudget
	 * return null until they are set.
	 */
	private String content;
	private String budget;

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getTripNum() {
		return tripNum;
	}

	public void setTripNum(String tripNum) {
		this.tripNum = tripNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBudget() {
		return budget;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getUserPlace() {
		return userPlace;
	}

	public void setUserPlace(String userPlace) {
		this.userPlace = userPlace;
	}
	
	

}
