/*
 * Part of the content-server stand-in (stubs/server): a replacement for the magazine content
 * server, which can't be had. Not part of the app.
 *
 * Start, from the project's root (port 80 needs root or CAP_NET_BIND_SERVICE):
 *   javac -d target/server $(find stubs/server/src -name '*.java') && java -cp target/server contentserver.ContentServer stubs/server/data
 */
package contentserver;

import static contentserver.Catalog.n;
import static contentserver.Catalog.s;
import static contentserver.Json.obj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP side of the stand-in: listens on 127.0.0.1:80, takes the first path segment as the API
 * key (any key), and answers /{KEY}/... and /{KEY}/get/... from Catalog and Accounts. What the
 * data doesn't hold gets a 404.
 */
public final class ContentServer implements HttpHandler {

	/** Status, content type and body of a reply. */
	private static final class Reply {
		final int mCode;
		final String mType;
		final byte[] mBody;

		Reply(int code, String type, byte[] body) {
			mCode = code;
			mType = type;
			mBody = body;
		}

		Reply(int code, String type, String body) {
			this(code, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final String JSON = "application/json; charset=utf-8";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d{0,18})-(\\d{0,18})");
	private static final Pattern NUMBER = Pattern.compile("^-?\\d{1,18}");

	private final Catalog mCatalog;
	private final Accounts mAccounts;

	private ContentServer(Catalog catalog) {
		mCatalog = catalog;
		mAccounts = new Accounts(catalog);
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
		ContentServer handler;
		HttpServer server;
		try {
			handler = new ContentServer(new Catalog(data));
		} catch (IOException | RuntimeException e) {
			System.err.println("Cannot read the data folder " + data.getAbsolutePath() + ": " + e);
			System.exit(1);
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		} catch (IOException e) {
			System.err.println("Cannot listen on 127.0.0.1:80 (the port is taken, or binding it needs root): " + e);
			System.exit(1);
			return;
		}
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Content-server stand-in on http://127.0.0.1:80/, data " + data.getAbsolutePath());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Reply reply;
			try {
				reply = route(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain", "Server error: " + e);
			}
			send(exchange, reply != null ? reply : new Reply(404, "text/plain", "Not found"));
		} finally {
			exchange.close();
		}
	}

	private Reply route(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		List<String> seg = new ArrayList<String>();
		for (String part : uri.getRawPath().split("/")) {
			if (!part.isEmpty()) {
				seg.add(decode(part.replace("+", "%2B")));
			}
		}
		Map<String, String> q = query(uri.getRawQuery());
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null ? "127.0.0.1" : host) + "/";
		boolean post = exchange.getRequestMethod().equals("POST");
		if (seg.isEmpty()) {
			return null;
		}
		if (seg.size() == 1 && seg.get(0).equals("bannedversions")) {
			return json(mCatalog.bannedVersions());
		}
		if (seg.size() == 4 && seg.get(0).equals("pl") && seg.get(1).equals("embed")) {
			return seg.get(2).equals("publisher") ? html(mCatalog.aboutPage())
					: seg.get(2).equals("registration") ? html(registrationPage(q)) : null;
		}
		String key = seg.get(0);
		List<String> s = seg.subList(1, seg.size());
		if (!s.isEmpty() && s.get(0).equals("get")) {
			s = s.subList(1, s.size());
		}
		int size = s.size();
		String first = size > 0 ? s.get(0) : "", second = size > 1 ? s.get(1) : "";
		Map<String, Object> user = mAccounts.user(q.containsKey("user_id") ? q.get("user_id") : "");
		switch (first) {
		case "":
			return json(mCatalog.appState(base, key));
		case "bannedversions":
			return size == 1 ? json(mCatalog.bannedVersions()) : null;
		case "listissues":
			return json(mCatalog.issueList(String.valueOf(q.get("title_id")), (int) number(q.get("limit"), Integer.MAX_VALUE),
					user, q.get("date_from"), q.get("date_to"), mAccounts));
		case "issue":
			return size == 2 ? json(mCatalog.booklets(second, user, mAccounts)) : null;
		case "booklet":
			return size == 2 ? json(mCatalog.booklet(second)) : null;
		case "pdf":
			return size == 2 ? json(mCatalog.pdf(second, base, key)) : null;
		case "toc":
			return size == 2 ? json(mCatalog.toc(second)) : null;
		case "css":
			String css = size == 2 && second.endsWith(".css") ? mCatalog.css(second.replace(".css", "")) : null;
			return css == null ? null : new Reply(200, "text/css; charset=utf-8", css);
		case "rss":
			String rss = size == 2 && second.endsWith(".xml") ? mCatalog.rss(second.replace(".xml", ""), base, key) : null;
			return rss == null ? null : new Reply(200, "application/rss+xml; charset=utf-8", rss);
		case "page":
			return size == 2 ? pageImage(second.replace(".jpg", ""), number(q.get("width"), -1),
					number(q.get("height"), -1), String.valueOf(uri.getRawQuery()).contains("ang=90")) : null;
		case "thumb":
			return size == 3 ? pageImage(second, number(s.get(2), -1), -1, false) : null;
		case "logo":
			if (!second.equals(mCatalog.publisherId()) || size > 3) {
				return null;
			}
			int side = clamp(number(size == 3 ? s.get(2) : q.get("width"), 200));
			return new Reply(200, "image/jpeg", Images.picture(side, side, s(mCatalog.mPublisher, "brand_name")));
		case "image":
			Catalog.Ref element = size == 2 ? mCatalog.element(second) : null;
			int width = clamp(number(q.get("width"), 800));
			return element == null ? null
					: new Reply(200, "image/jpeg", Images.picture(width, clamp(width * 3 / 4), s(element.mElement, "name")));
		case "content":
			return media(s, q);
		case "auth":
			return json(mAccounts.login(q.get("crypt"), base.startsWith("http://api1.newspaper.example")));
		case "registeruser":
			return json(mAccounts.register(q.get("crypt")));
		case "query.php":
			return json(mAccounts.customAuth(q));
		case "usernotes":
			return user == null ? null : json(mAccounts.notes(user));
		case "createnote":
			return user == null ? null : json(mAccounts.createNote(user, number(q.get("page_id"), 0),
					number(q.get("article_id"), 0), String.valueOf(q.get("name")), String.valueOf(q.get("content"))));
		case "deletenote":
			return user != null && mAccounts.deleteNote(user, String.valueOf(q.get("id"))) ? json(obj("Status", "ok")) : null;
		case "registerpurchases":
			if (!post) {
				return null;
			}
			String purchases = query(body(exchange)).get("purchases");
			return status(purchases != null && mAccounts.registerPurchases(purchases), "ok");
		case "stat":
			if (size == 2 && second.equals("push")) {
				return post ? status(mAccounts.pushStats(body(exchange)), "ok") : json(mAccounts.stats());
			} else if (size == 5) {
				mAccounts.addStat(obj("id_user", s.get(1), "action", s.get(2), "object", s.get(3), "id", s.get(4),
						"device_uid", String.valueOf(q.get("device_uid")), "when", Accounts.now()));
				return status(true, "OK");
			}
			return null;
		case "register":
			if (size != 2 || !second.equals("device")) {
				return null;
			} else if (!post) {
				return json(mAccounts.devices());
			}
			String uid = q.get("apns[device_uid]");
			if (uid != null) {
				Map<String, Object> device = new LinkedHashMap<String, Object>(q);
				device.put("registered", Accounts.now());
				mAccounts.addDevice(uid, device);
			}
			return status(uid != null, "ok");
		default:
			// {P}/titles, and {KEY}/registeruser (the register link repeats the key)
			if (size == 2 && second.equals("titles")) {
				return json(mCatalog.titles(first));
			} else if (size == 2 && second.equals("registeruser")) {
				return json(mAccounts.register(q.get("crypt")));
			}
			return null;
		}
	}

