/*
 * Sends collection requests: toggling a saved item, reading wished cities and follow totals, and
 * listing experts for a region. Each method builds new RequestParams and hands them, with a path,
 * a method and the handler, to the inherited request helper; no state is kept between calls.
 */
package cc.cydalin.http.client.engine;

import android.text.TextUtils;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class CollectionTask extends ClientHttpUtil {

	/**
	 * Only the serial number is sent, with no add or remove flag, so each call asks the
	 * toggle_save endpoint to flip whatever state exists there.
	 */
	public static void toggle(
			HttpClientApplication mContext,
			String cydalin_sn,
			CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("cydalin_sn", cydalin_sn);
		request(mContext,"/collection/toggle_save", params, HttpMethod.POST, responseHandler);
	}

	public static void getUserWishedCities(
				HttpClientApplication mContext,
				CommonResponseHandler responseHandler){    //获取用户愿望城市
		RequestParams params = new RequestParams();
		request(mContext,"/collection/get_user_wished_cities", params, HttpMethod.GET, responseHandler);
	}

	public static void getFollowTotal(
			HttpClientApplication mContext,
			CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/collection/get_follow_total", params, HttpMethod.GET, responseHandler);
	}

	/**
	 * 获取城市专家，为空的地区参数不传
	 * @param mContext
	 * @param locality
	 * @param adm_aream
	 * @param country
	 * @param current_page
	 * @param page_size
	 * @param responseHandler
	 */
	public static void getExpertsByCity(
			HttpClientApplication mContext,
									String locality,
									String adm_aream,
									String country,
									String current_page,
									String page_size,
			CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// TextUtils.isEmpty treats null and "" alike. For example, locality "Paris", adm_aream ""
		// and country null send only locality plus the two paging fields.
		if(!TextUtils.isEmpty(locality))  params.put("locality", locality);
		if(!TextUtils.isEmpty(adm_aream)) params.put("adm_aream", adm_aream);
		if(!TextUtils.isEmpty(country)) params.put("country", country);
		// Paging fields are always sent, even when every region field was skipped.
		params.put("current_page", current_page);
		params.put("page_size", page_size);
		request(mContext,"/collection/get_collection_by_city", params, HttpMethod.GET, responseHandler);


	}
}
