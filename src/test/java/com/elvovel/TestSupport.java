package com.elvovel;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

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
	private static File servedDir;

	public static DealerApiServer server() throws Exception {
		return serverWithData(new File("stubs/stubserver"));
	}

	/** Serves another data folder from now on (the default one again through server()). */
	public static DealerApiServer serverWithData(File dataDir) throws Exception {
		if (server != null && dataDir.equals(servedDir)) {
			return server;
		}
		if (server != null) {
			server.stop();
		}
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort();
		server = new DealerApiServer(port, dataDir);
		server.start();
		servedDir = dataDir;
		return server;
	}

	/** The stub server's site loaded into WebSite, as HomeActivity does at the start. */
	public static void loadSite() throws Exception {
		server();
		ApiImpl.getInstance().loadWebSite();
	}

	/** Runs the main looper until the condition holds; background tasks post their results there. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}
}
