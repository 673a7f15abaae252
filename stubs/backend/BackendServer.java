package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Backend replacement server (stubs/backend): stands in for every host the app calls (its API
 * hosts, image hosts, WebView pages, the snapshot index and the two reverse geocoders), all on
 * 127.0.0.1, http on port 80 and https on 443 (the build's self-signed certificate,
 * test.tls.dir/server.p12). It routes on the path alone and answers from its in-memory state
 * (Store) and the data files in stubs/backend/data (Guide).
 * Started once per JVM by JaltetorTestRunner, or alone: see README.md (stubs/).
 */
public final class BackendServer {
	/** A request as the handlers see it: query and form fields merged, and the caller. */
	static final class Req {
		String method, path, host;
		String[] g;
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		Store.User me;
		String token;
		String auth;

		String p(String k) {
			List<String> l = params.get(k);
			return l == null || l.isEmpty() ? "" : l.get(0);
		}

		List<String> all(String k) {
			List<String> l = params.get(k);
			return l == null ? new ArrayList<String>() : l;
		}

		long id(int group) {
			return Long.parseLong(g[group]);
		}
	}

	/** A non-JSON answer (image, HTML, redirect). */
	static final class Raw {
		final int code;
		final String type;
		final byte[] body;
		final String location;

		Raw(int code, String type, byte[] body, String location) {
			this.code = code;
			this.type = type;
			this.body = body;
			this.location = location;
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final boolean login;
		final Handler handler;

		Route(String method, String regex, boolean login, Handler handler) {
			this.method = method;
			this.pattern = Pattern.compile(regex);
			this.login = login;
			this.handler = handler;
		}
	}

	static final Store STORE = new Store();
	static final Guide GUIDE = new Guide();
	private static final List<Route> ROUTES = new ArrayList<Route>();
	private static boolean sStarted;

	private BackendServer() {
	}

	/** A route anyone may call; method null = any method. */
	static void open(String method, String regex, Handler h) {
		ROUTES.add(new Route(method, regex, false, h));
	}

	/** A route that needs a valid user_credentials (else status 1 "please log in first"). */
	static void user(String method, String regex, Handler h) {
		ROUTES.add(new Route(method, regex, true, h));
	}

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = Json.obj("status", 0, "msg", "ok");
		if (data != null) m.put("data", data);
		return m;
	}

	static Map<String, Object> err(String msg) {
		return Json.obj("status", 1, "msg", msg);
	}

	/** Starts the server once in this JVM (tests, launcher); later calls do nothing. */
	public static synchronized void startOnce() {
		if (sStarted) return;
		sStarted = true;
		try {
			GUIDE.load(new File(System.getProperty("backend.data", "stubs/backend/data")));
			AccountApi.register();
			SocialApi.register();
			FeedApi.register();
			GuideApi.register();
			PlaceApi.register();
			Pages.register();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.http.port", 80)), 50);
			http.createContext("/", BackendServer::exchange);
			http.setExecutor(Executors.newCachedThreadPool(daemon()));
			http.start();
			File p12 = new File(System.getProperty("test.tls.dir", "target/tls"), "server.p12");
			if (p12.isFile()) {
				SSLContext ssl = sslContext(p12);
				// Robolectric later puts Conscrypt first among the security providers, and the JDK's
				// TLS classes then fail to initialise (ECFieldF2m): initialise them now.
				ssl.createSSLEngine();
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", BackendServer::exchange);
				https.setExecutor(Executors.newCachedThreadPool(daemon()));
				https.start();
				log("listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
			} else {
				log("listening on 127.0.0.1:80 (http); no " + p12 + ", so no https");
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend server did not start", e);
		}
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) {
		startOnce();
	}

	/** For tests: the activation code the server issued for a registered login (also logged), or null. */
	public static String activationCode(String login) {
		synchronized (STORE) {
			Store.User u = STORE.userByLogin(login);
			return u == null ? null : u.activeCode;
		}
	}

	/** For tests: the password-reset code sent to a login (also logged), or null. */
	public static String resetCode(String login) {
		synchronized (STORE) {
			Store.User u = STORE.userByLogin(login);
			return u == null ? null : u.resetCode;
		}
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}

	private static java.util.concurrent.ThreadFactory daemon() {
		return r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		};
	}

	private static SSLContext sslContext(File p12) throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void exchange(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			r.host = ex.getRequestHeaders().getFirst("Host");
			r.auth = ex.getRequestHeaders().getFirst("Authorization");
			parseQuery(r, ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(r, body, type);
			} else if (body.length > 0) {
				parseQuery(r, new String(body, StandardCharsets.UTF_8));
			}
			Object answer = dispatch(r);
			log(r.method + " " + r.host + ex.getRequestURI() + (answer instanceof Raw ? " -> " + ((Raw) answer).code : ""));
			if (answer instanceof Raw) {
				Raw raw = (Raw) answer;
				if (raw.type != null) ex.getResponseHeaders().set("Content-Type", raw.type);
				if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
				send(ex, raw.code, raw.body);
			} else {
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				send(ex, 200, Json.write(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			// a request the handlers could not read (e.g. a number that is none): an error the app shows
			log("failed: " + ex.getRequestURI() + ": " + t);
			t.printStackTrace();
			try {
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				send(ex, 400, Json.write(err("请求无效: " + t.getMessage())).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	private static Object dispatch(Req r) throws Exception {
		String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
		synchronized (STORE) {
			r.token = r.p("user_credentials");
			r.me = STORE.tokens.get(r.token);
			for (Route route : ROUTES) {
				if (route.method != null && !route.method.equals(r.method)) continue;
				Matcher m = route.pattern.matcher(path);
				if (!m.matches()) continue;
				r.g = new String[m.groupCount() + 1];
				for (int i = 0; i <= m.groupCount(); i++) r.g[i] = m.group(i);
				if (route.login && r.me == null) return err("请先登录");
				return route.handler.handle(r);
			}
		}
		return new Raw(404, "application/json; charset=utf-8", Json.write(err("no such path: " + r.method + " " + path)).getBytes(StandardCharsets.UTF_8), null);
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseQuery(Req r, String q) {
		if (q == null || q.isEmpty()) return;
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			r.params.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// the app appends GET values without encoding; keep such a value as sent
			return s;
		}
	}

	/** multipart/form-data: text parts become params, file parts go to files (by part name). */
	private static void parseMultipart(Req r, byte[] body, String type) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (nm.find()) {
				if (head.contains("filename=")) r.files.put(nm.group(1), content);
				else r.params.computeIfAbsent(nm.group(1), x -> new ArrayList<String>()).add(new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
