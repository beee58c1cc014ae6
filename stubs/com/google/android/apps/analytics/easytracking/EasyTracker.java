// Stand-in for the old Google Analytics SDK's EasyTracker: one shared tracker that only logs
// what it is given (tag "EasyTracker"); nothing is sent over the network.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getTracker() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void setContext(Context context) {
		Log.d(TAG, "setContext " + context);
	}

	public void trackActivityStart(Activity activity) {
		Log.d(TAG, "activity start " + activity.getClass().getName());
	}

	public void trackActivityStop(Activity activity) {
		Log.d(TAG, "activity stop " + activity.getClass().getName());
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}
}
