/*
 * Sends the traveller's order requests: two GET list calls with no parameters, and two POST calls
 * whose path ends with the order id. Every method builds a RequestParams, picks a path and an HTTP
 * method, and delegates to ClientHttpUtil.request. Responses therefore reach the caller only
 * through the supplied handler.
 */
package cc.cydalin.http.client.engine.traveller;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.util.List;

public class OrderTask extends ClientHttpUtil {

	/**
	 * 我的业务订单(包车等定制业务的订单)[不包含旅游产品订单]
	 * 
	 * @param mContext
	 * @param responseHandler
	 */
	public static void getMyOrderList(HttpClientApplication mContext, final CommonResponseHandler responseHandler) {
		// No query values are needed, but an empty RequestParams is still created and passed.
		RequestParams params = new RequestParams();
		ClientHttpUtil.request(mContext, "/request/myorder", params, HttpMethod.GET, responseHandler);
	}
	
	/**
	 * 我的旅游产品订单 
	 * 
	 * @param mContext
	 * @param responseHandler
	 */
	public static void getMyProductOrderList(HttpClientApplication mContext, final CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		ClientHttpUtil.request(mContext, "/tourism_product/traveller_order_list", params, HttpMethod.GET, responseHandler);
	}


	/**
	 * 生成保险订单
	 * 
	 * @param mContext
	 * @param orderId
	 * @param name
	 * @param IdCard
	 * @param type
	 * @param responseHandler
	 */
	public static void submitInsuranceInfo(HttpClientApplication mContext, final String orderId, final List<String> name, final List<String> IdCard, final List<String> type,
			final CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The order id becomes the last path segment; for example orderId "123" gives
		// /request/save_insurance/123.
		final String API = "/request/save_insurance/" + orderId;
		// Each list is added under its own key, and RequestParams decides how the multiple values
		// are encoded.
		params.put("name", name);
		params.put("IdCard", IdCard);
		params.put("type", type);
		ClientHttpUtil.request(mContext, API, params, HttpMethod.POST, responseHandler);
	}

	/**
	 * 订单保险信息
	 * 
	 * @param mContext
	 * @param orderId
	 * @param responseHandler
	 */
	public static void getInsuranceInfo(HttpClientApplication mContext, final String orderId, final CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Uses the same path scheme as submitInsuranceInfo but sends no body values, so the order
		// id alone selects the record.
		final String API = "/request/insurance/" + orderId;
		ClientHttpUtil.request(mContext, API, params, HttpMethod.POST, responseHandler);
	}
}
