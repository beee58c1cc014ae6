package com.elvovel.util;

import org.json.JSONObject;

/**
 * A model that fills itself from one JSON object and returns itself.
 */
public interface JsonSerializable<T> {

	/**
	 * Returns this, so the call can follow straight after creating a new instance.
	 */
	T formJSONObject(JSONObject json);
}
