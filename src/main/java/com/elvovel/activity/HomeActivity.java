/*
 * Home screen: sets the home layout, then loads the site off the UI thread with a BaseTask handed
 * to executeAsyncTask. The task is an inner class so its callbacks reach siteName and the
 * activity's showAlertDialog. A name arrives in site_name on success; anything ApiImpl throws,
 * such as an I/O or HTTP error, shows that dialog instead.
 */
package com.elvovel.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;

/**
 * The start: loads the site and its dealers into WebSite, and shows the menu of BaseActivity's
 * actions.
 */
public class HomeActivity extends BaseActivity {

	private TextView siteName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Found before the task starts because onResult writes into it.
		siteName = (TextView) findViewById(R.id.site_name);
		executeAsyncTask(new LoadWebSiteTask(this));
	}

	private class LoadWebSiteTask extends BaseTask<WebSite> {
		private LoadWebSiteTask(Context context) {
			super(context);
		}

		@Override
		public WebSite doWork(Object... params) throws Exception {
			return ApiImpl.getInstance().loadWebSite();
		}

		@Override
		public void onResult(WebSite webSite) {
			siteName.setText(webSite.getName());
		}

		@Override
		public void onError(Exception e) {
			showAlertDialog();
		}
	}
}
