/*
 * Part of the content-server stand-in (stubs/server): a replacement for the magazine content
 * server, which can't be had. Not part of the app.
 */
package contentserver;

import static contentserver.Catalog.map;
import static contentserver.Catalog.n;
import static contentserver.Catalog.s;
import static contentserver.Json.obj;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Users (from the data, plus those registered), their access rows, notes, registered purchases,
 * statistics and GCM devices, kept in memory while the server runs.
 */
final class Accounts {

	private static final String FOREVER = "2099-12-31 23:59:59";

	private final Catalog mCatalog;
	private final List<Map<String, Object>> mUsers = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> mNotes = new ArrayList<Map<String, Object>>();
	private final List<Object> mStats = new ArrayList<Object>();
	private final Map<String, Object> mDevices = new LinkedHashMap<String, Object>();
	private long mLastNoteId;
	/** query.php: session id -> user id ("" until a login), and downloads per "user/issue". */
	private final Map<String, String> mSessions = new LinkedHashMap<String, String>();
	private final Map<String, Integer> mDownloads = new LinkedHashMap<String, Integer>();

	Accounts(Catalog catalog) {
		mCatalog = catalog;
		for (Map<String, Object> user : catalog.mUsers) {
			mUsers.add(new LinkedHashMap<String, Object>(user));
		}
	}

