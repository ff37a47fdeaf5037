/*
 * Wraps shared lookups: reference lists (countries, timezones, interests, occupations, degrees,
 * languages, categories, hot cities), address-based location queries, and one comment removal.
 * Every method builds new RequestParams, adds at most one field, and calls the inherited request
 * helper with a path, a method and the caller's handler. The list calls use GET with empty params;
 * the address calls and the removal use POST.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

public class CommonTask extends ClientHttpUtil {

	/**
	 * Like the other list methods below, this sends no fields; the path alone selects which list
	 * is returned to the handler.
	 */
	public static void countryList( HttpClientApplication mContext,
									CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/country_list", params, HttpMethod.GET, responseHandler);
	}

	public static void timezoneList( HttpClientApplication mContext,
									 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/timezone_list", params, HttpMethod.GET, responseHandler);
	}

	public static void interestList( HttpClientApplication mContext,
									 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/interest_list", params, HttpMethod.GET, responseHandler);
	}

	public static void occupationList( HttpClientApplication mContext,
										 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/occupation_list", params, HttpMethod.GET, responseHandler);
	}

	public static void educationDegreeList( HttpClientApplication mContext,
									   CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/education_degree_list", params, HttpMethod.GET, responseHandler);
	}

	public static void languageList( HttpClientApplication mContext,
									 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/language_list", params, HttpMethod.GET, responseHandler);
	}

	public static void categoryList( HttpClientApplication mContext,
									 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/category_list", params, HttpMethod.GET, responseHandler);
	}

	public static void cityLocale( HttpClientApplication mContext,
								 String address,
								 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// Sends the free-text address in the POST body under address; no trimming or empty check
		// is done here.
		params.put("address", address);
		request(mContext,"/common/city_locale", params, HttpMethod.POST, responseHandler);
	}

	public static void mapQuery( HttpClientApplication mContext,
	String address,
	CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("address", address);
		// Posts one address field to /common/map_query. getSearchAutoComplete sends the same path,
		// key and method, so the two calls issue identical requests.
		request(mContext,"/common/map_query", params, HttpMethod.POST, responseHandler);
	}

	public static void getHotCities( HttpClientApplication mContext,
							  CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		request(mContext,"/common/destination_cities", params, HttpMethod.GET, responseHandler);
	}

	public static void getSearchAutoComplete(HttpClientApplication mContext, String address,
										 CommonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		// The request matches mapQuery's exactly: same path, same single address key, POST. Only
		// the method name differs for callers.
		params.put("address", address);
		request(mContext, "/common/map_query", params, HttpMethod.POST, responseHandler);
	}

	public static void deleteCommentById(HttpClientApplication mContext, String id,
											 CommonResponseHandler responseHandler) {
		// The path is under /tourism_product rather than /common, so this removal goes to the
		// tourism product comment endpoint even though it lives in this class.
		String API = "/tourism_product/comment_remove";
			RequestParams params = new RequestParams();
			params.put("id", id);
			request(mContext, API, params, HttpMethod.POST, responseHandler);
		}

}
