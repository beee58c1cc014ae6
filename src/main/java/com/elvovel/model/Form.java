package com.elvovel.model;

import com.elvovel.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A form of the site, as the tracking events name it.
 */
public class Form implements Serializable {

	/**
	 * Both may stay null; toETJSON then leaves their keys out.
	 */
	private String id;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A new object on each call, so the forms can add to it.
	 */
	public JSONObject toETJSON() {
		return JsonUtil.trackingObject("FormObject", "FormId", id, "FormTitle", title);
	}
}
