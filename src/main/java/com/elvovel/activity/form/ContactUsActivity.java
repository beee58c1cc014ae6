/*
 * Contact form that works in two modes, chosen by whether the intent carries a "vehicle" extra.
 * With a vehicle it shows two extra checkboxes and uses the vehicle-specific email form and lead
 * for both the request and the analytics label. Without one it uses the general contact-us form
 * and lead and sends the "dealer_id" extra. isValidForm requires at least one checkbox, both
 * names, a valid phone and a valid email. getJsonFilter then packs the trimmed fields and the
 * checked options into {leadKey, leadData}.
 */
package com.elvovel.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.model.Lead;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseFormActivity {

    private EditText name;
    private EditText surname;
    private EditText phone;
    private EditText from;
    private EditText text;
    private CheckBox checkboxGeneralQuestion;
    private CheckBox checkboxCoupon;
    private CheckBox checkboxASAP;
    private CheckBox checkboxPriceDrops;
    private CheckBox checkboxStillAvailable;

    private Button buttonCancel;
    private Button buttonSend;

    private String email;
    /**
     * Null selects general contact-us mode. It is read in onCreate, gaEventLabelJSON and
     * getJsonFilter, which all branch on it.
     */
    private Vehicle vehicle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        name = (EditText) findViewById(R.id.name);
        surname = (EditText) findViewById(R.id.surname);
        phone = (EditText) findViewById(R.id.phone);
        from = (EditText) findViewById(R.id.from);
        text = (EditText) findViewById(R.id.text);

        checkboxASAP = (CheckBox) findViewById(R.id.checkbox_call_asap);
        checkboxCoupon = (CheckBox) findViewById(R.id.checkbox_email_coupon);
        checkboxGeneralQuestion = (CheckBox) findViewById(R.id.checkbox_general_question);
        checkboxPriceDrops = (CheckBox) findViewById(R.id.checkbox_price_drops);
        checkboxStillAvailable = (CheckBox) findViewById(R.id.checkbox_is_available);

        buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonSend = (Button) findViewById(R.id.button_send_message);


        email = (String) Util.getBundleValue(getIntent(), "email", null);
        vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);

        // The price-drop and still-available options are made visible only for a vehicle.
        // Otherwise they keep their layout visibility and are left unchecked.
        if (vehicle != null) {
            checkboxPriceDrops.setVisibility(View.VISIBLE);
            checkboxStillAvailable.setVisibility(View.VISIBLE);
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonSend.setOnClickListener(this);

        // These are the base-class fields that onSuccess toggles. They must be bound before a
        // submit can complete.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomButtons = (LinearLayout) findViewById(R.id.buttons);
        successView = (LinearLayout) findViewById(R.id.success_view);
        successViewTitle = (TextView) findViewById(R.id.no_results_title);
        successViewText1 = (TextView) findViewById(R.id.no_results_text1);
        successViewText2 = (TextView) findViewById(R.id.no_results_text2);
        successViewButton = (Button) findViewById(R.id.no_results_button);

        // The success panel stays hidden until a submit returns true.
        successView.setVisibility(View.GONE);

        successViewTitle.setText(R.string.send_us_email_u);
        successViewText1.setText(R.string.thank_you_your_email_has_been_sent_);
        successViewText2.setText("");

        successViewButton.setText(R.string.return_to_previous_page);
        successViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public JSONObject gaEventLabelJSON() {
        // Label is the form's tracking JSON plus the vehicle and lead objects when present. A JSON
        // error is logged and the partial object returned. Without a vehicle it names the contact-us
        // form and lead that getJsonFilter sends.
        JSONObject object = (vehicle != null ? WebSite.getInstance().getSendUsEmailVDPForm() : WebSite.getInstance().getContactUsForm()).toETJSON();
        try {
            JSONObject vehicleJSON = null;
            if (vehicle != null){
                vehicleJSON = vehicle.toETJSON();
            }
            if (vehicleJSON != null){
                // Only the inner "VehicleObject" of the vehicle's tracking JSON is copied, so the
                // label does not nest that key twice.
                object.put("VehicleObject", vehicleJSON.getJSONObject("VehicleObject"));
            }
            Lead lead = vehicle != null ? WebSite.getInstance().getSendUsEmailVDPLead() : WebSite.getInstance().getContactUsLead();
            object.put("LeadObject", lead.toETJSON().getJSONObject("LeadObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean isValidForm() {
        boolean validForm = true;

        // The toast fires only when all five checkboxes are unchecked. In general mode the two
        // hidden ones stay unchecked, so one of the three visible boxes decides. If either vehicle
        // checkbox reference were null, the whole condition is false and this check is skipped.
        if (!checkboxGeneralQuestion.isChecked() && !checkboxCoupon.isChecked()
                && !checkboxASAP.isChecked() && checkboxPriceDrops != null && !checkboxPriceDrops.isChecked()
                && checkboxStillAvailable != null && !checkboxStillAvailable.isChecked()) {
            showToast(getString(R.string.select_at_least_one_of_the_checkboxes));
            validForm = false;
        } else if (name.getText().toString().trim().length() <= 0) {
            showToast(getString(R.string.fill_first_name_field));
            validForm = false;
        } else if (surname.getText().toString().trim().length() <= 0) {
            showToast(getString(R.string.fill_last_name_field));
            validForm = false;
        } else if (!Util.isValidPhone(phone.getText().toString())) {
            showToast(getString(R.string.fill_phone_field_correctly));
            validForm = false;
        } else if (!Util.isValidEmail(from.getText().toString())) {
            showToast(getString(R.string.input_valid_email));
            validForm = false;
        }
        return validForm;
    }

    @Override
    public JSONObject getJsonFilter() {

        // Any JSONException while building the request is printed and null is returned.
        try {

            JSONObject jsonObject = new JSONObject();
            JSONObject trc = new JSONObject();

            trc.put("leads", "1");
            trc.put("leadsEmail", getResources().getString(R.string.debug_email));

            JSONObject leadData = new JSONObject();

            // Every text field is trimmed before sending, matching the trimmed checks in
            // isValidForm.
            leadData.put("first_name", name.getText().toString().trim());
            leadData.put("last_name", surname.getText().toString().trim());
            leadData.put("phone", phone.getText().toString().trim());
            leadData.put("email", from.getText().toString().trim());
            leadData.put("message", text.getText().toString().trim());

            if (vehicle != null) {
                // In vehicle mode the request uses the vehicle lead key, and leadData carries the
                // vehicle id as a string plus its link.
                jsonObject.put("leadKey", WebSite.getInstance().getSendUsEmailVDPLead().getKey());
                leadData.put("vuid", String.valueOf(vehicle.getId()));
                leadData.put("link", vehicle.getLink());
            } else {
                jsonObject.put("leadKey", WebSite.getInstance().getContactUsLead().getKey());
                // If the intent has no "dealer_id" extra, this is null, and JSONObject.put with a
                // null value leaves the key out of leadData.
                Integer dealerID = (Integer) Util.getBundleValue(getIntent(), "dealer_id", null);
                leadData.put("dealer_id", dealerID);
            }

            // Labels are added in a fixed order regardless of click order. General and ASAP
            // checked give ["General Questions", "Call Me ASAP"].
            List<String> help = new ArrayList<String>();

            if (checkboxGeneralQuestion.isChecked()) {
                help.add("General Questions");
            }

            if (checkboxCoupon.isChecked()) {
                help.add("E-Mail Me A Coupon");
            }

            if (checkboxASAP.isChecked()) {
                help.add("Call Me ASAP");
            }

            if (checkboxPriceDrops.isChecked()) {
                help.add("E-Mail Me When This Price Drops");
            }

            if (checkboxStillAvailable.isChecked()) {
                help.add("Is This Still Available?");
            }

            // An empty array is possible only if validation was bypassed.
            JSONArray howToHelp = new JSONArray(help);
            leadData.put("how_help", howToHelp);
            jsonObject.put("leadData", leadData);

            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
