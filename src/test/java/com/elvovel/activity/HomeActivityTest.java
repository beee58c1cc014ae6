/*
 * Drives HomeActivity and the screens its menu opens under Robolectric, checking the load at
 * start, the offline dialog and where each menu item sends the user. Most tests begin with
 * startWithSite, which calls TestSupport.server() before starting the activity and then waits
 * until the site name is filled in. Menu buttons are clicked by their label text, searched from
 * the window root that root() returns. Each navigation is checked by reading the next started
 * Intent from the activity's shadow and, in multi-step flows, by building the target activity from
 * that Intent. WebSite.getInstance() is a shared singleton, so a test that replaces its dealers
 * changes what the app sees from then on.
 */
package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.TestSupport;
import com.elvovel.activity.form.CreditFormActivity;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, and the menu actions of BaseActivity as the home screen offers them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startLoadsTheDealersAndShowsTheMenu() throws Exception {
		TestSupport.server();
		// Clearing the dealers first means the wait below can only pass on the list this start
		// loads, not on one left by an earlier test.
		WebSite.getInstance().setDealers(null);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Three is the number of dealers in the server's site data; the check passes once the
		// activity's background load has stored them in WebSite.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return WebSite.getInstance().getDealers().size() == 3;
			}
		});
		TextView siteName = (TextView) home.findViewById(R.id.site_name);
		assertEquals("Sun Auto Group", siteName.getText().toString());
		ViewGroup menu = (ViewGroup) siteName.getParent();
		// The site name's parent holds ten children, the name among them, and the child at index 1
		// is the service button.
		assertEquals(10, menu.getChildCount());
		assertEquals(home.getString(R.string.menu_service), ((Button) menu.getChildAt(1)).getText().toString());
	}

	@Test
	public void offlineStartShowsTheNoConnectionDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connection check at start fail, so the dialog is already
		// showing when setupActivity returns and no wait is needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.no_connection_message), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void hoursWithSeveralDealersGoesThroughTheDealerChooser() throws Exception {
		HomeActivity home = startWithSite();
		// The loaded site has several dealers, so the hours item first opens ChooseDealerActivity
		// instead of HoursActivity.
		TestSupport.clickText(root(home), home.getString(R.string.menu_hours));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(ChooseDealerActivity.class.getName(), chooser.getComponent().getClassName());

		// The chooser is built from the Intent the home screen sent, so it receives the same
		// extras the app would pass it.
		ChooseDealerActivity choose = Robolectric.buildActivity(ChooseDealerActivity.class, chooser).setup().get();
		TestSupport.clickText(root(choose), "Sun Auto Cortland");
		Intent hoursIntent = shadowOf(choose).getNextStartedActivity();
		assertEquals(HoursActivity.class.getName(), hoursIntent.getComponent().getClassName());

		HoursActivity hours = Robolectric.buildActivity(HoursActivity.class, hoursIntent).setup().get();
		assertEquals("Sun Auto Cortland", ((TextView) hours.findViewById(R.id.dealer_name)).getText().toString());
		LinearLayout departments = (LinearLayout) hours.findViewById(R.id.departments);
		// Child 0 is the department name in upper case; child 1 is its first work day, with times
		// in 12-hour form.
		assertEquals("SERVICE", ((TextView) departments.getChildAt(0)).getText().toString());
		assertEquals("MONDAY: 07:30 AM - 04:30 PM", ((TextView) departments.getChildAt(1)).getText().toString());
	}

	@Test
	public void oneDealerGoesStraightToTheTarget() throws Exception {
		HomeActivity home = startWithSite();
		// A one-item dealer list makes the credit item skip the chooser and pass that dealer
		// straight on as the serializable "dealer" extra.
		Dealer only = WebSite.getInstance().getDealers().get(1);
		ArrayList<Dealer> dealers = new ArrayList<Dealer>();
		dealers.add(only);
		WebSite.getInstance().setDealers(dealers);
		TestSupport.clickText(root(home), home.getString(R.string.menu_credit));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CreditFormActivity.class.getName(), next.getComponent().getClassName());
		// Comparing ids checks that the dealer in the extra is the one left in the list.
		assertEquals(only.getId(), ((Dealer) next.getSerializableExtra("dealer")).getId());
	}

	@Test
	public void facebookOpensTheGroupsPageInTheBrowser() throws Exception {
		HomeActivity home = startWithSite();
		TestSupport.clickText(root(home), home.getString(R.string.menu_social));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
		WebView webView = (WebView) browser.findViewById(R.id.web_view);
		// The WebView's shadow records the last URL it was asked to load, which must be the
		// facebook_url resource.
		assertEquals(home.getString(R.string.facebook_url), shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void homeGoesBackToTheStartWithClearTop() throws Exception {
		// HoursActivity is started with no extras, since only its home button is used.
		HoursActivity hours = Robolectric.setupActivity(HoursActivity.class);
		TestSupport.clickText(root(hours), hours.getString(R.string.home));
		Intent next = shadowOf(hours).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity to the front and finishes the
		// activities above it in the task.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** The home screen once it has loaded the stub server's site. */
	public static HomeActivity startWithSite() throws Exception {
		// This call comes before setupActivity so the server is in place when the activity starts
		// loading the site.
		TestSupport.server();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final TextView siteName = (TextView) home.findViewById(R.id.site_name);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty site name shows that the site load finished and the menu was built.
				return siteName.getText().length() > 0;
			}
		});
		return home;
	}

	static View root(android.app.Activity activity) {
		// The decor view is the top of the window's view tree, so a text search from it reaches
		// every button on the screen.
		return activity.getWindow().getDecorView();
	}
}
