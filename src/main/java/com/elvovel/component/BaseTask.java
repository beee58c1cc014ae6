package com.elvovel.component;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs doWork in the background, then onResult with what it returned, or onError with what it
 * threw, on the UI thread.
 */
public abstract class BaseTask<T> extends AsyncTask<Object, Void, T> {

	protected Context context;
	/**
	 * Set on the background thread and read in onPostExecute; AsyncTask runs the two in that
	 * order.
	 */
	private Exception error;

	public BaseTask(Context context) {
		this.context = context;
	}

	public abstract T doWork(Object... params) throws Exception;

	public abstract void onResult(T result);

	public abstract void onError(Exception e);

	@Override
	protected T doInBackground(Object... params) {
		try {
			return doWork(params);
		} catch (Exception e) {
			error = e;
			// With error set, onResult is skipped; onResult gets null only if doWork returned
			// null.
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		if (error != null) {
			onError(error);
		} else {
			onResult(result);
		}
	}
}