	static String now() {
		return date(System.currentTimeMillis());
	}

	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The three lines of a crypt parameter (URL-safe Base64 of "a\nb\nc"), or null. */
	private static String[] decode(String crypt) {
		try {
			String[] parts = new String(Base64.getUrlDecoder().decode(crypt == null ? "" : crypt.trim()),
					StandardCharsets.UTF_8).split("\n", -1);
			return parts.length == 3 ? parts : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	synchronized Map<String, Object> user(String id) {
		for (Map<String, Object> user : mUsers) {
			if (s(user, "id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	private Map<String, Object> userByLogin(String login) {
		for (Map<String, Object> user : mUsers) {
			if (s(user, "login").equalsIgnoreCase(login)) {
				return user;
			}
		}
		return null;
	}

	/** A row is [from, to], [from, to, time_access] or [from, to, time_access, source]; it counts while now is between them. */
	private static boolean current(Object row, String now) {
		List<?> r = (List<?>) row;
		return String.valueOf(r.get(0)).compareTo(now) <= 0 && now.compareTo(String.valueOf(r.get(1))) <= 0;
	}

	/** An issue row opens its issue now; a title row that has not ended opens the issues dated in it. */
	synchronized boolean hasAccess(Map<String, Object> user, Map<String, Object> issue) {
		String now = now();
		Object issueRow = map(user, "issues").get(s(issue, "id"));
		Object titleRow = map(user, "titles").get(s(issue, "title"));
		return (issueRow != null && current(issueRow, now)) || (titleRow != null && current(titleRow, s(issue, "date") + " 00:00:00")
				&& now.compareTo(String.valueOf(((List<?>) titleRow).get(1))) <= 0);
	}

	/** The rows of one group ("issues" or "titles") that have not ended, keyed by id. */
	private static Map<String, Object> activeRows(Map<String, Object> user, String group) {
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		String now = now();
		for (Map.Entry<String, Object> e : map(user, group).entrySet()) {
			List<?> r = (List<?>) e.getValue();
			if (now.compareTo(String.valueOf(r.get(1))) <= 0) {
				rows.put(e.getKey(), obj("from", r.get(0), "to", r.get(1), "time_access", r.size() > 2 && Boolean.TRUE.equals(r.get(2))));
			}
		}
		return rows;
	}

	/**
	 * auth?crypt=login\npassword\npublisher: the User, or an object without User on failure. The DGP
	 * host's form (dgp) lists the title rows as an array with id_title and source (a row's fourth
	 * item), and the user's named accesses (ActiveAccess), each while it has not ended.
	 */
	synchronized Object login(String crypt, boolean dgp) {
		String[] p = decode(crypt);
		Map<String, Object> user = p == null ? null : userByLogin(p[0]);
		if (user == null || !s(user, "password").equals(p[1])) {
			return obj("Error", "Wrong login or password");
		}
		String lastVisit = s(user, "last_visit", s(user, "created"));
		user.put("last_visit", now());
		Map<String, Object> answer = obj("id", s(user, "id"), "username", s(user, "login"), "password", md5(s(user, "password")),
				"id_role", s(user, "role", "0"), "id_publisher", mCatalog.publisherId(), "email", s(user, "email"), "activkey", "",
				"create_at", s(user, "created"), "superuser", "0", "status", "1", "lastvisit_at", lastVisit,
				"timestamp", System.currentTimeMillis() / 1000, "ActiveSubscriptions",
				obj("Titles", dgp ? dgpTitles(user) : activeRows(user, "titles"), "Issues", activeRows(user, "issues")));
		if (dgp) {
			List<Object> named = new ArrayList<Object>();
			String now = now();
			for (Map<String, Object> access : Catalog.list(user, "access")) {
				if (now.compareTo(s(access, "to")) <= 0) {
					named.add(access);
				}
			}
			answer.put("ActiveAccess", named);
		}
		return obj("User", answer);
	}

	/** The title rows that have not ended, as an array: each with its id_title and source. */
	private static List<Object> dgpTitles(Map<String, Object> user) {
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> active = activeRows(user, "titles");
		for (String id : active.keySet()) {
			List<?> r = (List<?>) map(user, "titles").get(id);
			Map<String, Object> row = map(active, id);
			row.put("id_title", id);
			row.put("source", r.size() > 3 ? r.get(3) : "");
			rows.add(row);
		}
		return rows;
	}

	/** registeruser/?crypt=email\npassword\nlogin. */
	Object register(String crypt) {
		String[] p = decode(crypt);
		return p == null ? obj("Success", "0", "Error", obj("User_username", "Invalid registration data"))
				: register(p[0], p[1], p[2]);
	}

	synchronized Map<String, Object> register(String email, String password, String login) {
		String error = login.trim().isEmpty() || password.isEmpty() || !email.contains("@")
				? "Invalid registration data" : userByLogin(login) != null ? "Login already taken" : null;
		if (error != null) {
			return obj("Success", "0", "Error", obj("User_username", error));
		}
		long id = 0;
		for (Map<String, Object> user : mUsers) {
			id = Math.max(id, n(user, "id"));
		}
		mUsers.add(obj("id", id + 1, "login", login, "password", password, "email", email, "created", now()));
		return obj("Success", "1");
	}

	synchronized Object notes(Map<String, Object> user) {
		List<Object> notes = new ArrayList<Object>();
		for (Map<String, Object> note : mNotes) {
			if (s(note, "id_user").equals(s(user, "id"))) {
				notes.add(note);
			}
		}
		return obj("Notes", notes);
	}

	/** createnote: the page's pdf, booklet and issue come from the data (0 for an unknown page). */
	synchronized Object createNote(Map<String, Object> user, long pageId, long articleId, String name, String content) {
		Catalog.Ref page = mCatalog.page(String.valueOf(pageId));
		Map<String, Object> issue = page == null ? new LinkedHashMap<String, Object>() : page.mIssue;
		mNotes.add(obj("id", ++mLastNoteId, "name", name, "content", content, "created", now(), "id_article", articleId,
				"id_pdf", n(issue, "pdf_id"), "id_page", pageId, "id_booklet", n(issue, "booklet_id"), "id_issue",
				n(issue, "id"), "id_user", n(user, "id")));
		return obj("Note", obj("id", mLastNoteId));
	}

	synchronized boolean deleteNote(Map<String, Object> user, String id) {
		for (Map<String, Object> note : mNotes) {
			if (s(note, "id").equals(id) && s(note, "id_user").equals(s(user, "id"))) {
				return mNotes.remove(note);
			}
		}
		return false;
	}

	/**
	 * registerpurchases: {"Purchases":[{userId, inAppPurchaseId, timestamp}]}. Every entry must
	 * name a known user and a product of the data; then each gives its user an access row.
	 */
	@SuppressWarnings("unchecked")
	synchronized boolean registerPurchases(String json) {
		List<Map<String, Object>> purchases;
		try {
			purchases = Catalog.list((Map<String, Object>) Json.parse(json), "Purchases");
			for (Map<String, Object> p : purchases) {
				if (user(s(p, "userId")) == null || mCatalog.product(s(p, "inAppPurchaseId")) == null) {
					return false;
				}
			}
		} catch (RuntimeException e) {
			return false;
		}
		for (Map<String, Object> p : purchases) {
			Object[] product = mCatalog.product(s(p, "inAppPurchaseId"));
			Map<String, Object> user = user(s(p, "userId"));
			String group = product[0].equals("Issues") ? "issues" : "titles";
			Map<String, Object> rows = new LinkedHashMap<String, Object>(map(user, group));
			long from = n(p, "timestamp");
			rows.put((String) product[1], product[2] == null ? Arrays.asList(date(from), FOREVER, false)
					: Arrays.asList(date(from), date(from + (Long) product[2] * 86400000L), true));
			user.put(group, rows);
		}
		return true;
	}

	/**
	 * query.php, the custom authentication of some brands: to_id02 names the call, in_p2 is the
	 * session, in_p5/in_p6 the login and password (or the user id and issue id), in_p7 the issue
	 * action (1 check, 2 downloaded, 4 error). A session knows its user after auth2_user_login.
	 */
	synchronized Object customAuth(Map<String, String> q) {
		String call = String.valueOf(q.get("to_id02")), session = String.valueOf(q.get("in_p2"));
		String userId = mSessions.get(session);
		if (call.equals("auth2_sess_create")) {
			session = md5(q.get("in_p1") + System.nanoTime());
			mSessions.put(session, "");
			return customReply(obj("w_id", session), obj());
		} else if (userId == null) {
			return customError(1, "Session expired");
		} else if (call.equals("auth2_sess_check")) {
			long id = userId.isEmpty() ? 0 : Long.parseLong(userId);
			return customReply(obj("u_id", id, "id_user", id), obj());
		} else if (call.equals("auth2_user_login")) {
			Map<String, Object> user = userByLogin(String.valueOf(q.get("in_p5")));
			if (user == null || !s(user, "password").equals(q.get("in_p6"))) {
				return customError(2, "Wrong login or password");
			}
			mSessions.put(session, s(user, "id"));
			// a licence for each title row, in seconds
			Map<String, Object> licences = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : map(user, "titles").entrySet()) {
				List<?> r = (List<?>) e.getValue();
				licences.put(e.getKey(), obj("start", seconds(r.get(0)), "stop", seconds(r.get(1)), "access",
						current(r, now()) ? "Y" : "N"));
			}
			return customReply(obj("u_id", s(user, "id")), licences);
		} else if (userId.isEmpty()) {
			return customError(2, "Not logged in");
		} else if (call.equals("auth2_user_logout")) {
			mSessions.put(session, "");
			return customReply(obj(), obj());
		} else if (call.equals("auth2_user_get_issue")) {
			Map<String, Object> issue = mCatalog.issue(String.valueOf(q.get("in_p6")));
			if (issue == null || !userId.equals(q.get("in_p5"))) {
				return customError(2, "No such issue");
			}
			String key = userId + "/" + s(issue, "id"), action = String.valueOf(q.get("in_p7"));
			int downloads = mDownloads.containsKey(key) ? mDownloads.get(key) : 0;
			if (action.equals("2")) {
				mDownloads.put(key, ++downloads);
				return customReply(obj("id_pobrania", key + "/" + downloads), obj());
			}
			return customReply(obj("get_issue", hasAccess(user(userId), issue) ? 1 : 0, "ilosc_pobran", downloads,
					"get_issue_overflow", 0), obj());
		}
		return customError(1, "Unknown call " + call);
	}

	private static Object customReply(Object a1, Object a3) {
		return obj("out_is", 1, "error_is", 0, "out", obj("a1", a1, "a3", a3));
	}

	/** destiny 2: a message for the user. */
	private static Object customError(int destiny, String description) {
		return obj("out_is", 0, "error_is", 1, "error", Arrays.asList(obj("error_code", "AUTH2", "error_destiny", destiny,
				"error_description", description, "error_from", "query.php")));
	}

	private static long seconds(Object date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(String.valueOf(date)).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** stat/push: a JSON array of statistics; false when the body is not one. */
	synchronized boolean pushStats(String json) {
		try {
			Object stats = Json.parse(json);
			if (stats instanceof List) {
				mStats.addAll((List<?>) stats);
				return true;
			}
		} catch (IllegalArgumentException e) {
			// not JSON
		}
		return false;
	}

	synchronized void addStat(Map<String, Object> stat) {
		mStats.add(stat);
	}

	synchronized Object stats() {
		return obj("Stats", new ArrayList<Object>(mStats));
	}

	synchronized void addDevice(String uid, Map<String, Object> device) {
		mDevices.put(uid, device);
	}

	synchronized Object devices() {
		return obj("Devices", new ArrayList<Object>(mDevices.values()));
	}
}
