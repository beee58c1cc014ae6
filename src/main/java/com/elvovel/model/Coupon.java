/*
 * Holds one coupon read through JsonEvaluator's getters, so each absent or JSON-null key leaves
 * its field null. JsonUtil.listFromJsonArray builds one per element of the API's array. toETJSON
 * wraps the id, category and offer into a CouponObject tracking entry, leaving out any of them
 * that is null.
 */
package com.elvovel.model;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.elvovel.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One coupon of a dealer; the end date is "yyyy-MM-dd HH:mm:ss".
 */
public class Coupon extends JsonEvaluator implements JsonSerializable<Coupon>, Serializable {

	private Integer id;
	private Integer dealerId;
	private String categoryName;
	private String offer;
	private String disclaimer;
	private String endDate;

	@Override
	public Coupon formJSONObject(JSONObject json) {
		id = getIntValue(json, "Id");
		dealerId = getIntValue(json, "Dealer_Id");
		categoryName = getStringValue(json, "Category_Name");
		offer = getStringValue(json, "Offer");
		disclaimer = getStringValue(json, "Disclaimer");
		endDate = getStringValue(json, "End_Date");
		return this;
	}

	public Integer getDealerId() {
		return dealerId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getOffer() {
		return offer;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Builds a fresh object on each call from the current field values.
	 */
	public JSONObject toETJSON() {
		return JsonUtil.trackingObject("CouponObject", "CouponId", id, "CouponCategory", categoryName, "CouponOffer", offer);
	}
}
