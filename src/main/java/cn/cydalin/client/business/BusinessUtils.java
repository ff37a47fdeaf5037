/*
 * Recognises and unpacks business messages. A raw chat string counts only if the BusinessType
 * delimiters wrap it; the delimiters are stripped to get JSON, and fastjson then reads the
 * businessType key or maps the whole body onto a class. Each public method repeats the unwrap step
 * itself, so callers can pass raw strings to any of them in any order. Failures are logged and
 * returned as "", null or -1 rather than thrown.
 */
package cn.cydalin.client.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

/**
 * 业务消息的解析
 *
 */
public class BusinessUtils {

	private static final String TAG = "BusinessParser";

	public static boolean isBusinessType(String msgRawStr) {
		Logger.i(TAG, "isBusinessType :" + msgRawStr);
		// Null or empty input fails the first test, so startsWith is never called on null.
		return !TextUtils.isEmpty(msgRawStr) && msgRawStr.startsWith(BusinessType.MESSAGE_JSON_PREFIX)
				&& msgRawStr.endsWith(BusinessType.MESSAGE_JSON_SUFFIX);
	}

	public static String getBusinessJsonContent(String msgRawStr) {
		String jsonContent = "";
		if (BusinessUtils.isBusinessType(msgRawStr)) {
			// Returns "" for unwrapped input, otherwise the text left after the delimiters are
			// removed; for example PREFIX + {"a":1} + SUFFIX gives {"a":1}.
			jsonContent = msgRawStr.replace(BusinessType.MESSAGE_JSON_PREFIX, "").replace(BusinessType.MESSAGE_JSON_SUFFIX, "");
		}
		Logger.i(TAG, "getBusinessJsonContent:" + jsonContent);
		return jsonContent;
	}

	public static boolean isPositonType(String msgRawStr) {
		String bnsType = getBusinessType(msgRawStr);
		boolean isPstion = false;
		// Comparing from the constant side makes a null type (from unwrapped or unparsable input)
		// simply false.
		if (BusinessType.TYPE_Positon.equals(bnsType)) {
			isPstion = true;
		}
		Logger.i(TAG, "isPositonType:" + isPstion);
		return isPstion;
	}

	private static String getBusinessType(JSONObject jsonObj) {
		return jsonObj.getString(BusinessType.businessType);
	}

	public static String getBusinessType(String msgRawStr) {
		String type = null;
		// The result is null when the input is unwrapped, when the JSON fails to parse, or when
		// the businessType key is absent.
		String businessJsonContent = getBusinessJsonContent(msgRawStr);
		if (!TextUtils.isEmpty(businessJsonContent)) {
			try {
				JSONObject jobj = JSON.parseObject(businessJsonContent);
				type = getBusinessType(jobj);
			} catch (Exception e) {
				Logger.e(TAG, "getBusinessType Ex:" + e.toString());
			}

		}

		return type;
	}

	public static int getBusinessTypeCode(String msgRawStr) {
		int code = -1;
		String businessJsonContent = getBusinessJsonContent(msgRawStr);
		if (!TextUtils.isEmpty(businessJsonContent)) {
			try {
				JSONObject jobj = JSON.parseObject(businessJsonContent);
				String businessType = getBusinessType(jobj);
				// Names that match no branch, including TourismHotel, leave the code at -1, as do
				// unwrapped or unparsable inputs.
				if (BusinessType.TYPE_Positon.equals(businessType)) {
					code = BusinessType.CODE_Positon;
				} else if (BusinessType.TYPE_TourismRoute.equals(businessType)) {
					code = BusinessType.CODE_TourismRoute;
				} else if (BusinessType.TYPE_TourismProduct.equals(businessType)) {
					code = BusinessType.CODE_TourismProduct;
				} else if (BusinessType.TYPE_TourismCar.equals(businessType)) {
					code = BusinessType.CODE_TourismCar;
				} else if (BusinessType.TYPE_TourismRequest.equals(businessType)) {
					code = BusinessType.CODE_TourismRequest;
				} else if (BusinessType.TYPE_TourismResponse.equals(businessType)) {
					code = BusinessType.CODE_TourismResponse;
				} else if (BusinessType.TYPE_TourismTicket.equals(businessType)) {
					code = BusinessType.CODE_TourismTicket;
				} else if (BusinessType.TYPE_TourismPaymentBill.equals(businessType)) {
					code = BusinessType.CODE_TourismPaymentBill;
				}
			} catch (Exception e) {
				Logger.e(TAG, "getBusinessType Ex:" + e.toString());
			}

		}

		return code;
	}

	public static <T> T paserBusinessjson(String msgRawStr, Class<T> clazz) {
		String jsonStr = getBusinessJsonContent(msgRawStr);
		Logger.i(TAG, "paserBusinessjson:" + jsonStr);
		T pb = null;
		try {
			// A parse exception is logged and gives null, so callers must null-check the result.
			pb = JSON.parseObject(jsonStr, clazz);
		} catch (Exception e) {
			Logger.e(TAG, "paserBusinessjson Ex:" + e.toString());
		}
		return pb;
	}
}
