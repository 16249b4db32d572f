/*
 * Serves the app's calls on a loopback HTTP port, keeping users keyed by mobile number in one JSON
 * object that save rewrites whole after each change, or only in memory when no data folder is
 * given. handle merges query and body parameters, body values winning on a repeated key, and
 * answer dispatches on function. Registration and ForgotPassword need no PIN; SyncDown, SyncUp,
 * Report and ChangePin first check it, answering 013 for an unknown number or a wrong PIN. SyncUp
 * keeps each |-separated transaction that has a type, an all-digit date and a numeric value, and
 * Report returns those whose type matches reportType, ignoring case. Each answer is HTTP 200 with
 * a JSON responseCode.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

/*
 * Stand-in for the app's back end: an HTTP server on the loopback address that registers users,
 * hands them their settings (from backend.properties), keeps the transactions they sync up and
 * reports them back. Users and transactions live in one JSON file in the data folder.
 */
public class BackEnd {
	private static final String OK = "000", REFUSED = "013", FAIL = "001";
	private static final String[] TYPES = { "Cash", "Bank", "PExpense", "BExpense", "SExpense", "EExpense", "RExpense", "IOU", "UOM" };
	private final Properties cfg = new Properties();
	private final HttpServer server;
	private final File file;
	private final JSONObject users;

	private BackEnd(int port, File dataDir) throws IOException {
		try (InputStream in = BackEnd.class.getResourceAsStream("/backend.properties")) {
			cfg.load(in);
		}
		file = dataDir == null ? null : new File(dataDir, "backend.json");
		users = file != null && file.exists() ? new JSONObject(Files.readString(file.toPath())) : new JSONObject();
		if (dataDir != null) dataDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/app/resources/mobile", this::handle);
		server.start(); // no executor: requests are handled one at a time on the server's thread
	}

	public static BackEnd start(int port, File dataDir) throws IOException {
		return new BackEnd(port, dataDir);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackEnd b = start(Integer.getInteger("backend.port", 8089),
				new File(System.getProperty("backend.data", System.getProperty("user.home") + "/.exceed-backend")));
		System.out.println("-Dexceed.server=http://127.0.0.1:" + b.port() + "/app/resources/mobile?");
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), new HashMap<>());
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		byte[] out = answer(p).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// key=value pairs joined by &, URL-encoded; empty segments are skipped
	private static Map<String, String> parse(String s, Map<String, String> p) {
		if (s == null) return p;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static JSONObject reply(String code, String message, String... kv) {
		JSONObject r = new JSONObject().put("responseCode", code).put("responseMessage", message);
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	private void save() throws IOException {
		if (file != null) Files.writeString(file.toPath(), users.toString(1));
	}

	private JSONObject answer(Map<String, String> p) throws IOException {
		String f = p.getOrDefault("function", ""), number = p.getOrDefault("mobileNumber", "");
		JSONObject u = users.optJSONObject(number);
		if (f.equals("Registration")) {
			String name = p.getOrDefault("username", ""), pin = p.getOrDefault("password", "");
			if (name.isEmpty() || pin.isEmpty() || number.isEmpty()) return reply(FAIL, "Please give a name, a PIN and a mobile number");
			if (u != null) return reply(FAIL, "The number " + number + " is already registered");
			String level = cfg.getProperty("level");
			users.put(number, new JSONObject().put("name", name).put("pin", pin).put("level", level).put("transactions", new JSONArray()));
			save();
			return reply(OK, "Welcome " + name + ", you are registered", "name", name, "language", "en", "level", level);
		}
		if (f.equals("ForgotPassword")) {
			return u == null ? reply(FAIL, "The number " + number + " is not registered")
					: reply(OK, "A reminder of your PIN was sent to " + number);
		}
		if (!List.of("SyncDown", "SyncUp", "Report", "ChangePin").contains(f)) return reply(FAIL, "Unknown function " + f);
		String pin = p.get(f.equals("ChangePin") ? "oldPin" : "password");
		if (u == null) return reply(REFUSED, "The number " + number + " is not registered");
		if (!u.getString("pin").equals(pin)) return reply(REFUSED, "Wrong PIN");
		JSONArray kept = u.getJSONArray("transactions");
		if (f.equals("ChangePin")) {
			if (p.getOrDefault("newPin", "").isEmpty()) return reply(FAIL, "The new PIN is empty");
			u.put("pin", p.get("newPin"));
			save();
			return reply(OK, "Your PIN was changed");
		}
		if (f.equals("SyncDown")) {
			StringJoiner drop = new StringJoiner("&&"), search = new StringJoiner("||", "UpdateRecord==", "");
			for (String t : TYPES) {
				drop.add(t + "==" + cfg.getProperty(t));
				search.add(t + ";;" + cfg.getProperty("name." + t) + ";;1,2,3");
			}
			SimpleDateFormat df = new SimpleDateFormat(cfg.getProperty("dateFormat"));
			int year = Calendar.getInstance().get(Calendar.YEAR);
			JSONObject r = reply(OK, "Your settings were received", "level", u.getString("level"),
					"transactionDropDownData", drop.toString(), "searchDropDownData", search.toString(),
					"minBookYearDate", df.format(new GregorianCalendar(year, 0, 1).getTime()),
					"maxBookYearDate", df.format(new GregorianCalendar(year, 11, 31).getTime()));
			for (String k : List.of("currencyFormat", "currencySymbol", "dateFormat", "maxAllowedTransactions", "maxReportTransactions"))
				r.put(k, cfg.getProperty(k));
			return r;
		}
		if (f.equals("SyncUp")) {
			StringJoiner bad = new StringJoiner("|");
			int count = 0;
			for (String t : p.getOrDefault("body", "").split("\\|")) {
				Map<String, String> tx = parse(t = t.trim(), new HashMap<>());
				if (t.isEmpty()) continue;
				if (tx.getOrDefault("type", "").isEmpty() || !tx.getOrDefault("date", "").matches("\\d+")
						|| !tx.getOrDefault("value", "").matches("-?(\\d+\\.?\\d*|\\.\\d+)")) {
					bad.add(t);
				} else {
					kept.put(t);
					count++;
				}
			}
			save();
			if (bad.length() == 0) return reply(OK, count + " transaction(s) synced");
			return reply(FAIL, count + " transaction(s) synced; refused for lacking a type, a date or a numeric value:\n"
					+ bad.toString().replace('|', '\n'), "errors", bad.toString());
		}
		StringJoiner found = new StringJoiner("|");
		for (Object t : kept) {
			if (parse((String) t, new HashMap<>()).get("type").equalsIgnoreCase(p.get("reportType"))) found.add((String) t);
		}
		return reply(OK, found.length() == 0 ? "No transactions of this type" : "Your report is ready", "transactionData", found.toString());
	}
}
