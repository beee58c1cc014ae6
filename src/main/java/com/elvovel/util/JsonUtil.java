package com.elvovel.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build lists from JSON arrays and build tracking objects.
 */
public class JsonUtil {

	public static List<String> listFromSimpleArray(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not strings become their text; no element is skipped.
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * Each element of the array goes through formJSONObject of a new T.
	 */
	public static <T extends JsonSerializable<T>> List<T> listFromJsonArray(JSONArray array, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// An element that is not an object passes null, which the shown models read as all
				// keys absent.
				list.add(clazz.newInstance().formJSONObject(array.optJSONObject(i)));
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return list;
	}

	/**
	 * A tracking object such as {"LeadObject": {"LeadId": "1", "LeadKey": "k"}}, from the name and
	 * then key, value pairs; a null value leaves its key out.
	 */
	public static JSONObject trackingObject(String name, Object... keysAndValues) {
		JSONObject result = new JSONObject();
		try {
			JSONObject inner = new JSONObject();
			// Read two at a time, so an even number of arguments must follow name.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				inner.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
			result.put(name, inner);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
