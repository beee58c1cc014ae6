/*
 * Drives HomeActivity's directions and phone menu items against the stub server's site, which has
 * several dealers, and against that site cut down to one dealer. With one dealer, directions goes
 * straight to a maps view intent and call asks before dialling. With several, directions opens
 * DirectionsActivity with a marker per dealer and bounded camera, and call offers one button per
 * dealer.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elvovel.TestSupport;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Directions and call from the menu, with one dealer and with several.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionsAndCallTest {

	@Test
	public void directionsWithOneDealerOpenMapsDirectionsAtOnce() throws Exception {
		HomeActivity home = startWithOneDealer();
		TestSupport.clickText(HomeActivityTest.root(home), home.getString(R.string.menu_directions));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// The destination is the remaining dealer's latitude and longitude, so it tracks the stub
		// data of the dealer kept by startWithOneDealer.
		assertEquals("http://maps.google.com/maps?daddr=42.6012,-76.1805", next.getDataString());
	}

	@Test
	public void directionsWithSeveralDealersShowTheMapAndListing() throws Exception {
		HomeActivity home = HomeActivityTest.startWithSite();
		TestSupport.clickText(HomeActivityTest.root(home), home.getString(R.string.menu_directions));
		Intent next = shadowOf(home).getNextStartedActivity();
		DirectionsActivity directions = Robolectric.buildActivity(DirectionsActivity.class, next).setup().get();

		GoogleMap map = ((SupportMapFragment) directions.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(3, map.getMarkers().size());
		assertEquals("Sun Auto Cortland", map.getMarkers().get(1).getTitle());
		// The bounds take their southwest latitude from the most southern dealer and their
		// northeast latitude from the most northern one.
		LatLngBounds bounds = map.getCameraUpdate().getBounds();
		assertEquals(42.6012, bounds.southwest.latitude, 1e-9);
		assertEquals(43.1687, bounds.northeast.latitude, 1e-9);

		TestSupport.clickText(HomeActivityTest.root(directions), "Get Directions");
		// The listing's button gives a view intent whose daddr holds a dealer's coordinates.
		assertEquals("http://maps.google.com/maps?daddr=43.1687,-76.1175", shadowOf(directions).getNextStartedActivity().getDataString());
	}

	@Test
	public void callWithOneDealerAsksThenDials() throws Exception {
		HomeActivity home = startWithOneDealer();
		TestSupport.clickText(HomeActivityTest.root(home), home.getString(R.string.menu_phone));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No intent is started yet: the call waits for the dialog's positive button.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work queued by the click run before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:607-555-0110", call.getDataString());
	}

	@Test
	public void callWithSeveralDealersOffersAButtonPerDealer() throws Exception {
		HomeActivity home = HomeActivityTest.startWithSite();
		TestSupport.clickText(HomeActivityTest.root(home), home.getString(R.string.menu_phone));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The button text is the call_ format filled with the dealer's name, so the test finds the
		// button the way a user reads it.
		TestSupport.clickText(dialog.getWindow().getDecorView(), String.format(home.getString(R.string.call_), "Sun Auto Chittenango"));
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:315-555-0120", call.getDataString());
	}

	/**
	 * Loads the full site, then replaces WebSite's shared dealer list with one holding only the
	 * second dealer, so the menu taps that follow see a single dealer.
	 */
	private HomeActivity startWithOneDealer() throws Exception {
		HomeActivity home = HomeActivityTest.startWithSite();
		List<Dealer> dealers = new ArrayList<Dealer>();
		dealers.add(WebSite.getInstance().getDealers().get(1));
		WebSite.getInstance().setDealers(dealers);
		return home;
	}
}
