/*
 * Tests the coupon screens: CouponListingActivity grouping the site's coupons under category
 * headers, showing an empty panel or a no-connection alert, and CouponDetailsActivity acting for
 * the coupon's dealer. The listing is filled in the background, so each listing test waits for a
 * view or dialog to change before asserting. The empty-list test builds its own data folder, a
 * copy of site.json with an empty coupons.json, and gives it to TestSupport.serverWithData.
 * Navigation is read back as the next started Intent from the activity shadow.
 */
package com.elvovel.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.TestSupport;
import com.elvovel.activity.HoursActivity;
import com.elvovel.model.Coupon;
import com.elvovel.model.Dealer;
import com.elvovel.sunauto.R;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	@Test
	public void listingGroupsCouponsByCategoryAndOpensDetails() throws Exception {
		TestSupport.loadSite();
		final CouponListingActivity listing = Robolectric.setupActivity(CouponListingActivity.class);
		final LinearLayout coupons = (LinearLayout) listing.findViewById(R.id.coupons_listing);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return coupons.getChildCount() > 0;
			}
		});
		// Each category header is followed by its coupons, each with a divider.
		List<String> headers = new ArrayList<String>();
		// The TextView children are taken as the category headers; the assertions that follow
		// expect three of them.
		for (int i = 0; i < coupons.getChildCount(); i++) {
			View child = coupons.getChildAt(i);
			if (child instanceof TextView) {
				headers.add(((TextView) child).getText().toString());
			}
		}
		assertEquals(3, headers.size());
		assertTrue(headers.contains("Service") && headers.contains("Parts") && headers.contains("Sales"));
		// Three headers plus five coupons, each counted twice because it comes with a divider,
		// gives 3 + 10 = 13 children.
		assertEquals(3 + 5 * 2, coupons.getChildCount());

		// Child 0 is the first header, so child 1 is the first coupon under it, and its category
		// must equal that header.
		coupons.getChildAt(1).performClick();
		Intent details = shadowOf(listing).getNextStartedActivity();
		assertEquals(CouponDetailsActivity.class.getName(), details.getComponent().getClassName());
		Coupon coupon = (Coupon) details.getSerializableExtra("coupon");
		assertEquals(headers.get(0), coupon.getCategoryName());
	}

	@Test
	public void noCouponsShowTheEmptyPanel() throws Exception {
		// A fresh temporary folder keeps this data apart from the files under stubs/stubserver
		// that other tests read.
		File data = Files.createTempDirectory("nocoupons").toFile();
		Files.copy(new File("stubs/stubserver/site.json").toPath(), new File(data, "site.json").toPath());
		FileWriter writer = new FileWriter(new File(data, "coupons.json"));
		// An empty JSON array is the case of a site with no coupons.
		writer.write("[]");
		writer.close();
		TestSupport.serverWithData(data);
		final CouponListingActivity listing = Robolectric.setupActivity(CouponListingActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listing.findViewById(R.id.coupons_empty).getVisibility() == View.VISIBLE;
			}
		});
		// With no coupons the listing gets no headers and no rows.
		assertEquals(0, ((LinearLayout) listing.findViewById(R.id.coupons_listing)).getChildCount());
	}

	@Test
	public void serverDownShowsTheAlert() throws Exception {
		// With the server stopped the coupon request fails, and the listing is expected to report
		// this with an alert titled no_connection_title.
		TestSupport.stopServer();
		CouponListingActivity listing = Robolectric.setupActivity(CouponListingActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(listing.getString(R.string.no_connection_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void detailsShowTheCouponAndActForItsDealer() throws Exception {
		TestSupport.loadSite();
		Intent intent = new Intent();
		// formJSONObject reads the server's field names; End_Date carries a time of day that the
		// details screen does not show.
		intent.putExtra("coupon", new Coupon().formJSONObject(new JSONObject(
				"{\"Id\":3,\"Dealer_Id\":2808,\"Category_Name\":\"Service\",\"Offer\":\"Free brake check\","
				+ "\"Disclaimer\":\"One per visit.\",\"End_Date\":\"2027-05-31 23:59:59\"}")));
		CouponDetailsActivity details = Robolectric.buildActivity(CouponDetailsActivity.class, intent).setup().get();
		// The coupon button shows the category name in upper case.
		assertEquals("SERVICE", ((TextView) details.findViewById(R.id.coupon_button)).getText().toString());
		// valid_thru_ is a format string; End_Date 2027-05-31 23:59:59 is shown as 05/31/2027,
		// month first.
		assertEquals(String.format(details.getString(R.string.valid_thru_), "05/31/2027"),
				((TextView) details.findViewById(R.id.text_coupon_valid_date)).getText().toString());

		TestSupport.clickText(details.getWindow().getDecorView(), details.getString(R.string.menu_hours));
		Intent hours = shadowOf(details).getNextStartedActivity();
		assertEquals(HoursActivity.class.getName(), hours.getComponent().getClassName());
		// The coupon holds only Dealer_Id 2808, yet the hours Intent carries a Dealer with that
		// id, which is why the site is loaded first.
		assertEquals(Integer.valueOf(2808), ((Dealer) hours.getSerializableExtra("dealer")).getId());
	}
}
