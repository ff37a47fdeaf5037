/*
 * Carries a route product message: five string fields, set through plain setters, are written as
 * JSON under the TourismRoute type name and wrapped in the BusinessType delimiters for sending.
 * The class declares its own serialVersionUID for Java serialization.
 */
package cn.cydalin.client.business;

import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

/**
 * 【旅游产品】 自由行
 * 
 */
public class TourismRouteMsg extends BaseBusiness {

	private static final long serialVersionUID = -7065802879676274559L;
	/**
	 * 自由行的产品 ID
	 */
	public String routineID;
	public String orderID; //可为空集
	public String buy_notes;
	public String content; //url  
	/**
	 * The price stays display text rather than a number, because the expected value includes
	 * wording and currency.
	 */
	public String price;// 格式 - 起价 $2000 人民币起
	
	/**
	 * 自由行的产品 ID
	 * @return
	 */
	public String getRoutineID() {
		return routineID;
	}
	
	/**
	 * 自由行的产品 ID
	 */
	public void setRoutineID(String routineID) {
		this.routineID = routineID;
	}

	/**
	 * 订单ID【用于导游确认订单】，若为空集，则无需确认
	 * @return
	 */
	public String getOrderID() {
		return orderID;
	}
	
	/**
	 *
	 * @param orderID - 订单ID【用于导游确认订单】，若为空集，则无需确认
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	
	public String getBuy_notes() {
		return buy_notes;
	}

	
	public void setBuy_notes(String buy_notes) {
		this.buy_notes = buy_notes;
	}

	/**
	 * 详情【url】
	 * @return
	 */
	public String getContent() {
		return content;
	}
	
	/**
	 * 详情【url】
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 价格[起价]
	 * @return
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * 价格[起价] -  格式 - 起价 $2000 人民币起
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	
	@Override
	public String packagingMsgContent() {
		JSONObject jobj = new JSONObject();
        // BusinessUtils reads businessType by key name, so the order of the puts does not matter,
        // and getBusinessTypeCode maps this body to CODE_TourismRoute, which is 7.
        jobj.put(BusinessType.businessType, getBusinessType());
        jobj.put("buy_notes", buy_notes);
        jobj.put("content", content); //url
        jobj.put("price", price);
        jobj.put("orderID", orderID);
        jobj.put("routineID", routineID);
        String contentBody = jobj.toString();
        contentBody = BusinessType.MESSAGE_JSON_PREFIX + contentBody + BusinessType.MESSAGE_JSON_SUFFIX;
        Logger.i(TAG, "packagingMsgContent:"+ contentBody);
        return contentBody;
		 
	}
 
	 
	 
	@Override
	public String getBusinessType() {
		return BusinessType.TYPE_TourismRoute;
	}
 
 
}
