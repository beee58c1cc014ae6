package com.elvovel.model;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A department's hours on one day of the week: 1 is Monday, 7 is Sunday; times are "HH:mm".
 */
public class WorkDay extends JsonEvaluator implements JsonSerializable<WorkDay>, Serializable {

	private int weekDay;
	private String startTime;
	private String endTime;

	@Override
	public WorkDay formJSONObject(JSONObject json) {
		Integer day = getIntValue(json, "Week_Day");
		// An absent "Week_Day" becomes 0, which lies outside 1 to 7.
		weekDay = day != null ? day : 0;
		// Kept as "HH:mm" text; Util.getTimeAmPmFormat turns "14:30" into "02:30 PM".
		startTime = getStringValue(json, "Start_Time");
		endTime = getStringValue(json, "End_Time");
		return this;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
