/*
 * Carries a shared location as three strings and packs them, under the Position type name, into
 * the delimited JSON form that BusinessUtils reads back. The numeric getters parse the stored text
 * again on every call.
 */
package cn.cydalin.client.business;

import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

/**
 * 位置消息
 */
public class PositionMsg extends BaseBusiness {

	
	public String lat;
	public String lng; //经度
	public String address;
	
	/**
	 * 获取纬度，如果解析错误返回0
	 * @return
	 */
	public double getLat() {
		double latD = 0L;
		try {
			// A null or non-numeric lat throws inside parseDouble and is caught, so "31.2" gives
			// 31.2 while "abc" or null gives 0.
			latD = Double.parseDouble(lat); 
		} catch (Exception e) {
			Logger.e(TAG, "getLat ex:"+ e.toString());
		} 
		return latD;
	}
 
	/**
	 * 获取经度，如果解析错误返回0
	 * @return
	 */
	public double getLng() {
		double lngD = 0L;
		try {
			lngD = Double.parseDouble(lng); 
		} catch (Exception e) {
			Logger.e(TAG, "getLng ex:"+ e.toString());
		} 
		return  lngD;
	}
	
	public String getAddress() {
		return address;
	}
	
 
	public void setAddress(String address) {
		this.address = address;
	}
 
	public void setLat(String lat) {
		this.lat = lat;
	}
	
    public void setLng(String lng) {
		this.lng = lng;
	}
	
	@Override
	public String packagingMsgContent() {
		JSONObject jobj = new JSONObject();
		// The keys match the public field names, so parsing the body back into PositionMsg refills
		// lat, lng and address.
		jobj.put(BusinessType.businessType, getBusinessType());
		jobj.put("lat", lat);
		jobj.put("lng", lng); 
		jobj.put("address", address);
		String contentBody = jobj.toString();
        contentBody = BusinessType.MESSAGE_JSON_PREFIX + contentBody + BusinessType.MESSAGE_JSON_SUFFIX;
        Logger.i(TAG, "packagingMsgContent:"+ contentBody);
        return contentBody;
       
	}

	 
	 
	@Override
    public String getBusinessType() {
		return BusinessType.TYPE_Positon;
	}
       
 
}
