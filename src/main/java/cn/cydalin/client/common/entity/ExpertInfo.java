/*
 * Holds an expert profile (guide details, user, product, latest review and counters) as read from
 * a server response, with string fields turned into ints or booleans on demand. The int getters
 * return 0 for missing or non-numeric text. isOffLineVerify and isExperter treat null, empty, "0"
 * and "false" as false, while isFocused accepts only "true". parseJson builds a new instance from
 * a response object, and parseComment fills the comment field of an existing one from a response's
 * reviews.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.JsonListParser;
import com.cydalin.client.common.util.Logger;

import java.io.Serializable;
import java.util.List;

/***
 * 专家信息
 */
public class ExpertInfo implements Serializable {

	public static final long serialVersionUID = 8532409548447558522L;
	public static final String TAG="ExpertInfo";
	public GuideInfo guide_info;
	public UserInfo user;
	public Product tourism_product;
	public String tourism_product_total;
	public String review_total;
	public Comment comment;
	
	public int cydalin_sn;   //推游号
	
	public String verified_count;   //认证总数数
	public String focused;           //是否关注
	public String guide_id_verified;   //是否已人工认证
	public String offline_id_verifid; //是否已线下认证
	public String guide_category_str;
	//是否是专家
	public String is_guide;
	
	public String getVerified_count() {
		return verified_count;
	}

	/**
	 * Unlike the other count getters this one prints a stack trace on bad input before returning
	 * 0; "12" gives 12.
	 */
	public int getVerifiedCountInteger() {
		int result=0;
		try {
			result=Integer.parseInt(verified_count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public Product getTourism_product() {
		return tourism_product;
	}

	public int getTourism_product_total() {
		Logger.i(TAG, "getTourism_product_total:"+tourism_product_total);
		int result=0;
		try {
			result=Integer.parseInt(tourism_product_total);
		} catch (Exception e) {
		}
		return result;
	}

	public void setTourism_product_total(String tourism_product_total) {
		this.tourism_product_total = tourism_product_total;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	/**
	 * Returns 0 for a null or non-numeric review_total, with nothing logged.
	 */
	public int getReview_total() {
		int result=0;
		try {
			result=Integer.parseInt(review_total);
		} catch (Exception e) {
		}
		return result;
	}

	

	public String getGuide_id_verified() {
		return guide_id_verified;
	}

	public void setGuide_id_verified(String guide_id_verified) {
		this.guide_id_verified = guide_id_verified;
	}

	public String getOffline_id_verifid() {
		return offline_id_verifid;
	}
	
	

	public boolean isOffLineVerify(){
		// Case-sensitive, so "False" or "1" count as verified offline.
		return !TextUtils.isEmpty(offline_id_verifid)&&!"0".equals(offline_id_verifid)&&!"false".equals(offline_id_verifid);
	}
	
	public void setOffline_id_verifid(String offline_id_verifid) {
		this.offline_id_verifid = offline_id_verifid;
	}

	public String getFocused() {
		return focused;
	}

	public void setFocused(String focused) {
		this.focused = focused;
	}
	
	/**
	 * Only the exact text "true" counts; "1" or "TRUE" read as not focused.
	 */
	public boolean isFocused(){
		return "true".equals(this.focused);
	}
	/***
	 * 反转关注状态
	 */
	public void chageFocuseStat (){
		// Anything that is not exactly "true", including null, becomes "true", so a flag stored as
		// "1" flips to "true" rather than to "false".
		if(isFocused()){
			this.focused="false";
		}
		else {
			this.focused="true";
		}
	}
	
	/**
	 * Null, empty, "0" and "false" mean not an expert; any other text, such as "1", means an
	 * expert.
	 */
	public boolean isExperter(){//false true null
		Log.i(TAG, "isExpert:"+is_guide);
		return !"0".equals(is_guide)&&!"false".equals(is_guide)&&!TextUtils.isEmpty(is_guide);
	}

	public GuideInfo getGuide_info() {
		return guide_info;
	}

	public void setGuide_info(GuideInfo guide_info) {
		this.guide_info = guide_info;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getGuide_category_str() {
		return guide_category_str;
	}

	public void setGuide_category_str(String guide_category_str) {
		this.guide_category_str = guide_category_str;
	}

	public int getCydalin_sn() {
		return cydalin_sn;
	}

	public void setCydalin_sn(int cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getIs_guide() {
		return is_guide;
	}

	public void setIs_guide(String is_guide) {
		this.is_guide = is_guide;
	}

	/**
	 * 解析评论信息
	 */
	public void parseComment(JSONObject response,String jsonResponse){
		String reviews=response.getString("reviews");
		Logger.i(TAG, "parseComment reviews:"+reviews);
		// An array keeps only its first review, and an empty array leaves comment unchanged; an
		// object is parsed directly; a missing reviews key or any other text also leaves comment
		// as it was.
		if(reviews!=null&&reviews.startsWith("[")){
			Logger.i(TAG, "parseComment [");
			JsonListParser<Comment> commentParser=new JsonListParser<Comment>();
			List<Comment> reviewList = commentParser.parseJson2Array(reviews,Comment.class);
			if(reviewList!=null&&reviewList.size()>0)
			   this.comment=reviewList.get(0);
		}
		else if(reviews!=null&&reviews.startsWith("{")){
			Logger.i(TAG, "parseComment {");
			Comment reviewsBean = JSON.parseObject(reviews, Comment.class);
			this.comment=reviewsBean;
			Logger.i(TAG, "parseComment {:"+reviewsBean);
		}
	}

	public void setVerified_count(String verified_count) {
		this.verified_count = verified_count;
	}
	
	/****
	 *过滤guide_info为false的数据
	 * @param jsonResponse
	 * @return
	 */
	public ExpertInfo parseJson(JSONObject response,String jsonResponse){
		// Returns a new object and leaves this one unchanged. When guide_info is the literal
		// "false", only user, is_guide, verified_count, focused and offline_id_verifid are filled
		// from response and the rest keep their defaults. Otherwise the whole jsonResponse text is
		// parsed instead of response.
		ExpertInfo result=null;
		// A missing guide_info key gives null, which differs from "false" and so takes the
		// full-parse branch.
		String guide_info=response.getString("guide_info");
		if("false".equals(guide_info)){//只解析user等字段：
			result = new ExpertInfo();
			String userObjStr = response.getString("user");
			UserInfo user = JSON.parseObject(userObjStr, UserInfo.class);
			
			//设置 是否是专家
			String is_guide = response.getString("is_guide");
			
			//设置认证的数量
			String verified_count = response.getString("verified_count");
			
			//设置是否关注
			String focused = response.getString("focused");
			
			//设置是否是线下认证
			String offline_id_verifid = response.getString("offline_id_verifid");
			
			result.setUser(user);
			result.setIs_guide(is_guide);
			result.setVerified_count(verified_count);
			result.setFocused(focused);
			result.setOffline_id_verifid(offline_id_verifid);
			
		}else{
			ExpertInfo expertInfo = JSON.parseObject(jsonResponse, ExpertInfo.class);
			return expertInfo;
		}
		return result;
	}
	
}
