/*
 * Shows an email-to-friend form for one vehicle passed in the launching intent, and supplies the
 * lead request and tracking label for the inherited form handling. onCreate binds the views, fills
 * the vehicle header and a prefilled message, and wires the buttons. The email button is handed to
 * the activity itself as click listener, so its handling comes from BaseFormActivity. isValidForm
 * checks both addresses, and getJsonFilter turns the fields into the lead payload. onSuccess swaps
 * the form for the success panel that onCreate prepared and hid.
 */
package com.elvovel.activity.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;
import com.nostra13.universalimageloader.imageloader.ImageLoader;
import com.nostra13.universalimageloader.imageloader.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailToFriendActivity extends BaseFormActivity {
	/**
	 * Read once in onCreate and may stay null; getJsonFilter and gaEventLabelJSON both check it
	 * before use.
	 */
	private Vehicle			vehicle;
	private ImageView		image;
	private ProgressBar		progressBar;
	private TextView		yearModel;
	private TextView		price;
	private TextView		stockNumber;
	private TextView		colorEngine;
	private TextView		transmissionMiles;
	private Button			buttonCancel;
	private Button			buttonEmail;
	private EditText		to;
	private EditText		from;
	private EditText		text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_to_friend);
		
		image = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		yearModel =  (TextView) findViewById(R.id.year_model);
		price =  (TextView) findViewById(R.id.price);
		stockNumber =  (TextView) findViewById(R.id.stock_number);
		colorEngine =  (TextView) findViewById(R.id.color_engine);
		transmissionMiles =  (TextView) findViewById(R.id.transmission_miles);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonEmail = (Button) findViewById(R.id.button_email_vehicle);
		to = (EditText) findViewById(R.id.to);
		from = (EditText) findViewById(R.id.from);
		text = (EditText) findViewById(R.id.email_text);
        
        // The vehicle extra may be absent; the header, image and prefilled text are then left
        // blank, and the lead and tracking label go without the vehicle.
        vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);
        if(vehicle != null){
        	 // The progress spinner is shown while the main image loads and hidden on either
        	 // outcome; a failed load falls back to the no_photo drawable.
        	 ImageLoader.getInstance().displayImage(vehicle.getMainImageUrl(), image, new ImageLoadingListener() {
	      			@Override
	      			public void onLoadingStarted() {
	      				progressBar.setVisibility(View.VISIBLE);
	      			}
	      			@Override
	      			public void onLoadingFailed() {
	      				progressBar.setVisibility(View.GONE);
	      				image.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
	      			}
	      			@Override
	      			public void onLoadingComplete() {
	      				progressBar.setVisibility(View.GONE);
	      			}
        	 });       
            
        	yearModel.setText(vehicle.getDisplayName());
        	price.setText(vehicle.getDisplayPrice());
        	// The stock_ resource is used as a format pattern with the stock number as its only
        	// argument.
        	stockNumber.setText(String.format(getString(R.string.stock_), vehicle.getStockNumber()));
            colorEngine.setText(vehicle.getDisplayMisc());
            transmissionMiles.setText(vehicle.getDisplayMiles());
            
            // The prefilled message is formatted from the vehicle's display name and the site's
            // name, in that argument order; the user can edit it before sending.
            String emailText = String.format(getString(R.string.email_to_friend_text),vehicle.getDisplayName(), WebSite.getInstance().getName());
            text.setText(emailText);
        }
        
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}   		
		});
        // The activity itself is the listener, so the send click is handled by the onClick it
        // inherits.
        buttonEmail.setOnClickListener(this);

        // These success-panel fields are inherited, and they are looked up only after
        // setContentView because they live in this layout.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomButtons = (LinearLayout) findViewById(R.id.buttons);
        successView = (LinearLayout) findViewById(R.id.success_view);
        successViewTitle =  (TextView) findViewById(R.id.no_results_title);
        successViewText1 = (TextView) findViewById(R.id.no_results_text1);
        successViewText2 = (TextView) findViewById(R.id.no_results_text2);
        successViewButton = (Button) findViewById(R.id.no_results_button);
        
        // The panel starts hidden and is revealed by onSuccess; its return button just closes the
        // activity.
        successView.setVisibility(LinearLayout.GONE);
        successViewTitle.setText(R.string.email_a_friend_u);
        successViewText1.setText(R.string.thank_you_your_email_has_been_sent_);
        successViewText2.setText("");
        successViewButton.setText(R.string.return_to_previous_page);
        successViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	public boolean isValidForm() {
		// Checks run in order and stop at the first failure, so only one toast shows, and the
		// recipient is checked before the sender. The message text itself is not validated.
		if (!Util.isValidEmail(to.getText().toString())) {
			showToast(getString(R.string.input_valid_to_email));
			return false;
		} else if (!Util.isValidEmail(from.getText().toString())) {
			showToast(getString(R.string.input_valid_from_email));
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess() {
		// Hiding both the scrolling form and the button bar leaves the success panel as the only
		// visible content.
		scrollView.setVisibility(View.GONE);
		bottomButtons.setVisibility(View.GONE);
		successView.setVisibility(View.VISIBLE);
	}

	@Override
	public JSONObject getJsonFilter() {
		// Returns null if any put throws, rather than a partly built object.
		JSONObject leadJSON = null;
		try {
			
			JSONObject trc = new JSONObject();
			trc.put("leads", "1");
			trc.put("leadsEmail", getResources().getString(R.string.debug_email));

			JSONObject leadData = new JSONObject();
			if (vehicle != null) {
				leadData.put("link", vehicle.getLink());
				leadData.put("vuid", String.valueOf(vehicle.getId()));
			}
			// Only the message is trimmed; both addresses go in as typed.
			leadData.put("email", to.getText().toString());
			leadData.put("message", text.getText().toString().trim());
			leadData.put("sender_email", from.getText().toString());

			// The outer object repeats both addresses beside the leadData copy and takes its key
			// from the site's email-to-friend lead.
			leadJSON = new JSONObject();
			leadJSON.put("leadKey", WebSite.getInstance().getEmailToFriendLead().getKey());
			leadJSON.put("sender_email", from.getText().toString());
			leadJSON.put("to_email", to.getText().toString());
			leadJSON.put("leadData", leadData);

		} catch (JSONException e) {
			e.printStackTrace();
			leadJSON = null;
		}

		return leadJSON;
	}
	
	@Override
	public JSONObject gaEventLabelJSON() {
		// The label starts from the email-to-friend form's object, with VehicleObject and
		// LeadObject copied from the models' own tracking JSON. If a getJSONObject call throws,
		// the exception is only printed and the label is returned with whatever keys were added so
		// far.
		JSONObject json = WebSite.getInstance().getEmailToFriendForm().toETJSON();
		
		try {
			if (vehicle != null) {
				json.put("VehicleObject", vehicle.toETJSON().getJSONObject("VehicleObject"));
			}
			json.put("LeadObject", WebSite.getInstance().getEmailToFriendLead().toETJSON().getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