	/** A page image at the asked width or height (the other side keeps the page's ratio). */
	private Reply pageImage(String id, long width, long height, boolean rotate) throws IOException {
		Catalog.Ref ref = mCatalog.page(id);
		if (ref == null) {
			return null;
		}
		int pageW = (int) n(ref.mIssue, "width"), pageH = (int) n(ref.mIssue, "height");
		int w = clamp(width > 0 ? width : height > 0 ? Math.round(height * (double) pageW / pageH) : pageW / 2);
		int h = clamp(width <= 0 && height > 0 ? height : Math.round(w * (double) pageH / pageW));
		List<Object[]> spots = new ArrayList<Object[]>();
		for (Map<String, Object> spot : Catalog.list(ref.mPage, "hotspots")) {
			List<?> r = (List<?>) spot.get("rect");
			spots.add(new Object[] { r.get(0), r.get(1), r.get(2), r.get(3), s(spot, "type") });
		}
		return new Reply(200, "image/jpeg", Images.page(w, h, pageW, pageH, ref.mPageNo, s(ref.mIssue, "name"),
				n(ref.mIssue, "id"), spots, rotate));
	}

	/**
	 * A media file that an element names: images are drawn (a gallery's size folder before the
	 * file name gives the longer side), other files come from data/media.
	 */
	private Reply media(List<String> s, Map<String, String> q) throws IOException {
		String path = String.join("/", s);
		long size = number(q.get("width"), 800);
		if (!mCatalog.isMedia(path) && s.size() > 2 && s.get(s.size() - 2).matches("\\d{1,9}")) {
			size = Long.parseLong(s.get(s.size() - 2));
			List<String> rest = new ArrayList<String>(s);
			rest.remove(s.size() - 2);
			path = String.join("/", rest);
		}
		if (!mCatalog.isMedia(path)) {
			return null;
		} else if (Catalog.isImage(path)) {
			int w = clamp(size);
			return new Reply(200, "image/jpeg", Images.picture(w, clamp(w * 3 / 4), path.substring(path.lastIndexOf('/') + 1)));
		}
		File file = mCatalog.mediaFile(path);
		return file.isFile() ? new Reply(200, Catalog.mime(path), Files.readAllBytes(file.toPath())) : null;
	}

