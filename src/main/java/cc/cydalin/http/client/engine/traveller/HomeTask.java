/*
 * Builds query parameters for two home-screen lookups, a city search and a recommended tourism
 * product page. Each method hands its parameters to ClientHttpUtil.request as a GET with the
 * caller's handler, and results arrive only through that handler.
 */
package cc.cydalin.http.client.engine.traveller;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class HomeTask extends ClientHttpUtil {
	/**
	 * 获得城市搜索结果
	 * 
	 * @param mContext
	 * @param city
	 * @param limit
	 * @param responseHandler
	 */
	public static void getExpertLocationInfoList(HttpClientApplication mContext, final String city, int limit, final CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("city", city);
		// RequestParams is filled with text here, so the int limit is turned into a string; for
		// example 20 becomes "20".
		params.put("limit", "" + limit);
		ClientHttpUtil.request(mContext, "/common/city_search", params, HttpMethod.GET, responseHandler);
	}

	/**
	 * 获取推荐的旅游产品列表
	 * 
	 * @param mContext
	 * @param city
	 * @param current_page
	 * @param page_size
	 * @param responseHandler
	 */
	public static void getRecommendProductList(HttpClientApplication mContext, final String city, String current_page, String page_size, final CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("current_page", current_page);
		params.put("city", city);
		// current_page and page_size are sent exactly as the caller formats them, so the caller
		// owns all paging arithmetic.
		params.put("page_size", "" + page_size);
		ClientHttpUtil.request(mContext, "/tourism_product/get_recommend_tourism_product", params, HttpMethod.GET, responseHandler);
	}
}
