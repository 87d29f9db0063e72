/*
 * Stand-in for the hospital's phone API server, which can't be had here: a small HTTP server on
 * 127.0.0.1 port 80 that answers the app's requests from the data file hospital.json beside it,
 * and takes bookings over HTTPS on port 443 only, with the certificate that the build makes
 * (the JVM's javax.net.ssl key and trust store, set in surefire's argLine). Surefire starts it as
 * a JUnit listener before the tests and the start command run; the JVM's hosts file
 * (stubs/hosts) sends the names that the app calls here. While the system property
 * hospital.busy is true, which only a test sets, the API answers 503, as a busy server would.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Each request runs through wrap, which turns any thrown exception into an empty 500 reply; bodies
 * are parsed by query into a decoded parameter map. The api method dispatches on the "type"
 * parameter and marks a result "0" for success or "1" (from fail) for an unknown type or missing
 * doctor. For example, doctorlist lists the doctors of a department except the one named by
 * doctorid. Doctor lookups scan the doctors array through find, which can also require a
 * department name that departmentName resolves from the id. The book method appends valid forms to
 * the static bookings list, holding the list's lock.
 */
public class HospitalServer extends RunListener {
	static final File DIR = new File("stubs/server");
	static final List<Map<String, String>> bookings = new ArrayList<Map<String, String>>();
	JSONArray departments, doctors;

	@Override
	public void testRunStarted(Description description) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "hospital.json").toPath()), StandardCharsets.UTF_8));
		departments = data.getJSONArray("departments");
		doctors = data.getJSONArray("doctors");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/api/phone/index.php", wrap(exchange -> {
			if (Boolean.getBoolean("hospital.busy")) {
				send(exchange, 503, new byte[0]);
			} else {
				answer(exchange, api(query(exchange.getRequestURI().getRawQuery())));
			}
		}));
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		secure.createContext("/heart/api/android/phone.php", wrap(exchange -> answer(exchange,
				book(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))))));
		secure.start();
		server.createContext("/photos/", wrap(exchange -> {
			File photo = new File(DIR, exchange.getRequestURI().getPath().substring(1));
			send(exchange, photo.isFile() ? 200 : 404, photo.isFile() ? Files.readAllBytes(photo.toPath()) : new byte[0]);
		}));
		server.start();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	JSONObject api(Map<String, String> q) throws Exception {
		JSONObject answer = new JSONObject().put("type", "0");
		String type = String.valueOf(q.get("type"));
		if (type.equals("doctorlist")) {
			JSONArray list = new JSONArray();
			for (JSONObject d : doctors()) {
				if (String.valueOf(d.getInt("keshi")).equals(q.get("keshiid")) && !d.getString("id").equals(q.get("doctorid"))) {
					list.put(pick(d, "id", "title", "pro_title", "feat", "photo"));
				}
			}
			return answer.put("data", list);
		}
		if (type.equals("doctorinfo")) {
			JSONObject d = find("id", q.get("doctorid"), null);
			return d == null ? fail() : answer.put("data", pick(d, "id", "title", "pro_title", "description"));
		}
		if (type.equals("renaidoctor")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < departments.length(); i++) {
				JSONArray names = new JSONArray();
				for (JSONObject d : doctors()) {
					if (d.getInt("keshi") == departments.getJSONObject(i).getInt("id")) {
						names.put(d.getString("title"));
					}
				}
				list.put(new JSONObject().put("keshi_name", departments.getJSONObject(i).getString("name")).put("doctor_name", names));
			}
			return answer.put("data", list);
		}
		if (type.equals("renaidoctor_inf")) {
			JSONObject d = find("title", q.get("doctor_name"), q.get("keshi_name"));
			return d == null ? fail().put("data", new JSONArray()) : answer.put("data", d.getJSONArray("week"));
		}
		return fail();
	}

	JSONObject book(Map<String, String> form) throws Exception {
		String doctor = form.getOrDefault("doctorname", "");
		if (!"addyuyue".equals(form.get("do")) || form.getOrDefault("yyname", "").isEmpty()
				|| form.getOrDefault("yytel", "").isEmpty() || (!doctor.isEmpty() && find("title", doctor, null) == null)) {
			return fail().put("message", "预约资料不正确");
		}
		synchronized (bookings) {
			bookings.add(form);
		}
		System.out.println("HospitalServer booking: " + form);
		return new JSONObject().put("type", "0").put("message", "预约成功");
	}

	List<JSONObject> doctors() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < doctors.length(); i++) {
			list.add(doctors.getJSONObject(i));
		}
		return list;
	}

	// 按字段找医生；keshiName 不为 null 时还须在那个科室
	JSONObject find(String key, String value, String keshiName) throws Exception {
		for (JSONObject d : doctors()) {
			if (d.getString(key).equals(value) && (keshiName == null || keshiName.equals(departmentName(d.getInt("keshi"))))) {
				return d;
			}
		}
		return null;
	}

	String departmentName(int id) throws Exception {
		for (int i = 0; i < departments.length(); i++) {
			if (departments.getJSONObject(i).getInt("id") == id) {
				return departments.getJSONObject(i).getString("name");
			}
		}
		return null;
	}

	static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	static JSONObject fail() throws Exception {
		return new JSONObject().put("type", "1");
	}

	static void answer(HttpExchange exchange, JSONObject body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	interface Handler {
		void handle(HttpExchange exchange) throws Exception;
	}

	static HttpHandler wrap(Handler handler) {
		return exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, new byte[0]);
			}
		};
	}
}
