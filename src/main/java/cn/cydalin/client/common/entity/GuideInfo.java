/*
 * Holds one guide's profile as loosely typed strings, mostly filled through plain setters, and
 * derives typed views from them on demand. Numeric and flag getters parse their string field on
 * each call and fall back to 0.0 or false when the text is missing or unreadable. The schedule in
 * time_data and the service area in service_range_json stay as raw JSON text. They are parsed with
 * fastjson only when isServiceDate or getCityInfo is called, and nothing parsed is cached between
 * calls.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID, so instances can go through Java serialization;
 * adding, removing or retyping fields changes the serialized form that readers must match.
 */
public class GuideInfo implements Serializable{

	private static final String TAG = "GuideInfo";

	private int id;

	private int user_id;

	private String level;

	private String service_range;

	private String price;

	private String price_negotiable;

	private String price_tips;

	private String person_allowed;

	private String currency;

	private String cancel_rule;

	private String reply_rate;

	private String reply_time;

	private String live_years;

	private String super_guide;

	private String create_time;

	private String time_type;

	private String time_data;

	private String time_update;

	private String trip_category;

	private String promotion_words;

	private String first_name;

	private String host_car;

	private String host_bed;

	private String host_ticket;

	private String host_camera;

	private String status;

	private String guide_integrity;

	private String score_level;

	private String basic_verified;

	private String review_score;

	private String service_range_json;

	private String rule;
	private static final long serialVersionUID = 1L;


	/**
	 * Parses review_score on every call. Null, empty or non-numeric text hits the swallowed
	 * exception and yields 0.0, while "4.5" yields 4.5f.
	 */
	public float getReview_scoreFloat() {
		float level=0.0f;
        try{
        	level=Float.parseFloat(this.review_score);
        }catch(Exception e){
        }
        return level;
	}

	public void setReview_score(String review_score) {
		this.review_score = review_score;
	}

	public String getLevel() {
		return level;
	}

	/**
	 * Parses level the same way as getReview_scoreFloat, returning 0.0 when the text is absent or
	 * not a number.
	 */
	public float getLevelFloat(int starSize) {
		float level=0.0f;
        try{
        	level=Float.parseFloat(this.level);
        }catch(Exception e){
        }
        return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getService_range_json() {
		return service_range_json;
	}

	public void setService_range_json(String service_range_json) {
		this.service_range_json = service_range_json;
	}

	public String getService_range() {
		return service_range;
	}

	public void setService_range(String service_range) {
		this.service_range = service_range;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_rate() {
		return reply_rate;
	}

	public void setReply_rate(String reply_rate) {
		this.reply_rate = reply_rate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLive_years() {
		return live_years;
	}

	public void setLive_years(String live_years) {
		this.live_years = live_years;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getPrice_tips() {
		return price_tips;
	}

	public void setPrice_tips(String price_tips) {
		this.price_tips = price_tips;
	}

	public String getPrice_negotiable() {
		return price_negotiable;
	}

	public void setPrice_negotiable(String price_negotiable) {
		this.price_negotiable = price_negotiable;
	}

	public String getPerson_allowed() {
		return person_allowed;
	}

	public void setPerson_allowed(String person_allowed) {
		this.person_allowed = person_allowed;
	}

	/**
	 * Only the exact lowercase text "flexible" counts as lenient; null, "Flexible" or any other
	 * value reports strict.
	 */
	public boolean isCancel_ruleStrict() {
		return !"flexible".equals(cancel_rule);
	}

	public void setCancel_rule(String cancel_rule) {
		this.cancel_rule = cancel_rule;
	}

	public String getSuper_guide() {
		return super_guide;
	}

	public void setSuper_guide(String super_guide) {
		this.super_guide = super_guide;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTime_type() {
		return time_type;
	}

	public void setTime_type(String time_type) {
		this.time_type = time_type;
	}

	public String getTime_data() {
		return time_data;
	}

	public void setTime_data(String time_data) {
		this.time_data = time_data;
	}

	public String getTime_update() {
		return time_update;
	}

	public void setTime_update(String time_update) {
		this.time_update = time_update;
	}

	public String getTrip_category() {
		return trip_category;
	}

	public void setTrip_category(String trip_category) {
		this.trip_category = trip_category;
	}

	public String getPromotion_words() {
		return promotion_words;
	}

	public void setPromotion_words(String promotion_words) {
		this.promotion_words = promotion_words;
	}


	public String getHost_bed() {
		return host_bed;
	}

	public void setHost_bed(String host_bed) {
		this.host_bed = host_bed;
	}

	public String getHost_car() {
		return host_car;
	}

	public void setHost_car(String host_car) {
		this.host_car = host_car;
	}

	public String getHost_ticket() {
		return host_ticket;
	}

	public void setHost_ticket(String host_ticket) {
		this.host_ticket = host_ticket;
	}

	public String getHost_camera() {
		return host_camera;
	}

	public void setHost_camera(String host_camera) {
		this.host_camera = host_camera;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGuide_integrity() {
		return guide_integrity;
	}

	public void setGuide_integrity(String guide_integrity) {
		this.guide_integrity = guide_integrity;
	}

	public String getScore_level() {
		return score_level;
	}

	public void setScore_level(String score_level) {
		this.score_level = score_level;
	}

	/**
	 * Treats the guide as unverified when the field is null, empty, "0" or "false"; any other
	 * text, such as "1" or "true", counts as verified.
	 */
	public boolean isBasic_verified() {
		return !("0".equals(basic_verified) || "false".equals(basic_verified)||TextUtils.isEmpty(basic_verified));
	}

	public void setBasic_verified(String basic_verified) {
		this.basic_verified = basic_verified;
	}

	public String getReview_score() {
		return review_score;
	}

	/**
	 * Reads time_data as a JSON object and reports whether the given key maps to a non-empty
	 * string. With time_data {"k":"x"}, key "k" gives true and a missing key gives false.
	 */
	public boolean isServiceDate(String key) {
		boolean isService=false;
		// With no schedule text there is no service day, so the parse is not attempted.
		if(TextUtils.isEmpty(time_data)){
			return isService;
		}
		try {
			JSONObject timeData = JSON.parseObject(time_data);
			String dayValue = timeData.getString(key);
			isService = !TextUtils.isEmpty(dayValue);
		} catch (Exception e) {
			// Malformed JSON, or a value that is not an object, is logged and leaves the answer
			// false rather than failing the caller.
			Logger.e(TAG, "isServiceDate parseJs Ex:" + e.toString());
		}
		return isService;
	}

	
	/**
	 * 解析service_range_json得到城市信息
	 */
	public CityInfo getCityInfo() {
		// First tries service_range_json as a JSON array via CityInfo.parseJson2Array and keeps
		// only its first entry; empty text returns null straight away.
		CityInfo cityInfo=null;
		try {
			if(TextUtils.isEmpty(service_range_json)){
				return null;
			}
			Logger.i(TAG, "getCityInfo:"+service_range_json);
			List<CityInfo> cityInfos=CityInfo.parseJson2Array(service_range_json);
			if(null!=cityInfos&&cityInfos.size()>0){
				cityInfo=cityInfos.get(0);
			}
		} catch (Exception e) {
			Logger.e(TAG, "getCityInfo Ex:"+e.toString());
		}
		// When the array parse threw or gave no entries, the same text is read as a single JSON
		// object. This second parse sits outside the try, so an exception here reaches the caller.
		if(null==cityInfo){
			cityInfo = JSON.parseObject(service_range_json, CityInfo.class);
		}
		return cityInfo;
	}
	

}
