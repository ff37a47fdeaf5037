/*
 * Serializable pair of strings for one travel order entry, the set-off date and a result text.
 * They are filled either through the two-argument constructor or the setters.
 */
package cn.cydalin.client.expert.entity;

import java.io.Serializable;

public class TravelOrderContentModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -3449704559228371267L;
	
	private String travel_detail_setoff_date;  // 出发时间
	private String travel_order_detail_content;  // 执行结果
	
	/**
	 * Leaves both fields null until the setters run.
	 */
	public TravelOrderContentModel() {
		super();
	}
	public TravelOrderContentModel(String travel_detail_setoff_date,
			String travel_order_detail_content) {
		super();
		this.travel_detail_setoff_date = travel_detail_setoff_date;
		this.travel_order_detail_content = travel_order_detail_content;
	}
	public String getTravel_detail_setoff_date() {
		return travel_detail_setoff_date;
	}
	public void setTravel_detail_setoff_date(String travel_detail_setoff_date) {
		this.travel_detail_setoff_date = travel_detail_setoff_date;
	}
	public String getTravel_order_detail_content() {
		return travel_order_detail_content;
	}
	public void setTravel_order_detail_content(String travel_order_detail_content) {
		this.travel_order_detail_content = travel_order_detail_content;
	}
	
	
	
	
}
