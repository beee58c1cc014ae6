package com.elvovel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;

import com.elvovel.App;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util {

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The no-connection alert; OK only closes it.
	 */
	public static void showAlertDialog(Activity activity) {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.no_connection_title)
			.setMessage(R.string.no_connection_message)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	/**
	 * The extra under key, or fallback when the intent has no such extra.
	 */
	public static Object getBundleValue(Intent intent, String key, Object fallback) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey(key)) {
			return extras.get(key);
		}
		return fallback;
	}

	public static Dealer getDealerById(Integer id) {
		for (Dealer dealer : WebSite.getInstance().getDealers()) {
			// Compared with equals, because Integer identity holds only for small values; a dealer
			// without an id is skipped.
			if (dealer.getId() != null && dealer.getId().equals(id)) {
				return dealer;
			}
		}
		return null;
	}

	/**
	 * "2024-05-31" gives "05/31/2024"; a date that does not parse is returned as it is.
	 */
	public static String getDateInRightFormat(String date) {
		return reformat(date, "yyyy-MM-dd", "MM/dd/yyyy");
	}

	/**
	 * "14:30" gives "02:30 PM"; a time that does not parse is returned as it is.
	 */
	public static String getTimeAmPmFormat(String time) {
		return reformat(time, "HH:mm", "hh:mm a");
	}

	private static String reformat(String value, String fromPattern, String toPattern) {
		try {
			// Locale.US on both sides, so "PM" and the digits read the same on every device.
			return settingsIndependentDateFormatter(toPattern).format(settingsIndependentDateFormatter(fromPattern).parse(value));
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * Ten digits, with spaces, dots, dashes and brackets allowed between them.
	 */
	public static boolean isValidPhone(String phone) {
		// "(315) 555-0100" passes; "+1 315 555 0100" fails on the plus sign, and eleven digits
		// fail the count.
		return phone.matches("[0-9 .()-]*") && phone.replaceAll("[^0-9]", "").length() == 10;
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The same names of days, months and am/pm whatever the device's language.
	 */
	public static SimpleDateFormat settingsIndependentDateFormatter(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}
}
