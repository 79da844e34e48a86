/*
 * StubServer: a stand-in for the app's server (https://api.server.example/csvcp/), which can't be had.
 * It answers only the calls the app makes, from tables kept in memory and seeded from seed.txt
 * beside it; every reply is computed from those tables, so what one call stores the next returns.
 * Run by hand from the project root: java stubs/server/stub/server/StubServer.java [port] [seed]
 * (port 443 by default). The JVM setting -Djdk.net.hosts.file=stubs/hosts maps the host to 127.0.0.1.
 * It serves TLS with the self-signed certificate for api.server.example in stub.p12 beside the seed
 * (password "stubserver"); a client trusts it through -Djavax.net.ssl.trustStore=stubs/server/stub.p12.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static final String BASE = "/csvcp/";
	private static final char[] KEY_PASSWORD = "stubserver".toCharArray();
	// getSelect.do reads only these tables
	private static final List<String> SELECT_TABLES = List.of("BASE_AREA_SZ", "base_activitytype", "ITG_INTEGRAL_RULE");
	private static final List<String> ADD_FIELDS = List.of("name", "starttime", "endtime", "phone", "area",
			"personlimit", "activetype", "integraltype", "timeweek", "createbyid", "orgid", "linkman", "placeid",
			"coord", "timestart", "timeend", "content");
	private static final List<String> ISSUE_FIELDS = List.of("issuetime", "isapp", "attribute", "joinorgids",
			"innerusers", "orgid");

	/** A reply: {"message": ..., "data": ...}. */
	private record Reply(String message, Object data) {
	}

	private final Path seed;
	private HttpServer http;
	// table name -> rows; every value is a string, "id" holds an integer
	private Map<String, List<Map<String, String>>> tables;

	private StubServer(Path seed) throws IOException {
		this.seed = seed;
		this.tables = load(seed);
	}

	/** Loads the seed and listens with TLS on every address at port. */
	public static StubServer start(int port, Path seed) throws IOException {
		StubServer s = new StubServer(seed);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(seed.resolveSibling("stub.p12"))));
		s.http = https;
		s.http.createContext(BASE, s::handle);
		s.http.start();
		return s;
	}

	private static SSLContext tls(Path keyStore) throws IOException {
		try (InputStream in = Files.newInputStream(keyStore)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, KEY_PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** Reloads the seed, dropping every change. */
	public synchronized void reset() throws IOException {
		tables = load(seed);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.txt");
		start(port, seed);
		System.out.println("StubServer listening on port " + port + " (all addresses), path " + BASE + ", seed " + seed);
	}

	// ---- seed ----

	private static Map<String, List<Map<String, String>>> load(Path seed) throws IOException {
		Map<String, List<Map<String, String>>> t = new HashMap<>();
		int n = 0;
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			n++;
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				if (eq < 0) {
					throw new IOException(seed + ":" + n + ": expected col=value, got " + cells[i]);
				}
				row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			if (toInt(row.get("id")) == null) {
				throw new IOException(seed + ":" + n + ": row without an integer id");
			}
			t.computeIfAbsent(cells[0].trim(), k -> new ArrayList<>()).add(row);
		}
		return t;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(BASE.length());
			Map<String, String> p = new HashMap<>();
			Reply r;
			try {
				parseForm(ex.getRequestURI().getRawQuery(), p);
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			} catch (IllegalArgumentException e) {
				ex.sendResponseHeaders(400, -1);
				return;
			}
			synchronized (this) {
				r = answer(path, p);
			}
			if (r == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("message", r.message());
			o.put("data", r.data());
			byte[] body = json(o).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The reply for path, or null for an unknown path. */
	private Reply answer(String path, Map<String, String> p) {
		switch (path) {
		case "SystemWeb/getSelect.do":
			if (!SELECT_TABLES.contains(p.get("view"))) {
				return new Reply("无此数据", List.of());
			}
			return select(p.get("view"), p.get("idfield"), p.get("textfield"));
		case "activity/getSitesAjax.do":
			return select("sites", "id", "name");
		case "activity/return_loginorglist_forphone":
			return userTeams(p.get("userId"));
		case "act/addActByPhone.do":
			return addActivity(p);
		case "activity/saveissue.do":
			return saveIssue(p);
		case "activity/innerlist":
			return teamMembers(p.get("orgid"));
		case "orgspace/teamForMobile":
			return ok(page(teamsWithStatus("1"), p));
		case "teammanageinfo/getteamnoapplyforphone":
			return ok(page(teamsWithStatus("0"), p));
		case "activity/gridlistforphone":
			return releaseQueue(p);
		case "actapply/applyforphone":
			return joinActivityApplies(p);
		case "membersaudit/getmembernoapplyforphone":
			return joinTeamApplies(p);
		case "teammanageinfo/getTeamforphone":
			return teamDetail(p.get("id"));
		case "activity/showdetailforphone":
			return activityDetail(p.get("id"));
		case "membersaudit/getSauditforphone":
			return joinTeamDetail(p.get("id"));
		case "actapply/getActforphone":
			return joinActivityDetail(p.get("id"));
		case "teammanageinfo/updateTeaminfomanagerforphone.do":
			return decide("teams", p, "0", "1", "2");
		case "activity/applyforphone":
			return decide("activities", p, "1", "2", "3");
		case "membersaudit/applysauditforphone":
			return decide("members", p, "0", "1", "2");
		case "actapply/updateApplyactforphone":
			return decide("joins", p, "0", "1", "2");
		default:
			return null;
		}
	}

	// ---- calls ----

	/** [{"id","text"}] from columns idfield/textfield of table view, id ascending. */
	private Reply select(String view, String idfield, String textfield) {
		List<Map<String, String>> rows = rows(view);
		boolean known = !rows.isEmpty();
		for (Map<String, String> r : rows) {
			known = known && r.containsKey(idfield) && r.containsKey(textfield);
		}
		if (!known) {
			return new Reply("无此数据", List.of());
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : sorted(rows, false)) {
			Integer id = toInt(r.get(idfield));
			out.add(obj("id", id == null ? 0 : id, "text", r.get(textfield)));
		}
		return ok(out);
	}

	private Reply userTeams(String userId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> t : sorted(rows("teams"), true)) {
			if ("1".equals(t.get("status")) && isMember(t.get("id"), userId)) {
				out.add(teamItem(t));
			}
		}
		return ok(out);
	}

	private boolean isMember(String teamId, String userId) {
		for (Map<String, String> m : rows("members")) {
			if ("1".equals(m.get("status")) && same(m.get("teamid"), teamId) && same(m.get("userid"), userId)) {
				return true;
			}
		}
		return false;
	}

	private Reply addActivity(Map<String, String> p) {
		if (empty(p.get("name"))) {
			return new Reply("活动名称不能为空", null);
		}
		if (empty(p.get("createbyid"))) {
			return new Reply("发布人不能为空", null);
		}
		if (empty(p.get("orgid"))) {
			return new Reply("服务队不能为空", null);
		}
		List<Map<String, String>> acts = tables.computeIfAbsent("activities", k -> new ArrayList<>());
		int id = nextId(acts);
		Map<String, String> row = new LinkedHashMap<>();
		row.put("id", String.valueOf(id));
		for (String f : ADD_FIELDS) {
			if (p.get(f) != null) {
				row.put(f, p.get(f));
			}
		}
		row.put("status", "0");
		acts.add(row);
		return new Reply("添加成功!", id);
	}

	private Reply saveIssue(Map<String, String> p) {
		Map<String, String> act = find("activities", p.get("actid"));
		if (act == null) {
			return new Reply("活动不存在", null);
		}
		for (String f : ISSUE_FIELDS) {
			if (p.get(f) != null) {
				act.put(f, p.get(f));
			}
		}
		if (p.get("id") != null) {
			act.put("issuerid", p.get("id"));
		}
		act.put("status", "1");
		return new Reply("活动发布成功", Integer.parseInt(act.get("id")));
	}

	private Reply teamMembers(String orgid) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> m : sorted(rows("members"), true)) {
			if ("1".equals(m.get("status")) && same(m.get("teamid"), orgid)) {
				out.add(obj("id", intOr0(m.get("userid")), "text", userName(m.get("userid"))));
			}
		}
		return ok(out);
	}

	private List<Object> teamsWithStatus(String status) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> t : sorted(rows("teams"), true)) {
			if (status.equals(t.get("status"))) {
				out.add(teamItem(t));
			}
		}
		return out;
	}

	private Reply releaseQueue(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> a : sorted(rows("activities"), true)) {
			if ("1".equals(a.get("status"))) {
				out.add(obj("id", intOr0(a.get("id")), "name", a.get("name")));
			}
		}
		return ok(page(out, p));
	}

	private Reply joinActivityApplies(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> j : sorted(rows("joins"), true)) {
			Map<String, String> act = find("activities", j.get("actid"));
			if ("0".equals(j.get("status")) && act != null && same(act.get("createbyid"), p.get("uid"))) {
				out.add(obj("id", intOr0(j.get("id")), "text", userName(j.get("userid")),
						"userapplyid", j.get("id"), "orgname", act.get("name")));
			}
		}
		return ok(page(out, p));
	}

	private Reply joinTeamApplies(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> m : sorted(rows("members"), true)) {
			Map<String, String> team = find("teams", m.get("teamid"));
			if ("0".equals(m.get("status")) && team != null && same(team.get("managerid"), p.get("uid"))) {
				out.add(obj("id", intOr0(m.get("userid")), "text", userName(m.get("userid")),
						"userapplyid", m.get("id"), "orgname", team.get("name")));
			}
		}
		return ok(page(out, p));
	}

	private Reply teamDetail(String id) {
		Map<String, String> t = find("teams", id);
		if (t == null) {
			return missing();
		}
		Map<String, Object> o = teamItem(t);
		o.put("linkman", t.get("linkman"));
		o.put("phone", t.get("phone"));
		o.put("content", t.get("content"));
		return ok(o);
	}

	private Reply activityDetail(String id) {
		Map<String, String> a = find("activities", id);
		if (a == null) {
			return missing();
		}
		Map<String, Object> o = new LinkedHashMap<>(a);
		o.put("id", intOr0(a.get("id")));
		return ok(o);
	}

	private Reply joinTeamDetail(String id) {
		Map<String, String> m = find("members", id);
		if (m == null) {
			return missing();
		}
		Map<String, String> team = find("teams", m.get("teamid"));
		return ok(obj("id", intOr0(m.get("userid")), "text", userName(m.get("userid")), "userapplyid", m.get("id"),
				"phone", userPhone(m.get("userid")), "orgname", team == null ? null : team.get("name")));
	}

	private Reply joinActivityDetail(String id) {
		Map<String, String> j = find("joins", id);
		if (j == null) {
			return missing();
		}
		Map<String, String> act = find("activities", j.get("actid"));
		return ok(obj("id", intOr0(j.get("id")), "text", userName(j.get("userid")), "userapplyid", j.get("id"),
				"phone", userPhone(j.get("userid")), "orgname", act == null ? null : act.get("name")));
	}

	/** One decision: status 1 approves, 2 rejects a record that is still pending. */
	private Reply decide(String table, Map<String, String> p, String pending, String approved, String rejected) {
		String status = p.get("status");
		if (!"1".equals(status) && !"2".equals(status)) {
			return new Reply("审核状态无效", null);
		}
		Map<String, String> r = find(table, p.get("id"));
		if (r == null || !pending.equals(r.get("status"))) {
			return new Reply("记录不存在或已审核", null);
		}
		r.put("status", "1".equals(status) ? approved : rejected);
		return new Reply("审核成功", intOr0(r.get("id")));
	}

	// ---- data helpers ----

	private List<Map<String, String>> rows(String table) {
		return tables.getOrDefault(table, List.of());
	}

	private Map<String, String> find(String table, String id) {
		for (Map<String, String> r : rows(table)) {
			if (same(r.get("id"), id)) {
				return r;
			}
		}
		return null;
	}

	private String userName(String userId) {
		Map<String, String> u = find("users", userId);
		return u == null ? "" : u.get("name");
	}

	private String userPhone(String userId) {
		Map<String, String> u = find("users", userId);
		return u == null ? "" : u.get("phone");
	}

	private static Map<String, Object> teamItem(Map<String, String> t) {
		return obj("id", intOr0(t.get("id")), "teamid", t.get("id"), "name", t.get("name"));
	}

	private static List<Map<String, String>> sorted(List<Map<String, String>> rows, boolean newestFirst) {
		List<Map<String, String>> out = new ArrayList<>(rows);
		Comparator<Map<String, String>> byId = Comparator.comparingInt(r -> intOr0(r.get("id")));
		out.sort(newestFirst ? byId.reversed() : byId);
		return out;
	}

	private static int nextId(List<Map<String, String>> rows) {
		int max = 0;
		for (Map<String, String> r : rows) {
			max = Math.max(max, intOr0(r.get("id")));
		}
		return max + 1;
	}

	/** Page pageIndex (from 0) of pageSize rows (20 when missing). */
	private static List<Object> page(List<Object> all, Map<String, String> p) {
		Integer index = toInt(p.get("pageIndex"));
		Integer size = toInt(p.get("pageSize"));
		long from = (long) (index == null || index < 0 ? 0 : index) * (size == null || size <= 0 ? 20 : size);
		long to = from + (size == null || size <= 0 ? 20 : size);
		if (from >= all.size()) {
			return List.of();
		}
		return new ArrayList<>(all.subList((int) from, (int) Math.min(to, all.size())));
	}

	private static boolean same(String id, String other) {
		Integer a = toInt(id);
		return a != null && a.equals(toInt(other));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Integer toInt(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int intOr0(String s) {
		Integer i = toInt(s);
		return i == null ? 0 : i;
	}

	private static Reply ok(Object data) {
		return new Reply("查询成功", data);
	}

	private static Reply missing() {
		return new Reply("记录不存在", null);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	// ---- JSON (written by hand) ----

	private static String json(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Integer) {
			b.append(v);
		} else if (v instanceof String s) {
			quote(b, s);
		} else if (v instanceof Map<?, ?> m) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				b.append(sep);
				quote(b, (String) e.getKey());
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List<?> l) {
			b.append('[');
			String sep = "";
			for (Object o : l) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(']');
		} else {
			throw new IllegalArgumentException("no JSON for " + v.getClass());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"' -> b.append("\\\"");
			case '\\' -> b.append("\\\\");
			case '\n' -> b.append("\\n");
			case '\r' -> b.append("\\r");
			case '\t' -> b.append("\\t");
			case '\b' -> b.append("\\b");
			case '\f' -> b.append("\\f");
			default -> {
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			}
		}
		b.append('"');
	}
}
