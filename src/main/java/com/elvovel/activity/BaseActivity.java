/*
 * Shared base for the app's screens. It ties the analytics tracker to the activity lifecycle,
 * checks Util.isOnline() on every start and before any AsyncTask runs, and holds the click
 * handlers that layouts wire to buttons. Most dealer handlers branch on how many dealers the
 * WebSite singleton holds: with exactly one they go straight to the target, otherwise the user
 * picks. Handlers starting with associatedDealer first look for a "dealer" extra in this
 * activity's own intent and fall back to the generic handler when it is absent.
 */
package com.elvovel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvovel.activity.coupon.CouponListingActivity;
import com.elvovel.activity.form.CreditFormActivity;
import com.elvovel.activity.form.EmploymentActivity;
import com.elvovel.activity.form.ServiceActivity;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;
import com.nostra13.universalimageloader.imageloader.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

	/**
	 * Returns the package's versionName, or "N/A" when the lookup throws, since the empty catch
	 * leaves the default in place.
	 */
	public String getAppVersion() {
		PackageInfo pInfo;
		String version = "N/A";
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {}
		return version;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker gets its context here so it is set before onStart reports the activity
		// start.
		EasyTracker.getTracker().setContext(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getTracker().trackActivityStart(this);
		// This runs on every start, so returning to any screen while offline shows the alert
		// again.
		if(!Util.isOnline()) {
			showAlertDialog();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getTracker().trackActivityStop(this);
	}
	
	public void executeActivity(Class activityClass) {
		executeActivity(activityClass, new Intent());
	}
	
	/**
	 * setClass replaces any component already on the intent, while the caller's extras and flags
	 * are kept.
	 */
	public void executeActivity(Class activityClass, Intent intent) {
		intent.setClass(this, activityClass);
		startActivity(intent);
	}
	
	public void executeActivityForResult(Class activityClass, Intent intent, int requestCode) {
		intent.setClass(this, activityClass);
		startActivityForResult(intent, requestCode);
	}
	
	public void homeAction(View v) {
		Intent intent = new Intent();
		// With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
		// finished instead of a new copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		executeActivity(HomeActivity.class, intent);
	}
	
	/**
	 * When offline, the task is never executed and only the alert is shown, so callers get no
	 * callback in that case.
	 */
	public void executeAsyncTask(AsyncTask task, Object... args) {
		if(Util.isOnline()) {
			task.execute(args);
		} else {
			showAlertDialog();
		}
	}
	
	public void showAlertDialog() {
		Util.showAlertDialog(this);
	}
	
	/**
	 * Asks before dialing. OK dials only when the number is non-null and not blank, and the
	 * negative button just closes the dialog.
	 */
	public void makePhoneCall(final String number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(String.format(getString(R.string.would_you_like_to_call_), number))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(number != null && number.trim().length() > 0) {
						doPhoneCall(number);
					}
				}
			})
			.setNegativeButton(R.string.no_thanks, null);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Dials with no prompt. The event label is JSON such as
	 * {"PhoneObject":{"PhoneNumber":"5550100"}}; if building it fails, the stack trace is printed
	 * and the call still goes ahead.
	 */
	public void doPhoneCall(String phoneNumber) {
		JSONObject result = new JSONObject();
		try {
			JSONObject phoneObject = new JSONObject();
			phoneObject.put("PhoneNumber", phoneNumber);
			result.put("PhoneObject", phoneObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EasyTracker.getTracker().trackEvent("Other", "PhoneCall", result.toString(), 0);
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}
	
	/**
	 * The per-item listener does nothing, so the passed OK and Cancel listeners do the work. The
	 * given view is re-enabled however the dialog is dismissed.
	 */
	public void getMultipleChoiceDialog(String title, String[] items, boolean[] checked, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(title)
			.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {}
				
			})
			.setPositiveButton(android.R.string.ok, okListener)
			.setNegativeButton(android.R.string.cancel, cancelListener);
		
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				view.setEnabled(true);
			}
		});
		alert.show();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the shared image loader singleton whenever any screen built on this class is
		// destroyed.
		ImageLoader.getInstance().stop();
		super.onDestroy();
	}
	
	public void socialAction(View v) {
		String link = getResources().getString(R.string.facebook_url);
		EasyTracker.getTracker().trackEvent("Link", "Facebook", link, 0);
    	Intent intent = new Intent();
    	intent.putExtra("url", link);
    	executeActivity(BrowserActivity.class, intent);
	}
	
	public void serviceAction(View v) {
		chooseDealerAndForwardWithClass(ServiceActivity.class);
	}
	
	public void hoursAction(View v) {
		chooseDealerAndForwardWithClass(HoursActivity.class);
	}
	
	public void contactUsAction(View v) {
		chooseDealerAndForwardWithClass(ChooseDepartmentActivity.class);
	}
	
	public void directionsAction(View v) {
		// Exactly one dealer goes straight to the external maps view; zero or several open
		// DirectionsActivity.
		if(WebSite.getInstance().getDealers().size() == 1) {
			Dealer dealer = WebSite.getInstance().getDealers().get(0);
			directionsToDealer(dealer);
		} else {
			executeActivity(DirectionsActivity.class);
		}
	}
	
	public void creditAction(View v) {
		chooseDealerAndForwardWithClass(CreditFormActivity.class);
	}
	
	public void employmentAction(View v) {
		chooseDealerAndForwardWithClass(EmploymentActivity.class);
	}
	
	public void phoneAction(View v) {
		final List<Dealer> dealers = WebSite.getInstance().getDealers();
		// Anything other than exactly one dealer gets a picker dialog; with no dealers it holds
		// only Cancel.
		if(dealers.size() != 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setNegativeButton(android.R.string.cancel, null);
			
			// The dialog is created before the buttons so each click listener can dismiss it after
			// dialing.
			final AlertDialog alert = builder.create();
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			for(final Dealer dealer : dealers) {
				Button button = new Button(this);
				button.setText(String.format(getString(R.string.call_), dealer.getName()));
				button.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Picking a dealer here dials at once, skipping the confirmation that the
						// single-dealer path shows.
						doPhoneCall(dealer.getPhone());
						alert.dismiss();
					}
				});
				layout.addView(button);
			}
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(layout);
			alert.setView(scrollView);
			alert.show();
		} else {
			makePhoneCall(dealers.get(0).getPhone());
		}
	}
	
	public void couponsAction(View v) {
		executeActivity(CouponListingActivity.class);
	}
	
	public void associatedDealerCreditAction(View v) {
		// When the launching intent carries a dealer, it is forwarded directly; otherwise
		// creditAction decides from the dealer count. The following associatedDealer handlers
		// follow the same pattern.
		Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		if(dealer != null) {
	    	Intent intent = new Intent();
	    	intent.putExtra("dealer", dealer);
	    	executeActivity(CreditFormActivity.class, intent);
		} else {
			creditAction(v);
		}
	}
	
	public void associatedDealerPhoneAction(View v) {
		Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		if(dealer != null) {
			makePhoneCall(dealer.getPhone());
		} else {
			phoneAction(v);
		}
	}
	
	public void associatedDealerDirectionsAction(View v) {
		Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		if(dealer != null) {
			directionsToDealer(dealer);
		} else {
			directionsAction(v);
		}
	}
	
	public void associatedDealerServiceAction(View v) {
		Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		if(dealer != null) {
			Intent intent = new Intent();
			intent.putExtra("dealer", dealer);
			executeActivity(ServiceActivity.class, intent);
		} else {
			serviceAction(v);
		}
	}
	
	public void associatedDealerHoursAction(View v) {
		Dealer dealer = (Dealer) Util.getBundleValue(getIntent(), "dealer", null);
		if(dealer != null) {
			Intent intent = new Intent();
			intent.putExtra("dealer", dealer);
			executeActivity(HoursActivity.class, intent);
		} else {
			hoursAction(v);
		}
	}
	
	public void directionsToDealer(Dealer dealer) {
		// Does nothing when the dealer has no location. For latitude 40.5 and longitude -74.2, the
		// maps URL ends in daddr=40.5,-74.2 and is opened with ACTION_VIEW.
		Location dLocation = dealer.getLocation();
		if(dLocation != null) {
			String geolocation = "http://maps.google.com/maps?daddr=" + dLocation.getLatitude()
               + "," + dLocation.getLongitude();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geolocation));                    
			startActivity(intent);
		}
	}
	
	protected void chooseDealerAndForwardWithClass(Class clazz) {
		// With several dealers, the target class and the site are passed to ChooseDealerActivity
		// so it can forward the chosen dealer. With exactly one, that dealer goes straight to
		// clazz. With none, nothing is started.
		if(WebSite.getInstance().getDealers().size() > 1) {
			Intent intent = new Intent();
			intent.putExtra("class", clazz);
			intent.putExtra("website", WebSite.getInstance());
			executeActivity(ChooseDealerActivity.class, intent);
		} else if(WebSite.getInstance().getDealers().size() == 1) {
			Dealer dealer = WebSite.getInstance().getDealers().get(0);
			Intent intent = new Intent();
			intent.putExtra("dealer", dealer);
			executeActivity(clazz, intent);
		}
	}
}
