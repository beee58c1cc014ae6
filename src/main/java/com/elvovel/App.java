package com.elvovel;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers that need one (Util.isOnline, ApiImpl).
 */
public class App extends Application {

	/**
	 * Set in onCreate, so it is null until the application has been created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
