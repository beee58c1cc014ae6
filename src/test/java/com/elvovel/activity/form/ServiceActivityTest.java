/*
 * Tests ServiceActivity, the service appointment form: the open-hours line built from the dealer's
 * service department, and a full booking whose chosen slot falls in the next calendar year. The
 * booking test moves the server's first slot day forward with setFirstSlotDay and resets it to
 * null in finally, because the same DealerApiServer serves other tests. It picks a service in a
 * list dialog, waits for WheelDateTimeDialog, takes the first slot offered and checks the date,
 * hour and service in the lead the server took.
 */
package com.elvovel.activity.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvovel.TestSupport;
import com.elvovel.component.WheelDateTimeDialog;
import com.elvovel.model.Dealer;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DealerApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

	@Test
	public void aServiceDepartmentWithNoWorkDaysShowsNoHours() throws Exception {
		TestSupport.loadSite();
		Intent intent = new Intent();
		Dealer dealer = Util.getDealerById(2807);
		// With its work days cleared, the service department has no hours, so the open-hours line
		// is hidden.
		dealer.getServiceDepartment().getWorkDays().clear();
		intent.putExtra("dealer", dealer);
		ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
		assertEquals(View.GONE, form.findViewById(R.id.text_open_hours).getVisibility());
	}

	@Test
	public void serviceSendsTheChosenSlotEvenInTheNextYear() throws Exception {
		TestSupport.loadSite();
		DealerApiServer server = TestSupport.server();
		// Slots whose day of the year is already past this year: they can only be next year's.
		Calendar firstSlotDay = Calendar.getInstance();
		// Seven days back, then one year ahead: run on 10 June 2025 this gives 3 June 2026, whose
		// day and month have already passed in the current year.
		firstSlotDay.add(Calendar.DAY_OF_MONTH, -7);
		firstSlotDay.add(Calendar.YEAR, 1);
		server.setFirstSlotDay(firstSlotDay);
		try {
			Intent intent = new Intent();
			intent.putExtra("dealer", Util.getDealerById(2807));
			final ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
			// The hours line gives the day range and the opening times in 12-hour form.
			assertEquals("Open MONDAY - SATURDAY, 08:00 AM - 05:00 PM", ((TextView) form.findViewById(R.id.text_open_hours)).getText().toString());
			((EditText) form.findViewById(R.id.name)).setText("Ann");
			((EditText) form.findViewById(R.id.lastname)).setText("Lee");
			((EditText) form.findViewById(R.id.phone)).setText("315-555-0199");
			((EditText) form.findViewById(R.id.email)).setText("ann.lee@example.com");
			((EditText) form.findViewById(R.id.vehicle_year)).setText("2019");
			((EditText) form.findViewById(R.id.vehicle_make)).setText("Honda");
			((EditText) form.findViewById(R.id.vehicle_model)).setText("Civic");

			form.findViewById(R.id.choose_services).performClick();
			AlertDialog services = ShadowAlertDialog.getLatestAlertDialog();
			// Item 0 of the service list is Oil Change; the choice is applied only when the
			// positive button is pressed.
			shadowOf(services).clickOnItem(0);
			services.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the dialog's queued callback before the button text is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Oil Change", ((TextView) form.findViewById(R.id.choose_services)).getText().toString());

			form.findViewById(R.id.choose_date).performClick();
			// The slot dialog opens only after the slots arrive from the server, so the test waits
			// for it.
			TestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() instanceof WheelDateTimeDialog;
				}
			});
			Dialog slots = ShadowDialog.getLatestDialog();
			// Pressing set without turning the wheels takes the first slot offered.
			slots.findViewById(R.id.button_set).performClick();

			form.findViewById(R.id.button_send).performClick();
			TestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return form.findViewById(R.id.success_view).getVisibility() == View.VISIBLE;
				}
			});
			JSONObject leadData = server.getLastLead().getJSONObject("leadData");
			// The first slot is the first work day from firstSlotDay on, at the opening hour.
			while (firstSlotDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				firstSlotDay.add(Calendar.DAY_OF_MONTH, 1);
			}
			// The expected date carries next year's year, so a slot read back in the current year
			// would fail here.
			assertEquals(Util.settingsIndependentDateFormatter("yyyy-MM-dd").format(firstSlotDay.getTime()), leadData.getString("scheduled_date"));
			// The opening hour is sent in 24-hour form.
			assertEquals("08:00", leadData.getString("scheduled_hour"));
			assertEquals("Oil Change", leadData.getJSONArray("services").getString(0));
		} finally {
			// Resetting the first slot day means later tests get the server's own slots again.
			server.setFirstSlotDay(null);
		}
	}
}
