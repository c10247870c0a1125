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

	/** A row is [from, to] or [from, to, time_access]; it counts while now is between them. */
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

	/** auth?crypt=login\npassword\npublisher: the User, or an object without User on failure. */
	synchronized Object login(String crypt) {
		String[] p = decode(crypt);
		Map<String, Object> user = p == null ? null : userByLogin(p[0]);
		if (user == null || !s(user, "password").equals(p[1])) {
			return obj("Error", "Wrong login or password");
		}
		String lastVisit = s(user, "last_visit", s(user, "created"));
		user.put("last_visit", now());
		return obj("User", obj("id", s(user, "id"), "username", s(user, "login"), "password", md5(s(user, "password")),
				"id_role", s(user, "role", "0"), "id_publisher", mCatalog.publisherId(), "email", s(user, "email"), "activkey", "",
				"create_at", s(user, "created"), "superuser", "0", "status", "1", "lastvisit_at", lastVisit,
				"timestamp", System.currentTimeMillis() / 1000, "ActiveSubscriptions",
				obj("Titles", activeRows(user, "titles"), "Issues", activeRows(user, "issues"))));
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
