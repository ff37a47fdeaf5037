/*
 * A serializable booking request that groups the chosen expert, booking dates, an order number, a
 * meeting place, a count, two lists of trip addresses and a separate trip address string. It holds
 * no logic. Setters store the given list references without copying, so the caller and this object
 * share the same lists.
 */
package cn.cydalin.client.entity;

import cn.cydalin.client.common.entity.ExpertInfo;

import java.io.Serializable;
import java.util.List;

public class SendBooking implements Serializable{
	private static final long serialVersionUID = 1L;
	private ExpertInfo expertInfo;
	private List<TripDate> bookingDate;
	private String order_sn;
	private String  meetAddress;
	/**
	 * The count is kept as a string, so any arithmetic needs the caller to parse it first.
	 */
	private String  count;
	private List<TripAddress> funList;
	private List<TripAddress> serviceList;
	/**
	 * This is a single string, separate from the TripAddress lists in funList and serviceList.
	 */
	private String tripAddress;
	public List<TripAddress> getFunList() {
		return funList;
	}
	public void setFunList(List<TripAddress> funList) {
		this.funList = funList;
	}
	public List<TripAddress> getServiceList() {
		return serviceList;
	}
	public void setServiceList(List<TripAddress> serviceList) {
		this.serviceList = serviceList;
	}
	public ExpertInfo getExpertInfo() {
		return expertInfo;
	}
	public void setExpertInfo(ExpertInfo expertInfo) {
		this.expertInfo = expertInfo;
	}
	public List<TripDate> getBookingDate() {
		return bookingDate;
	}
	public void setBookingDate(List<TripDate> bookingDate) {
		this.bookingDate = bookingDate;
	}
	public String getMeetAddress() {
		return meetAddress;
	}
	public void setMeetAddress(String meetAddress) {
		this.meetAddress = meetAddress;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTripAddress() {
		return tripAddress;
	}
	public void setTripAddress(String tripAddress) {
		this.tripAddress = tripAddress;
	}
	
	
	
	
	
}
