/*
 * One department read from the dealer JSON: name, phone and email through JsonEvaluator, and its
 * work days as WorkDay objects through JsonUtil.listFromJsonArray. HoursActivity iterates
 * getWorkDays for every department, so the list is kept non-null.
 */
package com.elvovel.model;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.elvovel.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One department of a dealer. Without "Work_Days" its work-day list is empty.
 */
public class Department extends JsonEvaluator implements JsonSerializable<Department>, Serializable {

	private String name;
	private String phone;
	private String email;
	private List<WorkDay> workDays = new ArrayList<WorkDay>();

	@Override
	public Department formJSONObject(JSONObject json) {
		name = getStringValue(json, "Name");
		phone = getStringValue(json, "Phone");
		email = getStringValue(json, "Email");
		JSONArray workDaysArray = getJsonArrayValue(json, "Work_Days");
		// optJSONArray gives null both for an absent key and for a value that is not an array, so
		// either case keeps the initial empty list.
		if (workDaysArray != null) {
			workDays = JsonUtil.listFromJsonArray(workDaysArray, WorkDay.class);
		}
		return this;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public List<WorkDay> getWorkDays() {
		return workDays;
	}
}
