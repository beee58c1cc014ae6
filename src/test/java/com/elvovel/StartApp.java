package com.elvovel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovel.activity.HomeActivity;
import com.elvovel.activity.HomeActivityTest;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README): the stub API server, then HomeActivity in Robolectric, and prints what
 * the home screen shows once the site has loaded. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The name and the menu read below need the site to be loaded first.
		HomeActivity home = HomeActivityTest.startWithSite();
		TextView siteName = (TextView) home.findViewById(R.id.site_name);
		System.out.println("== " + home.getTitle() + ": " + siteName.getText());
		// The menu entries are the site name's siblings, and each one is taken as a TextView.
		ViewGroup menu = (ViewGroup) siteName.getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child != siteName) {
				System.out.println("[ " + ((TextView) child).getText() + " ]");
			}
		}
		// The dealers come from the shared WebSite that the load filled.
		for (Dealer dealer : WebSite.getInstance().getDealers()) {
			System.out.println("dealer " + dealer.getId() + ": " + dealer.getName() + ", " + dealer.getAddress() + ", " + dealer.getDisplayCity());
		}
	}
}
