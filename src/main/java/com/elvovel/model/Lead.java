package com.elvovel.model;

import com.elvovel.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A lead type of the site: its id and the key a form sends as "leadKey".
 */
public class Lead implements Serializable {

	private String id;
	/**
	 * Forms send this as "leadKey"; when it is null, the tracking object leaves it out.
	 */
	private String key;

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public JSONObject toETJSON() {
		return JsonUtil.trackingObject("LeadObject", "LeadId", id, "LeadKey", key);
	}
}
