/*
 * Serializable record of three strings for one order line: a name, a number and a payment time.
 * Values come in through the three-argument constructor or the setters and are returned unchanged,
 * with no parsing or checks. Any format is therefore whatever the caller supplied.
 */
package cn.cydalin.client.expert.entity;

import java.io.Serializable;

public class TravelOrderNamesModel implements Serializable {
	private static final long serialVersionUID = -1211089465354629823L;
	private String travel_order_detail_name ;
	private String travel_order_detail_num;
	private String travel_order_detail_payment_time;
	
	public TravelOrderNamesModel() {
		super();
	}
	/**
	 * Argument order is name, number, payment time. All three are strings, so swapping two
	 * arguments still compiles without error.
	 */
	public TravelOrderNamesModel(String travel_order_detail_name,
			String travel_order_detail_num,
			String travel_order_detail_payment_time) {
		super();
		this.travel_order_detail_name = travel_order_detail_name;
		this.travel_order_detail_num = travel_order_detail_num;
		this.travel_order_detail_payment_time = travel_order_detail_payment_time;
	}
	public String getTravel_order_detail_name() {
		return travel_order_detail_name;
	}
	public void setTravel_order_detail_name(String travel_order_detail_name) {
		this.travel_order_detail_name = travel_order_detail_name;
	}
	public String getTravel_order_detail_num() {
		return travel_order_detail_num;
	}
	public void setTravel_order_detail_num(String travel_order_detail_num) {
		this.travel_order_detail_num = travel_order_detail_num;
	}
	public String getTravel_order_detail_payment_time() {
		return travel_order_detail_payment_time;
	}
	public void setTravel_order_detail_payment_time(
			String travel_order_detail_payment_time) {
		this.travel_order_detail_payment_time = travel_order_detail_payment_time;
	}
	
}
