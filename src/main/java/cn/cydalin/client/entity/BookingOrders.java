/*
 * Serializable list entry for a booking: its id, booking type, order, counterpart profile and
 * eight action-button flags, all set through setters. Entries sort in ascending id order through
 * compareTo, and isAllButtonFalse reports when no action is enabled.
 */
package cn.cydalin.client.entity;

import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.common.entity.UserInfo;

import java.io.Serializable;

public class BookingOrders implements Serializable,Comparable<BookingOrders> {
	
	private static final long serialVersionUID = 1L;

	private int id ;
	
	/**
	 * Stored as a plain int; this class gives its values no meaning.
	 */
	private int booking_type;
	
	private Order order;
	
	/**
	 * Flags default to false and change only through their setters, since unlike
	 * BookingOrderDetail there is no setButtons here.
	 */
	private boolean btn_cancle;
	
	private boolean btn_pay;
	
	private boolean btn_confirm;
	
	private boolean btn_complain;
	
	private boolean btn_review;
	
	private boolean btn_accept;
	
	private boolean btn_decline;
	
	private boolean btn_edit;
	
	private UserInfo userInfo;
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public int getBooking_type() {
		return booking_type;
	}

	public void setBooking_type(int booking_type) {
		this.booking_type = booking_type;
	}

	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	
	public boolean isBtn_cancle() {
		return btn_cancle;
	}

	public void setBtn_cancle(boolean btn_cancle) {
		this.btn_cancle = btn_cancle;
	}

	public boolean isBtn_pay() {
		return btn_pay;
	}

	public void setBtn_pay(boolean btn_pay) {
		this.btn_pay = btn_pay;
	}

	public boolean isBtn_confirm() {
		return btn_confirm;
	}

	public void setBtn_confirm(boolean btn_confirm) {
		this.btn_confirm = btn_confirm;
	}

	public boolean isBtn_complain() {
		return btn_complain;
	}

	public void setBtn_complain(boolean btn_complain) {
		this.btn_complain = btn_complain;
	}

	public boolean isBtn_review() {
		return btn_review;
	}

	public void setBtn_review(boolean btn_review) {
		this.btn_review = btn_review;
	}

	public boolean isBtn_accept() {
		return btn_accept;
	}

	public void setBtn_accept(boolean btn_accept) {
		this.btn_accept = btn_accept;
	}

	public boolean isBtn_decline() {
		return btn_decline;
	}

	public void setBtn_decline(boolean btn_decline) {
		this.btn_decline = btn_decline;
	}

	public boolean isBtn_edit() {
		return btn_edit;
	}

	public void setBtn_edit(boolean btn_edit) {
		this.btn_edit = btn_edit;
	}
	
	/**
	 * True only when all eight flags are off. Returns a boxed Boolean.
	 */
	public Boolean isAllButtonFalse(){
		return !btn_cancle&&!btn_pay&&!btn_confirm&&!btn_complain&&!btn_review&&!btn_accept&&!btn_decline&&!btn_edit;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the difference of the ids, so ids 5 and 9 give -4 and entries sort ascending. If
	 * another is null, the caught exception skips both assignments and the result is 0, so the
	 * pair counts as equal.
	 */
	@Override
	public int compareTo(BookingOrders another) {
		int otherId = 0;//传进对象的id
		int myId = 0;
		try {
			otherId = another.getId();
			myId = this.id;
		} catch (Exception e) {
		}
		return myId - otherId;
	}
	

}
