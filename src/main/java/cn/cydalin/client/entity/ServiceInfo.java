/*
 * Describes a service a user offers: price, host extras, a negotiation flag, a cancel rule,
 * promotion words, currency, a serving area and a schedule, most of them as raw strings. Two
 * fields hold JSON text that is parsed only on demand: getCityInfo turns range into a CityInfo,
 * and isServiceDate checks time_data for a given key. toString prints most fields but leaves out
 * the promotion, cancel-rule and currency fields.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;

import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.UserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

import java.util.List;

public class ServiceInfo {
	private static final String TAG = "ServiceInfo";
	private Long id;
	private String price;
	private String person ;
	private String category_selected ;
	
	private String host_bed;
	private String host_car;
	private String host_ticket;
	private String host_camera;
	
	private String price_negotiable;//是否可议价 true,false
	private String live_years ;

	private String range;//city json string
	
	private String time_type;//时间类型
	private String time_data;//具体时间
	
	private UserInfo  profile;
	
	private String promotion_words;
	private String cancel_rule;
	private String currency;
	private String promotion_words_selected;
	
	/**
	 * Only the exact value "flexible" counts as not strict; null, empty or any other value,
	 * including a different letter case, is treated as strict.
	 */
	public boolean isCancelStrict() {
		return !"flexible".equals(cancel_rule);
	}

	public static final String TIME_MONDAY ="monday";//	周一
	public static final String TIME_TUESDAY ="tuesday";//周二
	public static final String TIME_WEDNESDAY ="wednesday";//	周三
	public static final String TIME_THURSDAY ="thursday";//	周四
	public static final String TIME_FRIDAY ="friday";//	周五
	public static final String TIME_SATURDAY ="saturday";//周六
	public static final String TIME_SUNDAY ="sunday";//	周日
	
	public String getCancel_rule() {
		return cancel_rule;
	}

	public void setCancel_rule(String cancel_rule) {
		this.cancel_rule = cancel_rule;
	}

	public String getPromotion_words_selected() {
		return promotion_words_selected;
	}

	public void setPromotion_words_selected(String promotion_words_selected) {
		this.promotion_words_selected = promotion_words_selected;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Returns true only when time_data parses as a JSON object whose value under the key is
	 * non-empty. For example, {"monday":"9-18"} gives true for "monday" and false for "tuesday".
	 * Empty time_data, invalid JSON and a missing key all give false; parse errors are logged, not
	 * thrown.
	 */
	public boolean isServiceDate(String key) {
		Logger.e(TAG, "isServiceDate:"+time_data+"  key:"+key);
		boolean isServiceDate = false ;
		if(!TextUtils.isEmpty(time_data)){
			try {
				JSONObject jsonObject = JSON.parseObject(time_data);
				String data = jsonObject.getString(key);
				if(!TextUtils.isEmpty(data)){
					isServiceDate = true;
				}
			} catch (Exception e) {
				Logger.e(TAG, "isServiceDate parseJs Ex:"+e.toString());
			}
		}
		return isServiceDate;
	}

	public UserInfo getProfile() {
		return profile;
	}

	public void setProfile(UserInfo profile) {
		this.profile = profile;
	}

	public ServiceInfo() {
	}
	public String getPromotion_words() {
		return promotion_words;
	}
	public void setPromotion_words(String promotion_words) {
		this.promotion_words = promotion_words;
	}
	public ServiceInfo(Long id) {
        this.id = id;
    }
    
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getCategory_selected() {
		return category_selected;
	}
	public void setCategory_selected(String category_selected) {
		this.category_selected = category_selected;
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

	public String getPrice_negotiable() {
		return price_negotiable;
	}

	public void setPrice_negotiable(String price_negotiable) {
		this.price_negotiable = price_negotiable;
	}

	public String getLive_years() {
		return live_years;
	}

	public void setLive_years(String live_years) {
		this.live_years = live_years;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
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
	 
	/**
	 * Range is first read as a list through CityInfo.parseJson2Array, and the first entry is
	 * taken. Empty range returns null at once.
	 */
	public  CityInfo getCityInfo(){
		CityInfo cityInfo = null ;
		try {
			if(TextUtils.isEmpty(range)){
				return null;
			}else {
				Logger.i(TAG, "getCityInfo:"+range);
				List<CityInfo> list = CityInfo.parseJson2Array(range);
				if(list!=null&&list.size()>0){
					cityInfo = list.get(0);
				} 
			}  
		} catch (Exception ex) {
			Logger.e(TAG, "getCityInfo Ex:"+ex.toString());
		}
		// This fallback also runs after the list parse throws, because the first catch does not
		// return. Range is then retried as a single CityInfo object, and any error from this parse
		// is dropped silently, leaving null.
		try {
			if(cityInfo==null){
				try {
					 cityInfo  = JSON.parseObject(range, CityInfo.class);
				} catch (Exception e) {
				}
			}  
		} catch (Exception ex) {
			Logger.e(TAG, "getCityInfo Ex:"+ex.toString());
		}
		return cityInfo;
	}

	@Override
	public String toString() {
		return "ServiceInfo [id=" + id + ", price=" + price + ", person="
				+ person + ", category_selected=" + category_selected
				+ ", host_bed=" + host_bed + ", host_car=" + host_car
				+ ", host_ticket=" + host_ticket + ", host_camera="
				+ host_camera + ", price_negotiable=" + price_negotiable
				+ ", live_years=" + live_years + ", range=" + range
				+ ", time_type=" + time_type + ", time_data=" + time_data
				+ ", profile=" + profile + "]";
	}

}
