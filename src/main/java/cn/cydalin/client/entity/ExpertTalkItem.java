/*
 * Models one talk post with its text, counters, location parts, tags, images and author, and
 * builds lists of these from server JSON with fastjson. parseJson2Array reads the response's
 * "data" field and picks a parser from its first character: an array goes to parseJsonArray, and
 * an object whose values are posts goes to parseJsonMap. Display helpers join the tags, pick the
 * first image and format the location through CityInfo. Instances order by numeric id, as
 * CommentDetails does.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;
import android.util.Log;

import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.UserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpertTalkItem implements Serializable ,Comparable<ExpertTalkItem>{
	public static final String TAG = "ExpertTalkItem";
	
	/**
	 * 语言达人详情，评论列表的每条评论项的内容
	 * */
	private boolean startAnim = false;
	private static final long serialVersionUID = 1L;
	private String id;
	private String create_time;
	private String  suitable_people_num;//人数 气泡
	private String suggest_duration;//时长 气泡 
	private String suitable_group;// 性别 ,气泡 
	private String suitable_season ;// 季节 气泡
	private String txt_people_num;//人数 气泡
	private String txt_suggest_duration;//时长 气泡 
	private String txt_suitable_group;// 性别 ,气泡 
	private String txt_suitable_season ;// 季节 气泡
	private String title;
	private String content;
	private String appraisal_count;// 点赞的个数
	private String comment_count;// 评论的个数
	/**
	 * The raw string is kept as received; getAppraisal_status turns it into a boolean.
	 */
	private String appraisal_status;// 是否点赞 0:否 1:是 显示点赞时 加个布尔值属性
	private String country,adm_area,locality;// -- 4段 ,数据 city info
	private ArrayList<String> tags;//-- 4段 标签
	private ArrayList<String> images;// -- 2级联动 
	private UserInfo user_info;//-- 2级联动 用户信息
	private boolean comment_status;//评论本地存储状态 : 有:true ; 无 : false
	private boolean verified;
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isStartAnim() {
		return startAnim;
	}

	public String getSuitable_people_num() {
		return suitable_people_num;
	}

	public void setSuitable_people_num(String suitable_people_num) {
		this.suitable_people_num = suitable_people_num;
	}

	public String getSuitable_group() {
		return suitable_group;
	}

	public void setSuitable_group(String suitable_group) {
		this.suitable_group = suitable_group;
	}

	public String getSuitable_season() {
		return suitable_season;
	}

	public void setSuitable_season(String suitable_season) {
		this.suitable_season = suitable_season;
	}

	public String getSuggest_duration() {
		return suggest_duration;
	}

	public void setSuggest_duration(String suggest_duration) {
		this.suggest_duration = suggest_duration;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAdm_area() {
		return adm_area;
	}

	public void setAdm_area(String adm_area) {
		this.adm_area = adm_area;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public ArrayList<String> getImages() {
		return images;
	}
	public String formatLabels(){
		// Passes locality, adm_area and country to CityInfo.formatLabels in that order.
		String result = CityInfo.formatLabels(locality,adm_area,country);
		return result;
	}
	public String getFirstImageUrl(){
		// Returns an empty string rather than null when there are no images, so callers can use
		// the result directly.
		if(images!=null&&images.size()>0){
			return images.get(0);
		}else{
			return "";
		}
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getTxt_people_num() {
		return txt_people_num;
	}

	public void setTxt_people_num(String txt_people_num) {
		this.txt_people_num = txt_people_num;
	}

	public String getTxt_suitable_group() {
		return txt_suitable_group;
	}

	public void setTxt_suitable_group(String txt_suitable_group) {
		this.txt_suitable_group = txt_suitable_group;
	}

	public String getTxt_suitable_season() {
		return txt_suitable_season;
	}

	public void setTxt_suitable_season(String txt_suitable_season) {
		this.txt_suitable_season = txt_suitable_season;
	}

	public String getTxt_suggest_duration() {
		return txt_suggest_duration;
	}

	public void setTxt_suggest_duration(String txt_suggest_duration) {
		this.txt_suggest_duration = txt_suggest_duration;
	}

	public void setStartAnim(boolean startAnim) {
		this.startAnim = startAnim;
	}

	public boolean isComment_status() {
		return comment_status;
	}

	public void setComment_status(boolean comment_status) {
		this.comment_status = comment_status;
	}

	/**
	 * Null, empty, "0" and "false" give false; any other value, such as "1" or "true", gives true.
	 */
	public boolean getAppraisal_status() {
		if("false".equals(appraisal_status)||"0".equals(appraisal_status)
				||TextUtils.isEmpty(appraisal_status)){
			return false ;
		}
		return true;
	}

	public void setAppraisal_status(String appraisal_status) {
		this.appraisal_status = appraisal_status;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


	public String getAppraisal_count() {
		return appraisal_count;
	}

	public void setAppraisal_count(String appraisal_count) {
		this.appraisal_count = appraisal_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	 
	/**
	 * Each tag is appended with a trailing "/" and the last separator is then cut off, so
	 * ["a","b"] builds "a/b/" and returns "a/b". A null or empty tag list returns "".
	 */
	public String getTagsString(){
		String tgString  = "";
		if(tags!=null&&tags.size()>0){
			for (String t:tags){
				tgString += t +"/";
			}
			if(tgString.length()>0){
				tgString = tgString.substring(0, tgString.length()-1);
			}
			return tgString;
		}
		return tgString;
	}
	
	/**
	 * Returns null, not an empty list, when fastjson yields null or throws; the exception is only
	 * logged.
	 */
	public static List<ExpertTalkItem> parseJsonArray(String arrayJson){
		List<ExpertTalkItem> list = null;
		try {
			list = JSON.parseArray(arrayJson, ExpertTalkItem.class);
			if(list!=null){
				Log.i(TAG,"parseArray size:"+list.size());
			}else {
				Log.i(TAG,"parseArray null:");
			}
		} catch (Exception ex) {
			 Log.e(TAG,"parse Json Ex:"+ex.toString());
		}
		return list;
	}
	/**
	 * The object's keys are ignored, and each value's string form is parsed as one post. The list
	 * is created before any parsing, so the result is never null; if parsing fails partway, it
	 * holds only the items parsed before the error.
	 */
	public static List<ExpertTalkItem> parseJsonMap(String arrayJson){
		List<ExpertTalkItem> list = null;
		try {
			list = new ArrayList<ExpertTalkItem>();
			Set<Map.Entry<String, Object>> entrySet = JSON.parseObject(arrayJson).entrySet();
			Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				ExpertTalkItem item = new ExpertTalkItem();
				String itemJsStr = entry.getValue().toString();
				Log.i(TAG, "itemJsStr:" +itemJsStr);
				item = JSON.parseObject(itemJsStr, ExpertTalkItem.class);
				list.add(item);
			}
		} catch (Exception ex) {
			 Log.e(TAG,"parse Json Ex:"+ex.toString());
		}
		return list;
	}
	
	
	/**
	 * The "data" field must be present, because arrayJson is dereferenced without a null check.
	 * Data that starts with neither "[" nor "{", including data with leading whitespace, leaves
	 * the result null.
	 */
	public static List<ExpertTalkItem> parseJson2Array(String json){
		JSONObject object = JSON.parseObject(json);
		String arrayJson = object.getString("data");
		List<ExpertTalkItem> list = null;
		boolean isArrayFormat = arrayJson.startsWith("[");
		boolean isObjectFormat = arrayJson.startsWith("{");
		if(isArrayFormat){//for data:[]
			list = parseJsonArray(arrayJson);
		}else if(isObjectFormat){//for data:{}
			list  = parseJsonMap(arrayJson);
		}
		return list;
	}

	/**
	 * jsonObj must be non-null; the "experience" field is read as a string and parsed as one post.
	 */
	public static ExpertTalkItem paseExperienceDetailJs2Talk(JSONObject jsonObj){
		String experienceJs = jsonObj.getString("experience");
		ExpertTalkItem talkItem = JSON.parseObject(experienceJs, ExpertTalkItem.class);
		return talkItem;
	}

	/**
	 * An id that is null or not numeric makes the comparison 0, so such items count as equal to
	 * any other item.
	 */
	@Override
	public int compareTo(ExpertTalkItem another) {
		int result = 0;
		try {
			long otherId = Long.parseLong(another.getId());
			long myId = Long.parseLong(this.getId());
			result = Long.compare(myId, otherId);
		} catch (Exception e) {
		}
		return result;
	}
}
