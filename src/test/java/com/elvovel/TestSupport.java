package com.elvovel;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovel.api.ApiImpl;
import com.elvovel.sunauto.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.DealerApiServer;

/**
 * The stub API server at the app's api_url, shared by the tests, and waiting for background tasks.
 */
public class TestSupport {

	private static DealerApiServer server;
	/**
	 * The folder the running server serves; asking for a different one restarts the server.
	 */
	private static File servedDir;

	public static DealerApiServer server() throws Exception {
		return serverWithData(new File("stubs/stubserver"));
	}

	/** Serves another data folder from now on (the default one again through server()). */
	public static DealerApiServer serverWithData(File dataDir) throws Exception {
		// The server is reused only for the same folder, so tests on the default data share one
		// server.
		if (server != null && dataDir.equals(servedDir)) {
			return server;
		}
		stopServer();
		// The port comes from api_url, so ApiImpl reaches this server unchanged.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort();
		server = new DealerApiServer(port, dataDir);
		server.start();
		servedDir = dataDir;
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The stub server's site loaded into WebSite, as HomeActivity does at the start. */
	public static void loadSite() throws Exception {
		server();
		ApiImpl.getInstance().loadWebSite();
	}

	/** Runs the main looper until the condition holds; background tasks post their results there. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms give about ten seconds before the wait fails.
		for (int i = 0; i < 500; i++) {
			// BaseTask results arrive through onPostExecute on this looper, so it is run before
			// each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Clicks the view under root that shows this text, as a user taps it. */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	/**
	 * Depth-first; the first view in child order with exactly this text wins.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
