package com.elvovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvovel.TestSupport;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startLoadsTheDealersAndShowsTheMenu() throws Exception {
		TestSupport.server();
		WebSite.getInstance().setDealers(null);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return WebSite.getInstance().getDealers().size() == 3;
			}
		});
		TextView siteName = (TextView) home.findViewById(R.id.site_name);
		assertEquals("Sun Auto Group", siteName.getText().toString());
		ViewGroup menu = (ViewGroup) siteName.getParent();
		assertEquals(10, menu.getChildCount());
		assertEquals(home.getString(R.string.menu_service), ((Button) menu.getChildAt(1)).getText().toString());
		System.out.println(shadowOf(home).getNextStartedActivity());
	}
}
