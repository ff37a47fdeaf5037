/*
 * Sends experience requests: likes, comments, creating, publishing, disabling and removing
 * experiences, listing and reading them, picture upload and upload tokens. Each method builds new
 * RequestParams with fixed keys and calls the inherited request helper with a path, a method and
 * the caller's CommonResponseHandler. pictureUpload can report a failure to the handler itself
 * without sending anything, and getRecommendExperience calls onStart before requesting. No fields
 * are shared apart from the log tag.
 */
package cc.cydalin.http.client.engine;

import android.util.Log;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class ExperienceTask extends ClientHttpUtil{
	/**
	 * Log tag, used only by experienceCreate.
	 */
	private static final String TAG = "ExperienceTask";

	/**
	 * 赞(toggle 开合 状态)
	 * @param mContext
	 * @param id
	 * @param responseHandler
     */
	public static void appraisalToggle(HttpClientApplication mContext,
								   String id,
								   CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// Sends only the id; no on or off value is passed, so each call flips the current like
		// state on the endpoint's side.
		params.put("id", id);
		request(mContext,"/experience/appraisal_toggle", params, HttpMethod.POST, responseHandler);
	}

	public static void commentAdd(HttpClientApplication mContext,
								  String id,
								  String parent_id,
								  String content,
								  CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		// parent_id is put on every call, so a top-level comment still sends the key with whatever
		// value the caller gives.
		params.put("parent_id", parent_id);
		params.put("content", content);
		request(mContext,"/experience/comment_add", params, HttpMethod.POST, responseHandler);
	}

	public static void commentList(HttpClientApplication mContext,
								   String id,
								   String current_page,
								   String page_size,
								   CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		// Page number and size are passed as strings and always sent; nothing here checks their
		// range.
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		request(mContext,"/experience/comment_list", params, HttpMethod.GET, responseHandler);
	}

	public static void commentRemove(HttpClientApplication mContext,
				  								 String id, //局部主键id
								 	  CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(mContext,"/experience/comment_remove", params, HttpMethod.POST, responseHandler);
	}

	public static void experienceCreate(HttpClientApplication mContext,
												String title,
												String content,
												String pics,
												String people_num,
												String suitable_group,
												String suitable_season,
												String suggest_duration,
												String place,
												String tags,
												String experience_id,
												String talk_id,
			   									 String type,
							  					CommonResponseHandler responseHandler){
		// All twelve fields are put on every call, so a caller that has no value for one still
		// sends the key with whatever it passes.
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics);
		params.put("people_num", people_num);
		params.put("suitable_group", suitable_group);
		params.put("suitable_season", suitable_season);
		params.put("suggest_duration", suggest_duration);
		params.put("place", place);
		params.put("tags", tags);
		params.put("experience_id", experience_id);
		params.put("talk_id", talk_id);
		params.put("type", type);
		// This logs every field at info level on every call. It does not check isDebug as
		// ListDataResponseHandler does.
		Log.i(TAG, "experienceCreate params:"+params.toString());
		request(mContext,"/experience/create_experience", params, HttpMethod.POST, responseHandler);
	}

	public static void pictureUpload(HttpClientApplication mContext,
			   							  File picture,
			 					   CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		try {
			// If the file is not found, the handler gets the failure and no request is sent.
			params.put("file", picture, "application/octet-stream");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The failure goes to the handler with status 0 and null headers and body, so failure
			// code cannot rely on those for this case.
			responseHandler.sendFailureMessage(0, null, null, e);
			return;
		}
		request(mContext,"/experience/picture_handler", params, HttpMethod.POST, responseHandler);
	}

	public static void experienceDisable(HttpClientApplication mContext,
											   String experience_id,
												CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// The experience id is sent under the key id; publish and remove use the same key, so the
		// path alone chooses the action.
		params.put("id", experience_id);
		request(mContext,"/experience/disable_experience", params, HttpMethod.POST, responseHandler);
	}

	public static void experiencePublish(HttpClientApplication mContext,
								 			  String experience_id,
									  CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", experience_id);
		request(mContext,"/experience/publish_experience", params, HttpMethod.POST, responseHandler);
	}

	public static void experienceRemove(HttpClientApplication mContext,
									 		 String experience_id,
									 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", experience_id);
		request(mContext,"/experience/remove_experience", params, HttpMethod.POST, responseHandler);
	}

	public static void getExpertExperience(HttpClientApplication mContext,
											   	String cydalin_sn,
												String type,
												String current_page,
												String page_size,
												CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// Only a null check is made: an empty type or serial is still sent, unlike the
		// TextUtils.isEmpty check in CollectionTask.
		if(type!=null) params.put("type", type);
		// The serial number is sent under the key usn, not cydalin_sn as in the other classes.
		if(cydalin_sn!=null) params.put("usn", cydalin_sn);
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		request(mContext, "/experience/get_expert_experience", params, HttpMethod.GET, responseHandler);
	}

	public static void getRecommendExperience(HttpClientApplication mContext,
											String usn,
											String current_page,
											String page_size,
											CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		if(usn!=null) params.put("usn", usn);
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		// The only method in this file that calls onStart itself; it runs on the calling thread
		// before request is called.
		responseHandler.onStart();
		request(mContext, "/experience/get_recommend_experience", params, HttpMethod.GET, responseHandler);
	}

	public static void getExperienceDetail(HttpClientApplication mContext,
												String experience_id,
												CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("id", experience_id);
		request(mContext, "/experience/get_experience_detail", params, HttpMethod.GET, responseHandler);
	}

	public static void getSysTags(HttpClientApplication mContext,
									   CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext, "/experience/get_sys_tags", params, HttpMethod.GET, responseHandler);
	}

	/**
	 * Unlike every other method here, file_key comes before the context. The path is under
	 * /upload, not /experience.
	 */
	public static void getUploadPicTokens(String file_key,
										  HttpClientApplication mContext,
										  CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("file_key", file_key);
		request(mContext, "/upload/experience-token", params, HttpMethod.POST, responseHandler);
	}
}
