/*
 * Turns fastjson text into a list of beans of one class. The three-argument form pulls a single
 * field out of a reply object and hands that field's text to the two-argument form, which does the
 * parsing.
 */
package com.cydalin.client.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON list into beans. The list may be an array, or an object whose values are the
 * items (its keys are ignored).
 */
public class JsonListParser<T> {

	/**
	 * "[{..},{..}]" gives one bean per element; "{"a":{..},"b":{..}}" gives one bean per value, in
	 * the order they are written.
	 * Any other text gives an empty list.
	 */
	public List<T> parseJson2Array(String json, Class<T> clazz) {
		// A new list is returned on every path, empty for null text, so the result is never null.
		List<T> list = new ArrayList<T>();
		if (json == null) {
			return list;
		}
		String text = json.trim();
		if (text.startsWith("[")) {
			list.addAll(JSON.parseArray(text, clazz));
		} else if (text.startsWith("{")) {
			JSONObject obj = JSON.parseObject(text, Feature.OrderedField);
			for (Map.Entry<String, Object> entry : obj.entrySet()) {
				// Each value is written back to JSON text and parsed again as clazz, which maps a
				// nested JSONObject onto the bean.
				list.add(JSON.parseObject(JSON.toJSONString(entry.getValue()), clazz));
			}
		}
		return list;
	}

	/**
	 * Reads the list held under key in fullJson, e.g. "data" of a list reply.
	 */
	public List<T> parseJson2Array(String key, String fullJson, Class<T> clazz) {
		// If key is missing, getString gives null, and the null text then gives an empty list.
		return parseJson2Array(JSON.parseObject(fullJson, Feature.OrderedField).getString(key), clazz);
	}
}
