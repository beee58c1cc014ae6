/*
 * A vehicle read from JSON with every field optional, plus three display strings built from those
 * fields. Each display string is built by join, which drops null parts before TextUtils.join, so
 * no stray separator shows. toETJSON reuses getDisplayName for its Name entry, so the tracking
 * name and the shown name always match.
 */
package com.elvovel.model;

import android.text.TextUtils;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.elvovel.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One vehicle of a dealer's stock, as the vehicle forms show and send it.
 */
public class Vehicle extends JsonEvaluator implements JsonSerializable<Vehicle>, Serializable {

	private Integer id;
	private String link;
	private String mainImageUrl;
	private String stockNumber;
	private String year;
	private String make;
	private String model;
	private String price;
	private String exteriorColor;
	private String engine;
	private String transmission;
	private String miles;

	@Override
	public Vehicle formJSONObject(JSONObject json) {
		id = getIntValue(json, "Id");
		link = getStringValue(json, "Link");
		mainImageUrl = getStringValue(json, "Main_Image_Url");
		stockNumber = getStringValue(json, "Stock_Number");
		year = getStringValue(json, "Year");
		make = getStringValue(json, "Make");
		model = getStringValue(json, "Model");
		price = getStringValue(json, "Price");
		exteriorColor = getStringValue(json, "Exterior_Color");
		engine = getStringValue(json, "Engine");
		transmission = getStringValue(json, "Transmission");
		miles = getStringValue(json, "Miles");
		return this;
	}

	public Integer getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getMainImageUrl() {
		return mainImageUrl;
	}

	public String getStockNumber() {
		return stockNumber;
	}

	/**
	 * Gives the price exactly as the JSON sent it, with no currency or number formatting added.
	 */
	public String getDisplayPrice() {
		return price;
	}

	/**
	 * "2021 Honda Civic"; absent parts are left out.
	 */
	public String getDisplayName() {
		return join(" ", year, make, model);
	}

	/**
	 * Colour and engine, e.g. "Blue, 2.0L I4".
	 */
	public String getDisplayMisc() {
		return join(", ", exteriorColor, engine);
	}

	/**
	 * Transmission and miles, e.g. "Automatic, 12000 miles".
	 */
	public String getDisplayMiles() {
		// The unit is added only when miles is present, so a missing mileage drops the whole
		// second part: "Automatic" with null miles gives just "Automatic".
		return join(", ", transmission, miles != null ? miles + " miles" : null);
	}

	/**
	 * Keeps the order of the parts. With year null, make "A" and model "B", present holds two
	 * items and the result is "A B".
	 */
	private static String join(String separator, String... parts) {
		ArrayList<String> present = new ArrayList<String>();
		for (String part : parts) {
			if (part != null) {
				present.add(part);
			}
		}
		return TextUtils.join(separator, present);
	}

	public JSONObject toETJSON() {
		return JsonUtil.trackingObject("VehicleObject", "VehicleId", id, "StockNumber", stockNumber, "Name", getDisplayName());
	}
}
