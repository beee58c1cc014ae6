/*
 * Shows an employment application form for a dealer passed in the launching intent, and supplies
 * the inherited form handling with validation, the lead payload and a tracking label. onCreate
 * prepares the hidden success panel and binds the six input fields. It also hands the send button
 * to the activity itself, so clicks go through the inherited handling. isValidForm checks the
 * fields top to bottom, and getJsonFilter copies them into the lead under the employment lead key.
 * gaEventLabelJSON attaches the employment lead to the form's tracking object.
 */
package com.elvovel.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EmploymentActivity extends BaseFormActivity {
    private EditText firstName;
    private EditText lastName;
    private EditText phone;
    private EditText email;
    private EditText jobOpportunity;
    private EditText experience;
    private Button buttonSend;
    private Button buttonCancel;
    /**
     * Read from the intent extra; only its id is used, as the lead's dealer_id.
     */
    private Dealer dealer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employment_form);

        dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
        
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomButtons = (LinearLayout) findViewById(R.id.buttons);
        successView = (LinearLayout) findViewById(R.id.success_view);
        successViewTitle =  (TextView) findViewById(R.id.no_results_title);
        successViewText1 = (TextView) findViewById(R.id.no_results_text1);
        successViewText2 = (TextView) findViewById(R.id.no_results_text2);
        successViewButton = (Button) findViewById(R.id.no_results_button);
        
        // The success panel is set up with literal strings and left hidden; its button closes the
        // activity.
        successView.setVisibility(LinearLayout.GONE);
        successViewTitle.setText("EMPLOYMENT");
        successViewText1.setText("Thank you, your email has been sent.");
        successViewText2.setText("");
        successViewButton.setText("Return To Previous Page");
        successViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        
        firstName = (EditText) findViewById(R.id.name);
        lastName = (EditText) findViewById(R.id.lastname);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        jobOpportunity = (EditText) findViewById(R.id.job_opportunity);
        experience = (EditText) findViewById(R.id.experience);

        buttonSend = (Button) findViewById(R.id.button_send);
        // Send clicks go to the activity itself, that is, to the onClick it inherits.
        buttonSend.setOnClickListener(this);

        buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public JSONObject gaEventLabelJSON() {
    	// The tracking label is the employment form's object with the employment lead attached.
    	JSONObject json = WebSite.getInstance().getEmploymentForm().toETJSON();
		
		try {
			// getJSONObject throws if the lead's tracking JSON lacks LeadObject. The exception is
			// then printed, and the form object is returned without that key.
			json.put("LeadObject", WebSite.getInstance().getEmploymentLead().toETJSON().getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
    }

    @Override
    public boolean isValidForm() {
        // Fields are checked in screen order, and the first failure shows its toast and stops.
        // Names, job and experience only need non-blank text after trimming, while phone and email
        // use Util's checks. Example: a first name of "  " trims to length 0 and fails with the
        // first-name toast.
        if (firstName.getText().toString().trim().length() <= 0) {
            showToast("Fill first name field");
            return false;
        } else if (lastName.getText().toString().trim().length() <= 0) {
            showToast("Fill last name field");
            return false;
        } else if (!Util.isValidPhone(phone.getText().toString())) {
            showToast("Fill phone field correctly");
            return false;
        } else if (!Util.isValidEmail(email.getText().toString())) {
            showToast("Input valid email");
            return false;
        } else if (jobOpportunity.getText().toString().trim().length() <= 0) {
            showToast("Fill job opportunity field");
            return false;
        } else if (experience.getText().toString().trim().length() <= 0) {
            showToast("Fill experience field");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public JSONObject getJsonFilter() {
        JSONObject leadJSON = null;
        try {

            JSONObject trc = new JSONObject();
            trc.put("leads", "1");
            trc.put("leadsEmail", getResources().getString(R.string.debug_email));

            JSONObject leadData = new JSONObject();
            leadData.put("first_name", firstName.getText().toString());
            leadData.put("last_name", lastName.getText().toString());
            leadData.put("phone", phone.getText());
            leadData.put("email", email.getText());
            leadData.put("job_opportunity", jobOpportunity.getText().toString());
            leadData.put("comments", experience.getText().toString());
            // dealer_id is sent as a string built by concatenation, so an id of 42 becomes "42".
            leadData.put("dealer_id", dealer.getId() + "");

            // The outer object carries only the lead key and leadData, and null is returned if any
            // put throws.
            leadJSON = new JSONObject();
            leadJSON.put("leadKey", WebSite.getInstance().getEmploymentLead().getKey());
            leadJSON.put("leadData", leadData);
            
        } catch (JSONException e) {
            e.printStackTrace();
            leadJSON = null;
        }

        return leadJSON;
    }
}