	private String registrationPage(Map<String, String> q) {
		String message = "";
		if (q.containsKey("login")) {
			Map<String, Object> result = mAccounts.register(String.valueOf(q.get("email")),
					String.valueOf(q.get("password")), q.get("login"));
			message = "<p>" + Catalog.esc("1".equals(result.get("Success")) ? "Account " + q.get("login") + " created."
					: s(Catalog.map(result, "Error"), "User_username")) + "</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Registration</title></head><body>"
				+ "<h1>Registration</h1>" + message + "<form method=\"get\"><p>Login <input name=\"login\"></p>"
				+ "<p>E-mail <input name=\"email\" type=\"email\"></p><p>Password <input name=\"password\" "
				+ "type=\"password\"></p><p><input type=\"submit\" value=\"Create account\"></p></form></body></html>\n";
	}

	private static Reply json(Object value) {
		return value == null ? null : new Reply(200, JSON, Json.write(value));
	}

	private static Reply html(String page) {
		return new Reply(200, "text/html; charset=utf-8", page);
	}

	private static Reply status(boolean ok, String okText) {
		return json(obj("Status", ok ? okText : "error"));
	}

	private static int clamp(long size) {
		return (int) Math.max(1, Math.min(Images.MAX, size));
	}

	/** The leading integer of the text (so "1280/?ang=90" gives 1280), or def. */
	private static long number(String text, long def) {
		Matcher m = NUMBER.matcher(text == null ? "" : text.trim());
		return m.find() ? Long.parseLong(m.group()) : def;
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Query or form pairs; the first of repeated keys wins. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!name.isEmpty() && !q.containsKey(name)) {
				q.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return q;
	}

	/** URL decoding that keeps a '%' not followed by two hex digits (the app encodes partly). */
	private static String decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '%' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else {
				byte[] bytes = String.valueOf(c).getBytes(c < 256 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
				out.write(bytes, 0, bytes.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Sends the reply; a Range header on a 200 reply gives 206 with that part (or 416). */
	private static void send(HttpExchange exchange, Reply reply) throws IOException {
		int code = reply.mCode;
		byte[] body = reply.mBody;
		exchange.getResponseHeaders().set("Content-Type", reply.mType);
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (code == 200) {
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			Matcher m = RANGE.matcher(range == null ? "" : range.trim());
			if (range != null) {
				long length = body.length, start = -1, end = length - 1;
				if (m.matches() && !m.group(1).isEmpty()) {
					start = Long.parseLong(m.group(1));
					end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
				} else if (m.matches() && !m.group(2).isEmpty()) {
					start = Math.max(0, length - Long.parseLong(m.group(2)));
				}
				if (start < 0 || start > end) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					code = 416;
					body = new byte[0];
				} else {
					exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
					code = 206;
					body = Arrays.copyOfRange(body, (int) start, (int) end + 1);
				}
			}
		}
		boolean head = exchange.getRequestMethod().equals("HEAD");
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
		exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}
}
