/*
 * Turns place records, parsed with fastjson, into CityInfo objects and builds pipe-joined
 * lowercase keys from their names or labels. parseJson2Array picks the parser from the first
 * character of the data text: '[' goes to parseJsonArray, and '{' goes to parseJsonMap, which
 * drops the keys and turns each value into one CityInfo. getFormatLabels and formatLabels join the
 * three labels as they are, while getFormatParams skips empty parts.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityInfo {
	String formatted_address;
	String location;
	String country;
	String adm_area;
	String locality;
	
	
	
	
	public String getLocality_label() {
		return locality_label;
	}
	public void setLocality_label(String locality_label) {
		this.locality_label = locality_label;
	}
	public String getAdm_area_label() {
		return adm_area_label;
	}
	public void setAdm_area_label(String adm_area_label) {
		this.adm_area_label = adm_area_label;
	}
	public String getCountry_label() {
		return country_label;
	}
	public void setCountry_label(String country_label) {
		this.country_label = country_label;
	}
	String locality_label;
	String adm_area_label;
	String country_label;
	
	public String getAddressJson() {
		return addressJson;
	}
	public void setAddressJson(String addressJson) {
		this.addressJson = addressJson;
	}
	public void setCityLabel(String label){
		cityLabel=label;
	}
	public String getCityLabel() {
		return cityLabel;
	}
	String addressJson;
	String cityLabel;
	public String getLocality() {
		return locality;
	}
	public void setLocality(String locality) {
		this.locality = locality;
	}
	public String getAdm_area() {
		return adm_area;
	}
	public void setAdm_area(String adm_area) {
		this.adm_area = adm_area;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getFormatted_address() {
		return formatted_address;
	}
	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
	static final String TAG="CityInfo";
	
	/**
	 * Any parse exception is logged and null is returned, so callers must handle a null list as
	 * well as an empty one.
	 */
	public static List<CityInfo> parseJsonArray(String arrayJson){
		List<CityInfo> list =null;
		try{
			 list=JSON.parseArray(arrayJson, CityInfo.class);
			
			if(list!=null){
				Log.i(TAG, "parseArray size:"+list.size());
			}
			else{
				Log.i(TAG, "parseArray null:");
			}
		}catch(Exception ex){
			Log.e(TAG, "parse Json Ex:"+ex.toString());
		}
		return list;
	}
	public static List<CityInfo> parseJsonMap(String arrayJson){
		List<CityInfo> list =null;
		try {
			// The list is created before parsing, so a failure partway keeps the items already
			// added; a null value makes toString throw, which is caught and ends the loop.
			list=new ArrayList<CityInfo>();
			JSONObject dataMapObj=JSON.parseObject(arrayJson);
			Set<Map.Entry<String, Object>> entrySet = dataMapObj.entrySet();
			
			Iterator<Map.Entry<String, Object>> iter = entrySet.iterator();
			while(iter.hasNext()){
				Map.Entry<String, Object> entry=iter.next();
				CityInfo item=new CityInfo();
				// Each value is turned back into text and parsed again as a single CityInfo; the
				// entry's key is not kept.
				String itemJsStr=entry.getValue().toString();
				Log.i(TAG, "itemJsStr:"+itemJsStr);
				item=JSON.parseObject(itemJsStr,CityInfo.class);
				list.add(item);
			}
		
		} catch (Exception e) {
			Log.e(TAG, "parse Json Ex:"+e.toString());
		}
		
		return list;
	}
	public static List<CityInfo> parseJson2Array(JSONObject jsonObj){
		List<CityInfo> list=null;
		
		// A response without a data key gives null here and startsWith then throws; text starting
		// with anything but '[' or '{' yields null.
		String dataStr = jsonObj.getString("data");
		if(dataStr.startsWith("[")){
			list=parseJsonArray(dataStr);
		}
		else if(dataStr.startsWith("{")){
			list=parseJsonMap(dataStr);
		}
		return list;
	}
	/***
	 * 同parseJson2Array(JSONObject jsonObj)，参数为数据字符串
	 * @param jsArrStr
	 * @return
	 */
	public static List<CityInfo> parseJson2Array(String jsArrStr){
		List<CityInfo> list=null;
				
		if(jsArrStr.startsWith("[")){
			list=parseJsonArray(jsArrStr);
		}
		else if(jsArrStr.startsWith("{")){
			list=parseJsonMap(jsArrStr);
		}
		return list;
	}
	
	public String getFormatLabels(){//[]|[]|[]
		// Null labels are joined as the text "null", so a missing adm_area_label gives e.g.
		// "paris|null|france".
		String result=this.locality_label+"|"+this.adm_area_label+"|"+this.country_label;
		return result.toLowerCase();
	}
	public String getFormatParams(){//locality|adm_area|country
		String result="";
		if(!TextUtils.isEmpty(this.locality)){
			result=this.locality;
		}
		if(!TextUtils.isEmpty(this.adm_area)){
			result+="|"+this.adm_area;
		}
		
		if(!TextUtils.isEmpty(this.country)){
			result+="|"+this.country;
		}
		// Only an empty locality can leave a pipe at the front, so at most one needs stripping:
		// locality empty, adm_area "CA", country "US" builds "|CA|US", then "CA|US", returned as
		// "ca|us".
		if(result.startsWith("|")){
			result=result.substring(1);
		}
		if(TextUtils.isEmpty(result)){
			result="";
		}else{
			result=result.toLowerCase();
		}
		
		return result;
	}
	/**
	 * Same joining and lowercasing as getFormatLabels, for labels not held in an instance.
	 */
	public static String formatLabels(String locality_label,String adm_area_label,String country_label)
	{
		String result=locality_label+"|"+adm_area_label+"|"+country_label;
		return result.toLowerCase();
	}
}
