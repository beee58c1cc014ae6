/*
 * Builds a contact screen for the dealer passed as the "dealer" extra. The dealer's name, address,
 * main phone and email fill fixed views. Each department then adds a name heading, plus phone and
 * email rows only for values that are non-empty. Phone taps go through the confirming
 * makePhoneCall, and email taps open ContactUsActivity with the address and the dealer id.
 */
package com.elvovel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.activity.form.ContactUsActivity;
import com.elvovel.model.Dealer;
import com.elvovel.model.Department;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.util.ArrayList;

public class ChooseDepartmentActivity extends BaseActivity {
	
	private TextView moNameTV;
	private TextView moAddressTV;
	private Button moPhoneButton;
	private Button moEmailButton;
	/**
	 * Set once in onCreate and read later by EmailListener for the dealer id. Listeners are
	 * created only after this is known to be non-null.
	 */
	private Dealer dealer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_department);
		
		moNameTV = (TextView) findViewById(R.id.mo_name);
		moAddressTV = (TextView) findViewById(R.id.mo_address);
		moPhoneButton = (Button) findViewById(R.id.mo_phone);
		LinearLayout moEmailContainer = (LinearLayout) findViewById(R.id.mo_email_layout);
		moEmailButton = (Button) moEmailContainer.findViewById(R.id.email);
		
		dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		
		// Without a dealer, the views keep their layout defaults and no listeners are attached.
		if(dealer == null) {
			return;
		}
		
		moNameTV.setText(dealer.getName());
		moAddressTV.setText(dealer.getAddress() + "\n" + dealer.getDisplayCity());
		moPhoneButton.setText(String.format(getString(R.string.main_office_), dealer.getPhone()));
		moPhoneButton.setOnClickListener(new PhoneListener(dealer.getPhone()));
		moEmailButton.setOnClickListener(new EmailListener(dealer.getEmail()));
		
		LinearLayout baseView = (LinearLayout) findViewById(R.id.department_contacts);
		
		ArrayList<Department> deps = dealer.getDepartments();
		// A null department list leaves only the main office section; an empty one adds nothing in
		// the loop.
		if(deps == null) {
			return;
		}
		
		for(int i = 0; i < deps.size(); i++) {
			Department dep = deps.get(i);
			LinearLayout nameContainer = (LinearLayout) View.inflate(this, R.layout.department_name, null);
			TextView nameTV = (TextView) nameContainer.findViewById(R.id.name);
			// The heading is inflated inside a throwaway container and detached first, because
			// Android will not add a view that already has a parent. The phone and email rows
			// below are handled the same way.
			nameContainer.removeView(nameTV);
			baseView.addView(nameTV);
			nameTV.setText(dep.getName().toUpperCase());
			
			if(dep.getPhone() != null && !dep.getPhone().equals("")) {
				LinearLayout phoneContainer = (LinearLayout) View.inflate(this, R.layout.department_phone, null);
				LinearLayout phoneLayout = (LinearLayout) phoneContainer.findViewById(R.id.phone_layout);
				phoneContainer.removeView(phoneLayout);
				baseView.addView(phoneLayout);
				Button phoneButton = (Button) phoneLayout.findViewById(R.id.phone);
				// For example, a department "Service" with phone "555-0100" gets the button text
				// "Service 555-0100" under the heading "SERVICE".
				phoneButton.setText(dep.getName() + " " + dep.getPhone());
				phoneButton.setOnClickListener(new PhoneListener(dep.getPhone()));
			}
			
			if(dep.getEmail() != null && !dep.getEmail().equals("")) {
				LinearLayout emailContainer = (LinearLayout) View.inflate(this, R.layout.department_email, null);
				LinearLayout emailLayout = (LinearLayout) emailContainer.findViewById(R.id.email_layout);
				emailContainer.removeView(emailLayout);
				baseView.addView(emailLayout);
				Button emailButton = (Button) emailLayout.findViewById(R.id.email);
				emailButton.setText(String.format(getString(R.string.email_), dep.getName()));
				emailButton.setOnClickListener(new EmailListener(dep.getEmail()));
			}
		}
	}
	
	private class EmailListener implements View.OnClickListener {
		
		private String email;
		private EmailListener(String email) {
			this.email = email;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("email", email);
			// Every email row, main office or department, sends the same dealer id; only the
			// address differs.
			intent.putExtra("dealer_id", dealer.getId());
			executeActivity(ContactUsActivity.class, intent);
		}
	}
	
	private class PhoneListener implements View.OnClickListener {
		
		private String number;
		
		private PhoneListener(String number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			makePhoneCall(number);
		}
	}
}
