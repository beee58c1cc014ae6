package com.elvovel.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

/**
 * Shows the page of the "url" extra.
 */
public class BrowserActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		WebView webView = (WebView) findViewById(R.id.web_view);
		// Links followed on the page stay in this screen.
		webView.setWebViewClient(new WebViewClient());
		// The extra is cast to String, so a "url" extra must be a String.
		webView.loadUrl((String) Util.getBundleValue(getIntent(), "url", null));
	}
}
