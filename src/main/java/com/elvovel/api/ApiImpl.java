package com.elvovel.api;

import com.elvovel.App;
import com.elvovel.model.Coupon;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the dealer site's API, at the address the api_url setting names. Every call sends and
 * reads JSON; an I/O or HTTP failure throws.
 */
public class ApiImpl {

	private static ApiImpl instance;

	/**
	 * Synchronized, so threads calling at once share one client; api_url is read only on the first
	 * call.
	 */
	public static synchronized ApiImpl getInstance() {
		if (instance == null) {
			instance = new ApiImpl(App.getContext().getString(R.string.api_url));
		}
		return instance;
	}

	private final String baseUrl;

	private ApiImpl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Loads the site, its dealers, leads and forms into WebSite.getInstance().
	 */
	public WebSite loadWebSite() throws IOException, JSONException {
		// "site" is a GET; the answer fills the shared WebSite, which is also returned.
		return WebSite.getInstance().formJSONObject(new JSONObject(request("site", null)));
	}

	public List<Coupon> getCoupons(JSONObject filter) throws IOException, JSONException {
		return JsonUtil.listFromJsonArray(new JSONArray(request("coupons", filter)), Coupon.class);
	}

	/**
	 * The free slots of the filter's dealer, each "yyyy-MM-dd HH:mm".
	 */
	public List<String> getServiceSlots(JSONObject filter) throws IOException, JSONException {
		return JsonUtil.listFromSimpleArray(new JSONArray(request("service_slots", filter)));
	}

	/**
	 * Posts the lead, a credit lead to its own path, and gives the server's yes or no.
	 */
	public Boolean submitForm(JSONObject lead, boolean creditLead) throws IOException, JSONException {
		// An answer without "success" throws a JSONException.
		String answer = request(creditLead ? "leads/credit" : "leads", lead);
		return new JSONObject(answer).getBoolean("success");
	}

	/**
	 * A GET without a body, else a POST of the body; gives the answer's text.
	 */
	private String request(String path, JSONObject body) throws IOException {
		// The path is appended as it is, so baseUrl must end with the path separator.
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200 throws, so callers never parse an error body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8 whatever its Content-Type says.
			return bytes.toString("UTF-8");
		} finally {
			// Also runs after a throw, so the connection is always released.
			connection.disconnect();
		}
	}
}
