/*
 * Stand-in for the dealer site's API server: GET site, and POST coupons, service_slots, leads and
 * leads/credit under /api/, the JSON the app's ApiImpl sends and reads. Serves the JSON files in a
 * data directory on 127.0.0.1 only, for running the app and its tests without the real site.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerApiServer {

	private final int port;
	private final File dataDir;
	private HttpServer server;
	/** Null means tomorrow, counted from the time of each request. */
	private Calendar firstSlotDay;
	private JSONObject lastLead;
	private String lastLeadPath;

	public DealerApiServer(int port, File dataDir) {
		this.port = port;
		this.dataDir = dataDir;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					respond(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized void setFirstSlotDay(Calendar day) {
		firstSlotDay = day == null ? null : (Calendar) day.clone();
	}

	public synchronized JSONObject getLastLead() {
		return lastLead;
	}

	public synchronized String getLastLeadPath() {
		return lastLeadPath;
	}

	private void respond(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if ("GET".equals(method) && "/api/site".equals(path)) {
			send(exchange, 200, readFile("site.json"));
			return;
		}
		if (!"POST".equals(method)) {
			send(exchange, 404, "{\"error\":\"not found\"}");
			return;
		}
		String body = readAll(exchange.getRequestBody());
		if ("/api/coupons".equals(path)) {
			send(exchange, 200, coupons(parseObject(body)).toString());
		} else if ("/api/service_slots".equals(path)) {
			send(exchange, 200, serviceSlots(parseObject(body)).toString());
		} else if ("/api/leads".equals(path) || "/api/leads/credit".equals(path)) {
			JSONObject answer = new JSONObject();
			answer.put("success", takeLead(path, body));
			send(exchange, 200, answer.toString());
		} else {
			send(exchange, 404, "{\"error\":\"not found\"}");
		}
	}

	private JSONArray coupons(JSONObject filter) throws IOException, JSONException {
		JSONArray all = new JSONArray(readFile("coupons.json"));
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject coupon = all.getJSONObject(i);
			if (filter.has("dealer_id") && coupon.optInt("Dealer_Id") != filter.optInt("dealer_id")) {
				continue;
			}
			if (filter.has("category_name")
					&& !filter.optString("category_name").equals(coupon.optString("Category_Name"))) {
				continue;
			}
			result.put(coupon);
		}
		return result;
	}

	private JSONArray serviceSlots(JSONObject filter) throws IOException, JSONException {
		JSONArray slots = new JSONArray();
		JSONObject service = findServiceDepartment(filter.optInt("dealer_id", -1));
		JSONArray workDays = service == null ? null : service.optJSONArray("Work_Days");
		if (workDays == null) {
			return slots;
		}
		Calendar day;
		synchronized (this) {
			day = firstSlotDay == null ? null : (Calendar) firstSlotDay.clone();
		}
		if (day == null) {
			day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		for (int i = 0; i < 14; i++) {
			// Calendar counts Sunday=1 .. Saturday=7; ISO counts Monday=1 .. Sunday=7.
			int isoDay = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			for (int w = 0; w < workDays.length(); w++) {
				JSONObject workDay = workDays.optJSONObject(w);
				if (workDay == null || workDay.optInt("Week_Day") != isoDay) {
					continue;
				}
				int start = minutes(workDay.optString("Start_Time"));
				int end = minutes(workDay.optString("End_Time"));
				for (int m = start; start >= 0 && m < end; m += 60) {
					Calendar slot = (Calendar) day.clone();
					slot.add(Calendar.MINUTE, m);
					slots.put(format.format(slot.getTime()));
				}
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return slots;
	}

	private JSONObject findServiceDepartment(int dealerId) throws IOException, JSONException {
		JSONArray dealers = new JSONObject(readFile("site.json")).optJSONArray("Dealers");
		for (int i = 0; dealers != null && i < dealers.length(); i++) {
			JSONObject dealer = dealers.optJSONObject(i);
			if (dealer == null || dealer.optInt("Id", -2) != dealerId) {
				continue;
			}
			JSONObject departments = dealer.optJSONObject("departments");
			Iterator<String> keys = departments == null ? null : departments.keys();
			while (keys != null && keys.hasNext()) {
				JSONArray array = departments.optJSONArray(keys.next());
				JSONObject department = array == null ? null : array.optJSONObject(0);
				if (department != null && "Service".equalsIgnoreCase(department.optString("Name"))) {
					return department;
				}
			}
		}
		return null;
	}

	/** "08:30" gives 510; anything unreadable gives -1. */
	private static int minutes(String time) {
		try {
			String[] parts = time.split(":");
			return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private boolean takeLead(String path, String body) throws IOException, JSONException {
		System.out.println(path + " " + body);
		JSONObject lead = parseObject(body);
		if (lead.optJSONObject("leadData") == null || !lead.has("leadKey")) {
			return false;
		}
		JSONObject leadKeys = new JSONObject(readFile("site.json")).optJSONObject("LeadKeys");
		Iterator<String> keys = leadKeys == null ? null : leadKeys.keys();
		while (keys != null && keys.hasNext()) {
			if (leadKeys.optString(keys.next()).equals(lead.optString("leadKey"))) {
				synchronized (this) {
					lastLead = lead;
					lastLeadPath = path;
				}
				return true;
			}
		}
		return false;
	}

	/** An empty or unreadable body counts as an empty object. */
	private static JSONObject parseObject(String body) {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private String readFile(String name) throws IOException {
		InputStream in = new FileInputStream(new File(dataDir, name));
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/stubserver");
		new DealerApiServer(port, dataDir).start();
		System.out.println("Dealer API stand-in listening on http://127.0.0.1:" + port + "/api/");
	}
}
