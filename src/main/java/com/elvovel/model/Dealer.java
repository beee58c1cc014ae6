/*
 * Holds one dealer's contact details and departments as read from a JSON object, and derives
 * display and map values from them. formJSONObject fills the fields from fixed keys.
 * getDisplayCity, getServiceDepartment and getLatLng then work from those fields, and getLocation
 * wraps getLatLng's result in an Android Location.
 */
package com.elvovel.model;

import android.location.Location;
import android.text.TextUtils;

import com.elvovel.util.JsonEvaluator;
import com.elvovel.util.JsonSerializable;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealer extends JsonEvaluator implements JsonSerializable<Dealer>, Serializable {

	private Integer id;
	private String name;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private String email;
	private String latlng;
	private WebSite webSite;
	private ArrayList<Department> departments;

	@Override
	public Dealer formJSONObject(JSONObject json) {
		id = getIntValue(json, "Id");
		name = getStringValue(json, "Dealer_Name");

		address = getStringValue(json, "Dealer_Address");
		city = getStringValue(json, "Dealer_City");
		state = getStringValue(json, "Dealer_State");
		phone = getStringValue(json, "Dealer_Main_Phone");
		latlng = getStringValue(json, "Dealer_Latlng");
		email = getStringValue(json, "Dealer_General_Email");
		zip = getStringValue(json, "Dealer_Zip");

		// Each key maps to an array, and only the first element of that array becomes a
		// Department. An empty or non-array value throws JSONException, which is printed and that
		// key is skipped while the others continue. If "departments" is absent, the departments
		// field keeps its old value.
		if (getJsonValue(json, "departments") != null) {
			JSONObject departmentsJson = getJsonValue(json, "departments");
			ArrayList<Department> deps = new ArrayList<Department>();
			Iterator i = departmentsJson.keys();
			while (i.hasNext()) {
				try {
					String key = i.next().toString();
					JSONArray jsonArray = departmentsJson.getJSONArray(key);
					deps.add(new Department().formJSONObject(jsonArray.getJSONObject(0)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			this.departments = deps;
		}
		return this;

	}
	
	/**
	 * Joins the non-null city and state with a comma, then adds the zip after a space. For
	 * example, city "Albany", state "NY" and zip "12207" give "Albany, NY 12207". A lone zip gives
	 * " 12207" with a leading space, and with all three null the result is an empty string.
	 */
	public String getDisplayCity(){
		ArrayList<String> components = new ArrayList<String>();		
		if (getCity() != null){
			components.add(getCity());
		}
		if (getState() != null){
			components.add(getState());
		}
		String csv = TextUtils.join(", ", components);
		if (getZip() != null){
			csv = csv + " " + getZip();
		}
		return csv;
	}

	public String getZip() {
		return zip;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the first department named "Service", ignoring case, or null when none matches or
	 * departments was never parsed. Every name checked before a match must be non-null.
	 */
	public Department getServiceDepartment() {
		Department retVal = null;
		if (departments != null) {
			for (int i = 0;i< departments.size(); i++) {
				final Department dep = departments.get(i);
				if (dep.getName().equalsIgnoreCase("Service")) {
					retVal = dep;
					break;
				}
			}
		}
		return retVal;
	}
	
	
	/**
	 * Returns null whenever getLatLng cannot parse the stored text, so callers must check.
	 */
	public Location getLocation(){
		Location location = null;
		LatLng latLng =  getLatLng();
		if (latLng != null) {
			location= new Location("");
			location.setLatitude(latLng.latitude);
			location.setLongitude(latLng.longitude);
		}
		return location;
	}
	

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLatlng() {
		return latlng;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public WebSite getWebSite() {
		return webSite;
	}

	public void setWebSite(WebSite webSite) {
		this.webSite = webSite;
	}

	public ArrayList<Department> getDepartments() {
		return departments;
	}

	
	/**
	 * Returns a title for three fixed ids and null for any other. The id is unboxed for these
	 * comparisons, so it must not be null.
	 */
	public String getPhoneTitle(){
		String result=null;
		
		if(id==2807){
			result="Cicero";
		}else if(id==2808){
			result="Cortland";
		}else if(id==2806){
			result="Chittenango";
		}
		
		return result;
	}
	

	/**
	 * Parses the first two comma-separated parts. For example, "43.05,-76.15" gives latitude 43.05
	 * and longitude -76.15. Any parts after the second are ignored.
	 */
	public LatLng getLatLng() {
		LatLng result;
		try {			
			double latitude = Double.parseDouble(this.getLatlng().split(",")[0]);
			double longitude = Double.parseDouble(this.getLatlng().split(",")[1]);
			result= new LatLng(latitude, longitude);
		} catch (Throwable e) {
			// Null text, a missing second part or a part that is not a number is printed and
			// turned into a null result instead of being thrown.
			e.printStackTrace();
			result=null;
		}
		
		return result;
	}

}
