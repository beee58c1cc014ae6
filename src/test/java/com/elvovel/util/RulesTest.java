/*
 * Checks the Util rules that the forms and screens rely on: phone and email checks, date and time
 * formats that stay the same under a German default locale, and how the WebSite and Dealer models
 * read JSON with keys missing, null or of the wrong kind. The locale test restores the previous
 * default in finally, so later tests keep their locale.
 */
package com.elvovel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvovel.model.Dealer;
import com.elvovel.model.Department;
import com.elvovel.model.WebSite;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The form checks, date and time formats and JSON reading that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void phoneNeedsTenDigitsAndEmailAnAddress() {
		assertTrue(Util.isValidPhone("(315) 555-0199"));
		assertTrue(Util.isValidPhone("315.555.0199"));
		assertFalse(Util.isValidPhone("555-0199"));
		// Eleven digits with a leading 1 fails as seven digits does: the count must be exactly
		// ten.
		assertFalse(Util.isValidPhone("1-315-555-0199"));
		assertFalse(Util.isValidPhone("315-555-019x"));
		assertTrue(Util.isValidEmail("ann.lee@example.com"));
		assertFalse(Util.isValidEmail("ann.lee@"));
		assertFalse(Util.isValidEmail("ann lee@example.com"));
	}

	@Test
	public void datesAndTimesReadTheSameInAnyLanguage() throws Exception {
		Locale before = Locale.getDefault();
		// Under a German default, locale-following formats would change the order and the AM/PM
		// text; these formatters must not follow it.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("05/31/2024", Util.getDateInRightFormat("2024-05-31"));
			assertEquals("02:30 PM", Util.getTimeAmPmFormat("14:30"));
			// Hour 00 becomes 12 AM, not 00 AM.
			assertEquals("12:15 AM", Util.getTimeAmPmFormat("00:15"));
			// ServiceActivity reads the slot times back with "hh:mm a".
			assertEquals("14:30", Util.settingsIndependentDateFormatter("HH:mm").format(
					Util.settingsIndependentDateFormatter("hh:mm a").parse(Util.getTimeAmPmFormat("14:30"))));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void modelsReadEntriesWithKeysAbsent() throws Exception {
		// Missing keys, a null Dealer_Latlng and a department value "bad" that is not an array
		// must all be read without failing.
		WebSite site = WebSite.getInstance().formJSONObject(new JSONObject(
				"{\"Name\":\"Group\",\"Dealers\":[{\"Id\":7,\"Dealer_Latlng\":null,"
				+ "\"departments\":{\"parts\":[{\"Name\":\"Parts\"}],\"bad\":\"x\"}}],"
				+ "\"LeadKeys\":{\"contact_us\":\"k\"}}"));
		assertEquals("k", site.getContactUsLead().getKey());
		// A lead missing from LeadKeys still exists, with a null key.
		assertNull(site.getEmploymentLead().getKey());
		assertNull(site.getAddress());
		Dealer dealer = site.getDealers().get(0);
		assertEquals(Integer.valueOf(7), dealer.getId());
		assertNull(dealer.getLatLng());
		Department parts = dealer.getDepartments().get(0);
		// The "bad" entry is dropped, so only the parts department is left.
		assertEquals(1, dealer.getDepartments().size());
		assertNull(parts.getPhone());
		assertTrue(parts.getWorkDays().isEmpty());
		// With no departments key at all the list stays null rather than empty.
		assertNull(new Dealer().formJSONObject(new JSONObject("{}")).getDepartments());
	}
}
