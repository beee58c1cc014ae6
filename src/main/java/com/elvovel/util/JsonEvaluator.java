package com.elvovel.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one value of a JSON object. A null object, an absent key or a JSON null gives null.
 */
public class JsonEvaluator {

	public String getStringValue(JSONObject json, String key) {
		// isNull is true for a missing key and for JSON null, so neither becomes the text "null".
		return json == null || json.isNull(key) ? null : json.optString(key);
	}

	public Integer getIntValue(JSONObject json, String key) {
		// A value that is not a number and does not parse as one gives 0, not null.
		return json == null || json.isNull(key) ? null : Integer.valueOf(json.optInt(key));
	}

	public JSONObject getJsonValue(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public JSONArray getJsonArrayValue(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}
}
