/*
 * Serializable record of eight text fields describing one itinerary row, each with a getter and
 * setter. Every value, including the counts and the amount, is stored as text, so any arithmetic
 * or numeric sort needs parsing first. No accessor validates, converts or formats what it stores
 * or returns.
 */
package cn.cydalin.client.common.entity;

import java.io.Serializable;

/**
 * 行程管理
 * 
 */
public class TravelManagement implements Serializable {
	public static long serialVersionUID = 1L;
	/** 编号 **/
	public String tv_travel_management_no;
	/** 行程名 **/
	public String tv_travel_management_content;
	/** 金额 **/
	public String tv_travel_management_price;
	/** 阅读数 **/
	public String tv_travel_management_read_num;
	/** 评论数 **/
	public String tv_travel_management_appraisal_num;
	/** 行程状态 **/
	public String tv_travel_management_status;
	/** Sold数 **/
	public String tv_travel_management_sold_num;
	/** 日期 **/
	public String tv_travel_management_date;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static void setSerialversionuid(long serialversionuid) {
		TravelManagement.serialVersionUID = serialversionuid;
	}

	/**
	 * Returns the number as stored; because it is text, leading zeros or letters are kept.
	 */
	public String getTv_travel_management_no() {
		return tv_travel_management_no;
	}

	/**
	 * Stores the value as given, with no trimming, validation or null check.
	 */
	public void setTv_travel_management_no(String tv_travel_management_no) {
		this.tv_travel_management_no = tv_travel_management_no;
	}

	/**
	 * Status is free text, and this class defines no allowed values.
	 */
	public String getTv_travel_management_status() {
		return tv_travel_management_status;
	}

	public void setTv_travel_management_status(String tv_travel_management_status) {
		this.tv_travel_management_status = tv_travel_management_status;
	}

	public String getTv_travel_management_content() {
		return tv_travel_management_content;
	}

	public void setTv_travel_management_content(
			String tv_travel_management_content) {
		this.tv_travel_management_content = tv_travel_management_content;
	}

	/**
	 * Returns the amount as raw text, with no currency or number formatting.
	 */
	public String getTv_travel_management_price() {
		return tv_travel_management_price;
	}

	public void setTv_travel_management_price(String tv_travel_management_price) {
		this.tv_travel_management_price = tv_travel_management_price;
	}

	/**
	 * Counts are text, so an empty or non-numeric value passes through unchanged.
	 */
	public String getTv_travel_management_read_num() {
		return tv_travel_management_read_num;
	}

	public void setTv_travel_management_read_num(
			String tv_travel_management_read_num) {
		this.tv_travel_management_read_num = tv_travel_management_read_num;
	}

	public String getTv_travel_management_appraisal_num() {
		return tv_travel_management_appraisal_num;
	}

	public void setTv_travel_management_appraisal_num(
			String tv_travel_management_appraisal_num) {
		this.tv_travel_management_appraisal_num = tv_travel_management_appraisal_num;
	}

	public String getTv_travel_management_sold_num() {
		return tv_travel_management_sold_num;
	}

	public void setTv_travel_management_sold_num(
			String tv_travel_management_sold_num) {
		this.tv_travel_management_sold_num = tv_travel_management_sold_num;
	}

	/**
	 * The date is plain text; no format is parsed or enforced.
	 */
	public String getTv_travel_management_date() {
		return tv_travel_management_date;
	}

	public void setTv_travel_management_date(
			String tv_travel_management_date) {
		this.tv_travel_management_date = tv_travel_management_date;
	}
	
	

}
