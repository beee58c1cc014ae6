/*
 * Fills and sends each lead form as a user would (contact-us, credit, employment, e-price and
 * email-to-friend) and checks the JSON lead the DealerApiServer recorded. Each test loads the site
 * first so that WebSite holds the lead keys and dealers; a form is started with a "dealer",
 * "vehicle" or "email" and "dealer_id" extra, or with none. send() clicks the given button, waits
 * until success_view is visible and returns server.getLastLead(), so checks on a lead are made
 * only after the server took it. Failed checks inside the form are read from the latest toast
 * instead. Forms that show a vehicle photo go through startWithVehicle, which also waits for the
 * photo to load or fail.
 */
package com.elvovel.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvovel.TestSupport;
import com.elvovel.model.Vehicle;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DealerApiServer;

/**
 * Each lead form as a user fills and sends it, the stub server taking the lead.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Test
	public void contactFormAsksForABoxThenSendsAContactUsLead() throws Exception {
		TestSupport.loadSite();
		Intent intent = new Intent();
		intent.putExtra("email", "sales.cicero@example.com");
		intent.putExtra("dealer_id", 2807);
		ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
		fillPerson(form, R.id.name, R.id.surname, R.id.phone, R.id.from);
		form.findViewById(R.id.button_send_message).performClick();
		// Every person field is valid here, so the toast can only come from having no checkbox
		// ticked.
		assertEquals(form.getString(R.string.select_at_least_one_of_the_checkboxes), ShadowToast.getTextOfLatestToast());

		((CheckBox) form.findViewById(R.id.checkbox_general_question)).setChecked(true);
		// The lead key is the site's contact-us key, and dealer_id is the extra given to the form.
		JSONObject lead = send(form, R.id.button_send_message);
		assertEquals("key-contact-us-95e6", lead.getString("leadKey"));
		assertEquals(2807, lead.getJSONObject("leadData").getInt("dealer_id"));
		assertEquals("General Questions", lead.getJSONObject("leadData").getJSONArray("how_help").getString(0));
		// The tracking label names the contact-us form and lead, as sent.
		JSONObject label = form.gaEventLabelJSON();
		assertEquals("24", label.getJSONObject("FormObject").getString("FormId"));
		assertEquals("14", label.getJSONObject("LeadObject").getString("LeadId"));
	}

	@Test
	public void contactFormWithAVehicleSendsAVehiclePageLead() throws Exception {
		TestSupport.loadSite();
		Intent intent = new Intent();
		// The photo URL leads nowhere; this test starts the form directly and does not wait for
		// the photo.
		intent.putExtra("vehicle", vehicle("file:///none.png"));
		ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
		// A vehicle extra shows the vehicle checkboxes, such as price drops, and switches the form
		// to the vehicle page lead with its own key and FormId.
		assertEquals(View.VISIBLE, form.findViewById(R.id.checkbox_price_drops).getVisibility());
		fillPerson(form, R.id.name, R.id.surname, R.id.phone, R.id.from);
		((CheckBox) form.findViewById(R.id.checkbox_is_available)).setChecked(true);
		JSONObject lead = send(form, R.id.button_send_message);
		assertEquals("key-send-us-email-vdp-1a7c", lead.getString("leadKey"));
		// vuid and link come from the vehicle's Id 501 and its Link.
		assertEquals("501", lead.getJSONObject("leadData").getString("vuid"));
		assertEquals("https://example.com/vehicles/501", lead.getJSONObject("leadData").getString("link"));
		assertEquals("25", form.gaEventLabelJSON().getJSONObject("FormObject").getString("FormId"));
	}

	@Test
	public void creditFormTakesABirthDateAndSendsACreditLead() throws Exception {
		TestSupport.loadSite();
		CreditFormActivity form = Robolectric.buildActivity(CreditFormActivity.class, dealerIntent()).setup().get();
		fillPerson(form, R.id.name, R.id.lastname, R.id.phone, R.id.email);
		type(form, R.id.address, "8200 Brewerton Rd");
		type(form, R.id.city, "Cicero");
		type(form, R.id.state, "NY");
		type(form, R.id.zip, "13039");
		form.findViewById(R.id.button_send).performClick();
		// The text fields all pass, so the missing birth date is what stops the send.
		assertEquals("Select birth date", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.choose_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is March: the label shows 1990-03-05 and the
		// lead carries dob_month "3".
		picker.updateDate(1990, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date callback queued by the dialog's button before the
		// label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-03-05", ((TextView) form.findViewById(R.id.choose_date)).getText().toString());

		JSONObject lead = send(form, R.id.button_send);
		// The credit lead goes to /api/leads/credit, while the employment lead below goes to
		// /api/leads.
		assertEquals("/api/leads/credit", TestSupport.server().getLastLeadPath());
		assertEquals("key-get-approved-e820", lead.getString("leadKey"));
		assertEquals("3", lead.getJSONObject("leadData").getString("dob_month"));
		assertEquals("2807", lead.getJSONObject("leadData").getString("dealer_id"));
	}

	@Test
	public void employmentFormSendsAnEmploymentLead() throws Exception {
		TestSupport.loadSite();
		EmploymentActivity form = Robolectric.buildActivity(EmploymentActivity.class, dealerIntent()).setup().get();
		fillPerson(form, R.id.name, R.id.lastname, R.id.phone, R.id.email);
		type(form, R.id.job_opportunity, "Service technician");
		type(form, R.id.experience, "Five years");
		JSONObject lead = send(form, R.id.button_send);
		assertEquals("/api/leads", TestSupport.server().getLastLeadPath());
		assertEquals("key-employment-3f5b", lead.getString("leadKey"));
		assertEquals("Service technician", lead.getJSONObject("leadData").getString("job_opportunity"));
		// The tracking label names the employment form, not the credit form.
		assertEquals("27", form.gaEventLabelJSON().getJSONObject("FormObject").getString("FormId"));
	}

	@Test
	public void aLeadTheServerRefusesShowsTheFailureToast() throws Exception {
		TestSupport.loadSite();
		// Changing the key on the shared WebSite before the form starts makes the form send a key
		// the server does not know, so the server refuses the lead.
		WebSite.getInstance().getEmploymentLead().setKey("no-such-key");
		final EmploymentActivity form = Robolectric.buildActivity(EmploymentActivity.class, dealerIntent()).setup().get();
		fillPerson(form, R.id.name, R.id.lastname, R.id.phone, R.id.email);
		type(form, R.id.job_opportunity, "Sales");
		type(form, R.id.experience, "None");
		form.findViewById(R.id.button_send).performClick();
		// send() cannot be used here because the success panel never appears; the wait is on the
		// failure toast instead.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.getString(R.string.form_submit_failure).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, form.findViewById(R.id.success_view).getVisibility());
	}

	@Test
	public void ePriceShowsTheVehicleAndSendsAnEPriceRequest() throws Exception {
		TestSupport.loadSite();
		// A real image from the app's own resources lets the photo load succeed.
		File photo = new File("src/main/res/drawable/coupon_listing_header.png");
		final GetEPriceActivity form = startWithVehicle(GetEPriceActivity.class, "file://" + photo.getAbsolutePath());
		// Year, make and model are joined by spaces; exterior color and engine by a comma.
		assertEquals("2021 Honda Civic", ((TextView) form.findViewById(R.id.year_model)).getText().toString());
		assertEquals("Blue, 2.0L I4", ((TextView) form.findViewById(R.id.color_engine)).getText().toString());
		// A drawable not made from no_photo shows the real photo was set.
		assertFalse(shadowOf(((ImageView) form.findViewById(R.id.image)).getDrawable()).getCreatedFromResId() == R.drawable.no_photo);

		fillPerson(form, R.id.name, R.id.surname, R.id.phone, R.id.from);
		JSONObject lead = send(form, R.id.button_geteprice);
		assertEquals("key-eprice-request-c4d0", lead.getString("leadKey"));
		assertEquals("501", lead.getJSONObject("leadData").getString("vuid"));
		// The comments sent with the request name the vehicle by year, make and model.
		assertTrue(lead.getJSONObject("leadData").getString("comments").contains("2021 Honda Civic"));
	}

	@Test
	public void aPhotoThatFailsToLoadShowsNoPhoto() throws Exception {
		TestSupport.loadSite();
		// A path to no file makes the photo load fail, so the form falls back to no_photo.
		GetEPriceActivity form = startWithVehicle(GetEPriceActivity.class, "file:///no/such/photo.png");
		ImageView image = (ImageView) form.findViewById(R.id.image);
		assertEquals(R.drawable.no_photo, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emailToFriendSendsTheVehicleToAFriend() throws Exception {
		TestSupport.loadSite();
		EmailToFriendActivity form = startWithVehicle(EmailToFriendActivity.class, "file:///no/such/photo.png");
		assertTrue(((TextView) form.findViewById(R.id.email_text)).getText().toString().contains("Sun Auto Group"));
		type(form, R.id.to, "friend@example.com");
		type(form, R.id.from, "me@example.com");
		JSONObject lead = send(form, R.id.button_email_vehicle);
		assertEquals("key-email-to-friend-7f3a", lead.getString("leadKey"));
		// to_email is read from the top level of the lead, not from leadData.
		assertEquals("friend@example.com", lead.getString("to_email"));
	}

	@Test
	public void vehicleFormsOpenedWithoutAVehicleStillSend() throws Exception {
		TestSupport.loadSite();
		// The form is built without any Intent, so no vehicle is given.
		EmailToFriendActivity email = Robolectric.buildActivity(EmailToFriendActivity.class).setup().get();
		type(email, R.id.to, "friend@example.com");
		type(email, R.id.from, "me@example.com");
		// With no vehicle the lead data carries no vuid, and the send still succeeds.
		assertFalse(send(email, R.id.button_email_vehicle).getJSONObject("leadData").has("vuid"));

		GetEPriceActivity ePrice = Robolectric.buildActivity(GetEPriceActivity.class).setup().get();
		fillPerson(ePrice, R.id.name, R.id.surname, R.id.phone, R.id.from);
		assertEquals("key-eprice-request-c4d0", send(ePrice, R.id.button_geteprice).getString("leadKey"));
	}

	private static Intent dealerIntent() {
		Intent intent = new Intent();
		// Util.getDealerById finds the dealer in the loaded site, so loadSite must run before this
		// is called.
		intent.putExtra("dealer", Util.getDealerById(2807));
		return intent;
	}

	private static Vehicle vehicle(String photoUrl) throws Exception {
		// The JSON uses the server's field names; the photo URL is spliced in so each test can
		// choose one that loads or fails.
		return new Vehicle().formJSONObject(new JSONObject("{\"Id\":501,\"Link\":\"https://example.com/vehicles/501\","
				+ "\"Main_Image_Url\":\"" + photoUrl + "\",\"Stock_Number\":\"S501\",\"Year\":\"2021\",\"Make\":\"Honda\","
				+ "\"Model\":\"Civic\",\"Price\":\"$21,990\",\"Exterior_Color\":\"Blue\",\"Engine\":\"2.0L I4\"}"));
	}

	/** The form for a vehicle, once its photo has loaded or failed. */
	private static <T extends Activity> T startWithVehicle(Class<T> formClass, String photoUrl) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("vehicle", vehicle(photoUrl));
		final T form = Robolectric.buildActivity(formClass, intent).setup().get();
		// Both must hold: the loading view hidden and a drawable set, which is either the photo or
		// no_photo.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.findViewById(R.id.loading).getVisibility() == View.GONE
						&& ((ImageView) form.findViewById(R.id.image)).getDrawable() != null;
			}
		});
		return form;
	}

	private static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static void fillPerson(Activity form, int firstName, int lastName, int phone, int email) {
		type(form, firstName, "Ann");
		type(form, lastName, "Lee");
		// Ten digits, the count Util.isValidPhone requires.
		type(form, phone, "(315) 555-0199");
		type(form, email, "ann.lee@example.com");
	}

	/** Sends the form and waits for its success panel; gives the lead the server took. */
	private static JSONObject send(final Activity form, int sendButton) throws Exception {
		// The server is obtained before the click so that its last lead can be read once the form
		// reports success.
		DealerApiServer server = TestSupport.server();
		form.findViewById(sendButton).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.findViewById(R.id.success_view).getVisibility() == View.VISIBLE;
			}
		});
		// The lead returned is the latest one the server took, which is this form's once
		// success_view is showing.
		return server.getLastLead();
	}
}
