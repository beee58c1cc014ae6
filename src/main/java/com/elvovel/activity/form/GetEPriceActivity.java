/*
 * Shows a request form for an e-price quote on one vehicle passed in the launching intent. It
 * supplies the inherited form handling with validation, the lead payload and a tracking label.
 * onCreate binds the views, fills the vehicle header and a prefilled request text, prepares the
 * hidden success panel, and routes the send button to the activity itself. isValidForm checks the
 * email, names and phone, and getJsonFilter builds the lead under the e-price lead key.
 * gaEventLabelJSON merges the vehicle and lead tracking objects into the e-price form's object.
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

public class GetEPriceActivity extends BaseFormActivity {
	/**
	 * May remain null when the extra is missing; every later use checks it first.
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
	private Button			buttonGetEPrice;
	private EditText		from;
	private EditText        name;
	private EditText        surname;
	private EditText        phone;
	private EditText		eprice_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eprice);

		image = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		yearModel = (TextView) findViewById(R.id.year_model);
		price = (TextView) findViewById(R.id.price);
		stockNumber = (TextView) findViewById(R.id.stock_number);
		colorEngine = (TextView) findViewById(R.id.color_engine);
		transmissionMiles = (TextView) findViewById(R.id.transmission_miles);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonGetEPrice = (Button) findViewById(R.id.button_geteprice);

		from = (EditText) findViewById(R.id.from);
		name = (EditText) findViewById(R.id.name);
		surname = (EditText) findViewById(R.id.surname);
		phone = (EditText) findViewById(R.id.phone);
		eprice_text = (EditText) findViewById(R.id.eprice_text);

		// With no vehicle extra the header stays empty, and the lead and tracking label go
		// without the vehicle.
		vehicle = (Vehicle) Util.getBundleValue(getIntent(), "vehicle", null);
		if (vehicle != null) {
			// The spinner is visible during the load and hidden afterwards, and no_photo is shown
			// when the load fails.
			ImageLoader.getInstance().displayImage(vehicle.getMainImageUrl(), image, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted() {
					progressBar.setVisibility(ProgressBar.VISIBLE);
				}

				@Override
				public void onLoadingFailed() {
					progressBar.setVisibility(ProgressBar.GONE);
					image.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
				}

				@Override
				public void onLoadingComplete() {
					progressBar.setVisibility(ProgressBar.GONE);
				}
			});

			yearModel.setText(vehicle.getDisplayName());
			price.setText(vehicle.getDisplayPrice());
			// The raw stock number is shown here, with no label pattern around it.
			stockNumber.setText(vehicle.getStockNumber());
			colorEngine.setText(vehicle.getDisplayMisc());
			transmissionMiles.setText(vehicle.getDisplayMiles());

			// The get_eprice_text resource is a format pattern that takes only the vehicle's
			// display name.
			String eprice = String.format(getString(R.string.get_eprice_text), vehicle.getDisplayName());
			eprice_text.setText(eprice);
		}
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity handles the click itself through the onClick it inherits.
		buttonGetEPrice.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		bottomButtons = (LinearLayout) findViewById(R.id.buttons);
		successView = (LinearLayout) findViewById(R.id.success_view);
		successViewTitle = (TextView) findViewById(R.id.no_results_title);
		successViewText1 = (TextView) findViewById(R.id.no_results_text1);
		successViewText2 = (TextView) findViewById(R.id.no_results_text2);
		successViewButton = (Button) findViewById(R.id.no_results_button);

		// Success texts come from resources, and the panel stays hidden until the success handling
		// reveals it; its button closes the activity.
		successView.setVisibility(LinearLayout.GONE);
		successViewTitle.setText(R.string.get_e_price_u);
		successViewText1.setText(R.string.thank_you_your_request_has_been_received_);
		successViewText2.setText(R.string.your_e_price_should_arrive_via_email_within_24_hours_);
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
		// The email is checked first, then first and last name, then phone; the first failure
		// shows its toast and returns false. The request text is optional.
		if (!Util.isValidEmail(from.getText().toString())) {
			showToast(getString(R.string.input_valid_email));
			return false;
		} else if (name.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.fill_first_name_field));
			return false;
		} else if (surname.getText().toString().trim().length() <= 0) {
			showToast(getString(R.string.fill_last_name_field));
			return false;
		} else if (!Util.isValidPhone(phone.getText().toString())) {
			showToast(getString(R.string.fill_phone_field_correctly));
			return false;
		}
		return true;
	}

	@Override
	public JSONObject getJsonFilter() {
		// Every field is trimmed before it is stored, and the two vehicle entries are skipped when
		// no vehicle was passed.
		JSONObject leadJSON = null;
		try {

			JSONObject trc = new JSONObject();
			trc.put("leads", "1");
			trc.put("leadsEmail", getResources().getString(R.string.debug_email));

			JSONObject leadData = new JSONObject();
			if (vehicle != null) {
				leadData.put("link", vehicle.getLink());
			}
			leadData.put("first_name", name.getText().toString().trim());
			leadData.put("last_name", surname.getText().toString().trim());
			leadData.put("phone", phone.getText().toString().trim());
			leadData.put("email", from.getText().toString().trim());
			if (vehicle != null) {
				leadData.put("vuid", String.valueOf(vehicle.getId()));
			}
			// The editable request text is sent as comments.
			leadData.put("comments", eprice_text.getText().toString().trim());

			leadJSON = new JSONObject();
			leadJSON.put("leadKey", WebSite.getInstance().getEpriceLead().getKey());
			leadJSON.put("leadData", leadData);

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException yields null instead of a partial lead.
			leadJSON = null;
		}

		return leadJSON;
	}
	
	@Override
	public JSONObject gaEventLabelJSON() {
		// VehicleObject is added only when a vehicle exists, and LeadObject is always added. A
		// thrown JSONException is printed, and the partly filled object is still returned.
		JSONObject json = WebSite.getInstance().getEpriceForm().toETJSON();
		
		try {
			if (vehicle != null) {
				json.put("VehicleObject", vehicle.toETJSON().getJSONObject("VehicleObject"));
			}
			json.put("LeadObject", WebSite.getInstance().getEpriceLead().toETJSON().getJSONObject("LeadObject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
