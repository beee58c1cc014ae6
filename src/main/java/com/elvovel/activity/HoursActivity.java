/*
 * Builds the hours screen from the Dealer in the intent: the dealer's name, then a bold,
 * upper-cased heading for each department followed by one line per work day. Every view is added
 * in order to the departments layout.
 */
package com.elvovel.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.model.Dealer;
import com.elvovel.model.Department;
import com.elvovel.model.WorkDay;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

/**
 * The "dealer" extra's departments, each with its days and opening hours.
 */
public class HoursActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hours);

		Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		// With no dealer the layout stays as inflated; a dealer without departments shows only its
		// name.
		if (dealer == null) {
			return;
		}
		((TextView) findViewById(R.id.dealer_name)).setText(dealer.getName());
		if (dealer.getDepartments() == null) {
			return;
		}
		LinearLayout departmentsLayout = (LinearLayout) findViewById(R.id.departments);
		// Week day 1 is Monday, as in ServiceActivity.
		String[] weekDays = getResources().getStringArray(R.array.week_days);

		for (Department department : dealer.getDepartments()) {
			TextView nameTV = new TextView(this);
			nameTV.setTypeface(null, Typeface.BOLD);
			nameTV.setPadding(0, 15, 0, 0);
			nameTV.setText(department.getName().toUpperCase());
			departmentsLayout.addView(nameTV);

			for (WorkDay workDay : department.getWorkDays()) {
				TextView hoursTV = new TextView(this);
				// The week-day number picks its name from week_days counting from one, so day 1
				// reads element 0. Both times go through getTimeAmPmFormat, so "14:30" shows as
				// "02:30 PM" and an unparsable time shows unchanged.
				hoursTV.setText(String.format(getString(R.string.day_hours_), weekDays[workDay.getWeekDay() - 1],
						Util.getTimeAmPmFormat(workDay.getStartTime()), Util.getTimeAmPmFormat(workDay.getEndTime())));
				departmentsLayout.addView(hoursTV);
			}
		}
	}
}
