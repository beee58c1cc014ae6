/*
 * Holds one process-wide description of the site: its contact fields, vehicle ids, dealers, and
 * the lead and form identifiers used by each enquiry type. getInstance lazily creates the single
 * object, and formJSONObject overwrites its fields in place from a JSON object. Each Lead pairs an
 * id from "LeadIDs" with a key from "LeadKeys" under the same name. Each Form takes its id and
 * title from a nested object under "FormObjects". The getters hand these objects out as stored.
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

public class WebSite extends JsonEvaluator implements JsonSerializable<WebSite>, Serializable {

	/**
	 * volatile makes a fully constructed object visible to other threads once instance is
	 * assigned, which the unlocked first check in getInstance relies on.
	 */
	private static volatile WebSite instance = null;
	
	/**
	 * Double-checked locking: the outer check avoids taking the lock after creation. The second
	 * check inside the lock stops two threads that both saw null from creating two objects.
	 */
	public static WebSite getInstance() {
		if (instance == null) {
			synchronized (WebSite.class) {
				if (instance == null) {
					instance = new WebSite();
				}
			}
		}
		return instance;
	}
	
	private WebSite() {
	}
	
	private String name;
	private String address;
	private String mainPhone;
	private String salesPhone;
	private String servicePhone;
	private String mainFax;
	private String city;
	private String state;
	private String zip;
	private String latlng;
	/**
	 * Assigned only when the JSON has a "VehiclesInUserGarage" array; getVuids replaces null with
	 * an empty list.
	 */
	private List<String> vuids;	
	private List<Dealer> dealers;

	//Leads
	private Lead epriceLead;
	private Lead serviceLead;
	private Lead sendUsEmailVDPLead;
	private Lead emailToFriendLead;
	private Lead contactUsLead;

    private Lead creditLead;
    private Lead employmentLead;
	//Forms
	private Form epriceForm;
	private Form serviceForm;
	private Form sendUsEmailVDPForm;
	private Form emailToFriendForm;
	private Form contactUsForm;

    private Form creditForm;
    private Form employmentForm;
	private String mobileTradeLink;
	private String mobileCreditLink;

	public Form getEpriceForm() {
		return epriceForm;
	}
	
	public Form getServiceForm() {
		return serviceForm;
	}
	
	public Form getSendUsEmailVDPForm() {
		return sendUsEmailVDPForm;
	}
	
	public Form getEmailToFriendForm() {
		return emailToFriendForm;
	}
	
	public Form getContactUsForm() {
		return contactUsForm;
	}

    public  Form getCreditForm() {  return  creditForm;   }

    public  Form getEmploymentForm() {  return  employmentForm;    }

	public Lead getEpriceLead() {
		return epriceLead;
	}

	public  Lead  getServiceLead(){
		return serviceLead;
	}



	public Lead getSendUsEmailVDPLead() {
		return sendUsEmailVDPLead;
	}



	public Lead getEmailToFriendLead() {
		return emailToFriendLead;
	}



	public Lead getContactUsLead() {
		return contactUsLead;
	}

    public Lead getCreditLead() {   return creditLead;    }

    public Lead getEmploymentLead() { return  employmentLead;  }



	/**
	 * Every call builds new Lead and Form objects and overwrites the plain strings
	 * unconditionally. vuids and dealers change only when their arrays are present, so an older
	 * list can outlive a later parse that omits it.
	 */
	@Override
	public WebSite formJSONObject(JSONObject json) {
		name = getStringValue(json, "Name");
		address = getStringValue(json, "Address");
		mainPhone = getStringValue(json, "Main_Phone");
		salesPhone = getStringValue(json, "Sales_Phone");
		servicePhone = getStringValue(json, "Service_Phone");
		mainFax = getStringValue(json, "Main_Fax");
		city= getStringValue(json, "City");
		state= getStringValue(json, "State");
		zip= getStringValue(json, "Zip");
		latlng = getStringValue(json, "Latlng");
		
		
		if (getJsonArrayValue(json, "VehiclesInUserGarage") != null) {
			JSONArray vuidsArray = getJsonArrayValue(json, "VehiclesInUserGarage");
			vuids = JsonUtil.listFromSimpleArray(vuidsArray);
		}
		
		if (getJsonArrayValue(json, "Dealers") != null) {
			JSONArray dealersArray = getJsonArrayValue(json, "Dealers");
			// Passes the array and Dealer.class to JsonUtil, which builds the list that getDealers
			// later returns.
			this.dealers = JsonUtil.listFromJsonArray(dealersArray, Dealer.class);
		}
		
		// Both objects are looked up once and reused for all seven leads. Each lead reads its id
		// and its key under the same name; for example, "schedule_service" gives serviceLead its
		// id from LeadIDs and its key from LeadKeys.
		JSONObject leadIDsJson =  getJsonValue(json, "LeadIDs");
		JSONObject leadsJson= getJsonValue(json, "LeadKeys");	

		
		 // New objects replace the previous ones, so a Lead obtained before a reparse keeps its
		 // old id and key.
		 emailToFriendLead = new Lead();
		emailToFriendLead.setId(getStringValue(leadIDsJson, "email_to_friend"));
		 emailToFriendLead.setKey(getStringValue(leadsJson, "email_to_friend"));
		
		 serviceLead= new Lead();
		serviceLead.setId(getStringValue(leadIDsJson, "schedule_service"));
		serviceLead.setKey(getStringValue(leadsJson, "schedule_service"));
		
		 epriceLead = new Lead();
		 epriceLead.setId(getStringValue(leadIDsJson, "eprice_request"));
		 epriceLead.setKey(getStringValue(leadsJson, "eprice_request"));
		 
		  contactUsLead= new Lead();
		contactUsLead.setId(getStringValue(leadIDsJson, "contact_us"));
		contactUsLead.setKey(getStringValue(leadsJson, "contact_us"));

		 sendUsEmailVDPLead= new Lead();
		sendUsEmailVDPLead.setId(getStringValue(leadIDsJson, "send_us_email_vdp"));
		 sendUsEmailVDPLead.setKey(getStringValue(leadsJson, "send_us_email_vdp"));


        // The credit lead and the credit form both use the name "get_approved".
        creditLead = new Lead();
        creditLead.setId(getStringValue(leadIDsJson, "get_approved"));
        creditLead.setKey(getStringValue(leadsJson, "get_approved"));

        employmentLead = new Lead();
        employmentLead.setId(getStringValue(leadIDsJson, "employment"));
        employmentLead.setKey(getStringValue(leadsJson, "employment"));
		

		 // Each form is a nested object under FormObjects, named like the leads above, and only
		 // its "id" and "title" fields are read.
		 JSONObject formsJson = getJsonValue(json, "FormObjects");
		 
		 JSONObject emailToFriendJSON = getJsonValue(formsJson, "email_to_friend");
		 emailToFriendForm = new Form();
		 emailToFriendForm.setId(getStringValue(emailToFriendJSON, "id"));
		 emailToFriendForm.setTitle(getStringValue(emailToFriendJSON, "title"));
		 
		 JSONObject serviceJSON = getJsonValue(formsJson, "schedule_service");
		 serviceForm = new Form();
		 serviceForm.setId(getStringValue(serviceJSON, "id"));
		 serviceForm.setTitle(getStringValue(serviceJSON, "title"));
		 
		 JSONObject epriceJSON = getJsonValue(formsJson, "eprice_request");
		 epriceForm = new Form();
		 epriceForm.setId(getStringValue(epriceJSON, "id"));
		 epriceForm.setTitle(getStringValue(epriceJSON, "title"));
		 
		 JSONObject contactUsJSON = getJsonValue(formsJson, "contact_us");
		 contactUsForm = new Form();
		 contactUsForm.setId(getStringValue(contactUsJSON, "id"));
		 contactUsForm.setTitle(getStringValue(contactUsJSON, "title"));
		 
		 JSONObject sendUsEmailVDPJSON = getJsonValue(formsJson, "send_us_email_vdp");
		 sendUsEmailVDPForm = new Form();
		 sendUsEmailVDPForm.setId(getStringValue(sendUsEmailVDPJSON, "id"));
		 sendUsEmailVDPForm.setTitle(getStringValue(sendUsEmailVDPJSON, "title"));


         JSONObject creditJSON = getJsonValue(formsJson,"get_approved");
         creditForm = new  Form();
         creditForm.setId(getStringValue(creditJSON,"id"));
         creditForm.setTitle(getStringValue(creditJSON,"title"));

         JSONObject employmentJSON = getJsonValue(formsJson,"employment");
         employmentForm = new  Form();
         employmentForm.setId(getStringValue(employmentJSON, "id"));
         employmentForm.setTitle(getStringValue(employmentJSON, "title"));

		 // These links are read from the top level of the JSON, not from FormObjects.
		 mobileTradeLink = getStringValue(json, "MobileTradeLink");
		mobileCreditLink = getStringValue(json, "MobileCreditLink");
		 
		return this;
	}


	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMainPhone() {
		return mainPhone;
	}
	public void setMainPhone(String mainPhone) {
		this.mainPhone = mainPhone;
	}
	/**
	 * Never returns null: a missing list is replaced by a new empty one that is stored in the
	 * field. The returned list is the stored one, so changes to it change this object.
	 */
	public List<String> getVuids() {
		if (this.vuids == null){
			this.vuids = new ArrayList<String>();
		}
		return vuids;
	}
	public void setVuids(List<String> vuids) {
		this.vuids = vuids;
	}
	public String getSalesPhone() {
		return salesPhone;
	}
	public void setSalesPhone(String salesPhone) {
		this.salesPhone = salesPhone;
	}
	public String getServicePhone() {
		return servicePhone;
	}
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
	public String getMainFax() {
		return mainFax;
	}
	public void setMainFax(String mainFax) {
		this.mainFax = mainFax;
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
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getLatlng() {
		return latlng;
	}
	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	/**
	 * Works like getVuids: null becomes a stored empty list, and the caller receives the field
	 * itself rather than a copy.
	 */
	public List<Dealer> getDealers() {
		if ((this.dealers == null) ) {
			this.dealers = new ArrayList<Dealer>();
		}
		return dealers;
	}

	public void setDealers(List<Dealer> dealers) {
		this.dealers = dealers;
	}

	public String getMobileTradeLink() {
		return mobileTradeLink;
	}

	public void setMobileTradeLink(String mobileTradeLink) {
		this.mobileTradeLink = mobileTradeLink;
	}

	public String getMobileCreditLink() {
		return mobileCreditLink;
	}

	public void setMobileCreditLink(String mobileCreditLink) {
		this.mobileCreditLink = mobileCreditLink;
	}
}
