/*
 * Null-tolerant helpers over org.json: a failed parse or a missing key yields null instead of an
 * exception. getString returns non-string values as text, for example 5 as "5".
 */
package cn.cydalin.client.expert.test;

import org.json.JSONObject;

public class JsonHelper {

	/**
	 * Parses text as a JSON object; text that is not one gives null.
	 */
	public static JSONObject loadJSON(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The string under key, or null when jo is null or has no such key.
	 */
	public static String getString(JSONObject jo, String key) {
		if (jo == null || !jo.has(key)) {
			return null;
		}
		return jo.optString(key);
	}
}
