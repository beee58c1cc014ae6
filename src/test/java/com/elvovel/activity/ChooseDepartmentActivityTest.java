/*
 * Checks the contact screen for one dealer of the stub server's site. It covers the main office
 * button's text and a department phone entry that asks first, then starts a call intent for that
 * number. It also covers an email entry that opens ContactUsActivity with the department's address
 * and the dealer id.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.elvovel.TestSupport;
import com.elvovel.activity.form.ContactUsActivity;
import com.elvovel.util.Util;
import com.elvovel.sunauto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseDepartmentActivityTest {

	@Test
	public void contactUsShowsDepartmentsThatCallAndEmail() throws Exception {
		TestSupport.loadSite();
		Intent intent = new Intent();
		// Looked up only after loadSite, since getDealerById searches the dealers loaded into
		// WebSite.
		intent.putExtra("dealer", Util.getDealerById(2807));
		ChooseDepartmentActivity contacts = Robolectric.buildActivity(ChooseDepartmentActivity.class, intent).setup().get();
		assertEquals("Main Office 315-555-0100", ((Button) contacts.findViewById(R.id.mo_phone)).getText().toString());

		TestSupport.clickText(HomeActivityTest.root(contacts), "Sales 315-555-0102");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work queued by the dialog's click run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:315-555-0102", call.getDataString());

		TestSupport.clickText(HomeActivityTest.root(contacts), "Email Parts");
		Intent email = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactUsActivity.class.getName(), email.getComponent().getClassName());
		assertEquals("parts.cicero@example.com", email.getStringExtra("email"));
		assertEquals(2807, email.getIntExtra("dealer_id", 0));
	}
}
