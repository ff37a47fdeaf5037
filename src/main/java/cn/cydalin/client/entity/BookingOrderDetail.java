/*
 * Serializable view of one booking's detail: the order, trip dates, guide and traveller profiles,
 * and eight action-button flags. The flags are filled from a JSON object by setButtons or set one
 * at a time, and isAllButtonFalse reports when none is on. getUserInfo and foundGuideInfo both
 * treat the guide as the main party, and getUserInfo falls back to the traveller only when no
 * guide is set.
 */
package cn.cydalin.client.entity;

import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.common.entity.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

import java.io.Serializable;
import java.util.List;

public class BookingOrderDetail implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Log tag for the profile logging in foundGuideInfo.
	 */
	private static final String TAG = "BookingOrdersDetail";
	
	private UserInfo guide ;
	
	private UserInfo traveller;
	
	private List<TripDate> orderDetailDateList;
	
	private Order order;
	
	private int id ;
	
	private String times;
	
	/**
	 * Action flags start false and stay false until setButtons or a setter turns them on.
	 */
	private boolean btn_cancle;
	
	private boolean btn_pay;
	
	private boolean btn_confirm;
	
	private boolean btn_complain;
	
	private boolean btn_review;
	
	private boolean btn_accept;
	
	private boolean btn_decline;
	
	private boolean btn_edit;
	
	public UserInfo getGuide() {
		return guide;
	}
	
	public void setGuide(UserInfo guide) {
		this.guide = guide;
	}
	
	public UserInfo getTraveller() {
		return traveller;
	}
	
	public void setTraveller(UserInfo traveller) {
		this.traveller = traveller;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	
	public List<TripDate> getOrderDetailDateList() {
		return orderDetailDateList;
	}
	public void setOrderDetailDateList(List<TripDate> orderDetailDateList) {
		this.orderDetailDateList = orderDetailDateList;
	}
	
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Returns the guide when one is set, otherwise the traveller, which may also be null.
	 */
	public UserInfo getUserInfo() {
		return guide != null? guide: traveller;
	}
	/**
	 * Copies only the keys present in the object, so an absent key keeps the flag's current value.
	 * For example, {"btn_pay":true} turns on pay and leaves the other seven flags untouched. A
	 * null object changes nothing.
	 */
	public void setButtons(JSONObject btnsObj){
		if(btnsObj!=null){
			if(btnsObj.containsKey("btn_cancle")){
				btn_cancle = btnsObj.getBoolean("btn_cancle");
			}
			if(btnsObj.containsKey("btn_pay")){
				btn_pay = btnsObj.getBoolean("btn_pay");
			}
			if(btnsObj.containsKey("btn_confirm")){
				btn_confirm = btnsObj.getBoolean("btn_confirm");
			}
			if(btnsObj.containsKey("btn_complain")){
				btn_complain = btnsObj.getBoolean("btn_complain");
			}
			if(btnsObj.containsKey("btn_review")){
				btn_review = btnsObj.getBoolean("btn_review");
			}
			if(btnsObj.containsKey("btn_accept")){
				btn_accept = btnsObj.getBoolean("btn_accept");
			}
			if(btnsObj.containsKey("btn_decline")){
				btn_decline = btnsObj.getBoolean("btn_decline");
			}
			if(btnsObj.containsKey("btn_edit")){
				btn_edit = btnsObj.getBoolean("btn_edit");
			}
		}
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
	 * True only when all eight flags are off, as in a fresh object before setButtons. Returns a
	 * boxed Boolean.
	 */
	public Boolean isAllButtonFalse(){
		return !btn_cancle&&!btn_pay&&!btn_confirm&&!btn_complain&&!btn_review&&!btn_accept&&!btn_decline&&!btn_edit;
	}
	/**
	 * Logs both profiles, then reports only whether a guide is set; the traveller does not affect
	 * the result.
	 */
	public boolean foundGuideInfo(){
		Logger.i(TAG, "guide     :"+guide);
		Logger.i(TAG, "traveller :"+traveller);
		return guide!=null;
	}
	
	

}
