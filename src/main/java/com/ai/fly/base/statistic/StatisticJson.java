/*
 * Turns event parameters into JSON strings for reporting: buildJson pairs varargs as key then
 * value, and mapToJson copies a map's entries. Both return null for empty input.
 */
package com.ai.fly.base.statistic;

import com.google.gson.JsonObject;
import com.yy.mobile.util.FP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticJson {
	/**
	 * 按 key, value, key, value... 的顺序拼成 json，个数为奇数时返回 null
	 */
	public static String buildJson(String ...items) {
		if (FP.empty(items) || items.length %2 != 0) {
			return null;
		}
		JsonObject json = new JsonObject();
		// For ("a","1","b","2") this runs twice and yields {"a":"1","b":"2"}.
		for (int idx = 0; idx < items.length/2; ++idx) {
			json.addProperty(items[2*idx], items[2*idx+1]);
		}
		return json.toString();
	}

	public static String mapToJson(HashMap<String, String> map) {
		if (FP.empty(map)) {
			return null;
		}
		JSONObject result = new JSONObject();
		for (String key : map.keySet()) {
			Object value = map.get(key);
			if (value instanceof Map) {
				value = mapToJson((HashMap<String, String>)value);
			}
			try {
				result.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

}
