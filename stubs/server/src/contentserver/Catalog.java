/*
 * Part of the content-server stand-in (stubs/server): a replacement for the magazine content
 * server, which can't be had. Not part of the app.
 */
package contentserver;

import static contentserver.Json.obj;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The magazine data (data/app.json, data/issues.json) and the replies built from it: app state,
 * titles, issue lists, booklets, pdfs with pages and elements, css, toc, RSS and the about page.
 * A method returns null when the data holds no such object (the server answers 404).
 */
final class Catalog {

	/** Where a page or a hotspot element stands: its issue, its page, the page number. */
	static final class Ref {
		final Map<String, Object> mIssue, mPage, mElement;
		final int mPageNo;

		Ref(Map<String, Object> issue, Map<String, Object> page, Map<String, Object> element, int pageNo) {
			mIssue = issue;
			mPage = page;
			mElement = element;
			mPageNo = pageNo;
		}
	}

	private static final String[] PUBLISHER_KEYS = { "id", "legal_name", "brand_name", "address", "city", "zip",
			"country_id", "language_id", "description", "tel", "email", "facebook", "twitter", "web", "active",
			"logo", "test" };
	private static final Pattern MEDIA_SRC = Pattern.compile("\\{media\\}/([^\"'\\s>?]+)");

	final Map<String, Object> mPublisher, mApp;
	final List<Map<String, Object>> mTitles, mIssues, mUsers;
	private final Map<String, Ref> mPages = new HashMap<String, Ref>(), mElements = new HashMap<String, Ref>();
	private final Set<String> mMedia = new HashSet<String>();
	private final File mMediaDir;

	Catalog(File dataDir) throws IOException {
		Map<String, Object> app = read(new File(dataDir, "app.json"));
		mPublisher = map(app, "publisher");
		mApp = map(app, "app");
		mTitles = list(app, "titles");
		mUsers = list(app, "users");
		mIssues = list(read(new File(dataDir, "issues.json")), "issues");
		mMediaDir = new File(dataDir, "media");
		for (Map<String, Object> issue : mIssues) {
			String dir = mediaDir(issue) + "/";
			List<Map<String, Object>> pages = list(issue, "pages");
			for (int i = 0; i < pages.size(); i++) {
				mPages.put(s(pages.get(i), "id"), new Ref(issue, pages.get(i), null, i + 1));
				for (Map<String, Object> h : list(pages.get(i), "hotspots")) {
					mElements.put(s(h, "id"), new Ref(issue, pages.get(i), h, i + 1));
					for (String k : new String[] { "file", "cover" }) {
						if (h.containsKey(k)) {
							mMedia.add(dir + s(h, k));
						}
					}
					for (Object image : h.containsKey("images") ? (List<?>) h.get("images") : Collections.emptyList()) {
						mMedia.add(dir + image);
					}
					Matcher m = MEDIA_SRC.matcher(s(h, "content"));
					while (m.find()) {
						mMedia.add(dir + m.group(1));
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(File file) throws IOException {
		return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	static String s(Map<String, Object> m, String key) {
		return s(m, key, "");
	}

	static String s(Map<String, Object> m, String key, String def) {
		Object v = m.get(key);
		return v == null ? def : String.valueOf(v);
	}

	static long n(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) v;
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String mime(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String[] types = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "mp4", "video/mp4", "mp3",
				"audio/mpeg", "txt", "text/plain", "pdf", "application/pdf" };
		for (int i = 0; i < types.length; i += 2) {
			if (types[i].equals(ext)) {
				return types[i + 1];
			}
		}
		return "application/octet-stream";
	}

	static boolean isImage(String path) {
		return mime(path).startsWith("image/");
	}

	private Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items) {
			if (s(item, key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	String publisherId() {
		return s(mPublisher, "id");
	}

	Map<String, Object> title(String id) {
		return find(mTitles, "id", id);
	}

	Map<String, Object> issue(String id) {
		return find(mIssues, "id", id);
	}

	Ref page(String id) {
		return mPages.get(id);
	}

	Ref element(String id) {
		return mElements.get(id);
	}

	static boolean isFree(Map<String, Object> issue) {
		return s(issue, "purchase").trim().isEmpty();
	}

	String mediaDir(Map<String, Object> issue) {
		return "content/" + publisherId() + "/" + s(issue, "id");
	}

	static String coverId(Map<String, Object> issue) {
		List<Map<String, Object>> pages = list(issue, "pages");
		return pages.isEmpty() ? "" : s(pages.get(0), "id");
	}

	/** The issues of a title, newest first. */
	List<Map<String, Object>> issuesOf(String titleId) {
		List<Map<String, Object>> issues = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> issue : mIssues) {
			if (s(issue, "title").equals(titleId)) {
				issues.add(issue);
			}
		}
		Collections.sort(issues, (a, b) -> s(b, "date").compareTo(s(a, "date")));
		return issues;
	}

	/** Whether the path is a media file that an element of the data names. */
	boolean isMedia(String path) {
		return mMedia.contains(path);
	}

	/** The placeholder file in data/media for a media path, by its file name. */
	File mediaFile(String path) {
		return new File(mMediaDir, path.substring(path.lastIndexOf('/') + 1));
	}

	/**
	 * What a purchase id buys: {"Issues", issueId, null} or {"Titles", titleId, days}; null when
	 * the data sells nothing under that id.
	 */
	Object[] product(String sku) {
		for (Map<String, Object> issue : mIssues) {
			if (!isFree(issue) && s(issue, "purchase").equals(sku)) {
				return new Object[] { "Issues", s(issue, "id"), null };
			}
		}
		for (Map<String, Object> title : mTitles) {
			Map<String, Object> sub = find(list(title, "subscriptions"), "value", sku);
			if (sub != null) {
				return new Object[] { "Titles", s(title, "id"), n(sub, "days") };
			}
		}
		return null;
	}

	Object appState(String base, String key) {
		List<Object> titles = new ArrayList<Object>();
		for (Map<String, Object> title : mTitles) {
			titles.add(n(title, "id"));
		}
		List<Object> cms = new ArrayList<Object>();
		for (Map<String, Object> section : list(mApp, "cms")) {
			cms.add(obj("id", s(section, "id"), "name", s(section, "name"), "order", String.valueOf(cms.size()),
					"content", s(section, "content")));
		}
		Map<String, Object> publisher = new LinkedHashMap<String, Object>();
		for (String k : PUBLISHER_KEYS) {
			publisher.put(k, s(mPublisher, k, k.equals("active") ? "true" : k.equals("test") ? "false" : ""));
		}
		String rss = s(mApp, "rss_feed").isEmpty() ? "" : base + key + "/" + s(mApp, "rss_feed");
		return obj("App", obj("id_publisher", publisherId(), "orientation", s(mApp, "orientation"), "rss_feed", rss,
				"description", s(mApp, "description"), "stats_refresh_interval", s(mApp, "stats_refresh_interval"),
				"Titles", titles, "CmsSections", cms, "Publishers", Arrays.asList(publisher)));
	}

	Object bannedVersions() {
		return obj("BannedVersions", mApp.containsKey("banned_versions") ? mApp.get("banned_versions")
				: new ArrayList<Object>());
	}

	Object titles(String publisherId) {
		if (!publisherId.equals(publisherId())) {
			return null;
		}
		List<Object> titles = new ArrayList<Object>();
		for (Map<String, Object> title : mTitles) {
			List<Map<String, Object>> issues = issuesOf(s(title, "id"));
			boolean free = true;
			for (Map<String, Object> issue : issues) {
				free &= isFree(issue);
			}
			List<Object> subs = new ArrayList<Object>();
			for (Map<String, Object> sub : list(title, "subscriptions")) {
				subs.add(obj("type", s(sub, "type"), "name", s(sub, "name"), "value", s(sub, "value")));
			}
			titles.add(obj("id", s(title, "id"), "name", s(title, "name"), "id_type", s(title, "id_type", "1"),
					"id_publisher", publisherId, "description", s(title, "description"), "is_free",
					String.valueOf(free), "free_pages", s(title, "free_pages", "0"), "active", "true", "test", "false",
					"coverId", issues.isEmpty() ? "" : coverId(issues.get(0)), "custom_cover_url", "", "rss_css",
					s(title, "rss_css"), "subscriptions", subs));
		}
		return obj("Titles", titles);
	}

	/**
	 * The title's issues, newest first, at most limit, dated within [from, to] (yyyyMMdd, null for
	 * no bound); Access flags come from the user's rows (user may be null).
	 */
	Object issueList(String titleId, int limit, Map<String, Object> user, String from, String to, Accounts accounts) {
		Map<String, Object> title = title(titleId);
		if (title == null) {
			return null;
		}
		List<Object> issues = new ArrayList<Object>();
		for (Map<String, Object> issue : issuesOf(titleId)) {
			String date = s(issue, "date").replace("-", "");
			if (issues.size() >= limit || (from != null && date.compareTo(from) < 0)
					|| (to != null && date.compareTo(to) > 0)) {
				continue;
			}
			boolean access = user != null && accounts.hasAccess(user, issue);
			issues.add(obj("issueId", s(issue, "id"), "issueDate", s(issue, "date"), "issueNo", s(issue, "no"),
					"issueNoAbs", s(issue, "no_abs"), "issueName", s(issue, "name"), "issueIsFree", isFree(issue),
					"issueLoggedUsers", Boolean.TRUE.equals(issue.get("logged_only")), "issueTest",
					Boolean.TRUE.equals(issue.get("test")), "issuePublisherId", publisherId(), "issueVReadMode",
					s(title, "vmode", "1"), "issueHReadMode", s(title, "hmode", "4"), "issueAndInAppPurchaseId",
					s(issue, "purchase"), "issueFreePages", n(issue, "free_pages"), "Access", access, "Booklets",
					Arrays.asList(obj("bookletId", s(issue, "booklet_id"), "bookletName", s(issue, "booklet_name"),
							"bookletOrder", "0", "bookletPromo", "false", "Access", access, "Pdfs",
							Arrays.asList(obj("subIssueId", s(issue, "pdf_id"), "subIssueCoverId", coverId(issue)))))));
		}
		return obj("issues", issues);
	}

	/** issue/{id}: the issue's booklet list. */
	Object booklets(String issueId, Map<String, Object> user, Accounts accounts) {
		Map<String, Object> issue = issue(issueId);
		if (issue == null) {
			return null;
		}
		return obj("Issue", obj("id", issueId, "Booklets", Arrays.asList(obj("id", s(issue, "booklet_id"), "name",
				s(issue, "booklet_name"), "position", "0", "promo", "false", "cover_id", coverId(issue), "modified",
				s(issue, "modified"), "Access", user != null && accounts.hasAccess(user, issue)))));
	}

	private Map<String, Object> pdfHead(Map<String, Object> issue) {
		return obj("id", s(issue, "pdf_id"), "name", s(issue, "booklet_name"), "created", s(issue, "modified"),
				"modified", s(issue, "modified"), "position", "0", "page_width", s(issue, "width"), "page_height",
				s(issue, "height"), "active", "true", "description", s(issue, "description"));
	}

	Object booklet(String bookletId) {
		Map<String, Object> issue = find(mIssues, "booklet_id", bookletId);
		if (issue == null) {
			return null;
		}
		long w = n(issue, "width"), h = n(issue, "height");
		return obj("Booklet", obj("id", bookletId, "name", s(issue, "booklet_name"), "Orientation",
				w <= h ? "portrait" : "landscape", "id_issue", s(issue, "id"), "active", "true", "promo", "false",
				"modified", s(issue, "modified"), "AspectRatio", String.valueOf((float) w / h), "Pdfs",
				Arrays.asList(pdfHead(issue))));
	}

	/** pdf/{id}: pages with their hotspot parts and points, and the elements (Articles). */
	@SuppressWarnings("unchecked")
	Object pdf(String pdfId, String base, String key) {
		Map<String, Object> issue = find(mIssues, "pdf_id", pdfId);
		if (issue == null) {
			return null;
		}
		List<Object> pages = new ArrayList<Object>(), articles = new ArrayList<Object>();
		List<Map<String, Object>> data = list(issue, "pages");
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> page = data.get(i);
			List<Object> parts = new ArrayList<Object>();
			for (Map<String, Object> h : list(page, "hotspots")) {
				List<Object> rect = (List<Object>) h.get("rect");
				long x = (Long) rect.get(0), y = (Long) rect.get(1), w = (Long) rect.get(2), hh = (Long) rect.get(3);
				long[][] corners = { { x, y }, { x + w, y }, { x + w, y + hh }, { x, y + hh } };
				List<Object> points = new ArrayList<Object>();
				for (long[] c : corners) {
					points.add(obj("id_part", s(h, "id"), "point_no", String.valueOf(points.size() + 1), "x",
							String.valueOf(c[0]), "y", String.valueOf(c[1])));
				}
				parts.add(obj("id", s(h, "id"), "id_article", s(h, "id"), "id_page", s(page, "id"), "active", "true",
						"Points", points));
				articles.add(element(mElements.get(s(h, "id")), articles.size() + 1, base, key));
			}
			boolean free = isFree(issue) || i < n(issue, "free_pages");
			pages.add(obj("id", s(page, "id"), "name", String.valueOf(i + 1), "id_pdf", pdfId, "no",
					String.valueOf(i + 1), "is_free", String.valueOf(free), "fold_down", s(page, "fold_down", "false"),
					"fold_right", s(page, "fold_right", "false"), "Parts", parts));
		}
		Map<String, Object> pdf = pdfHead(issue);
		pdf.putAll(obj("id_booklet", s(issue, "booklet_id"), "id_issue", s(issue, "id"), "price",
				s(issue, "price", "0.00"), "Pages", pages, "Articles", articles));
		return obj("Pdf", pdf);
	}

	private Map<String, Object> element(Ref ref, int position, String base, String key) {
		Map<String, Object> h = ref.mElement;
		String type = s(h, "type"), media = mediaDir(ref.mIssue), section = s(h, "section");
		Object content;
		String contentType = type.equals("text") ? "html" : type;
		if (type.equals("gallery")) {
			List<Object> items = new ArrayList<Object>();
			for (Object image : (List<?>) h.get("images")) {
				String path = media + "/" + image, no = String.valueOf(items.size() + 1);
				items.add(obj("title", no, "key", no, "isFolder", "false", "isLazy", "false", "href", path, "icon", "",
						"addClass", "", "noLink", "false", "activate", "false", "children", "", "type", "image",
						"content_type", mime(path), "content", path));
			}
			content = obj("Elements", items);
		} else if (h.containsKey("file")) {
			content = media + "/" + s(h, "file");
			contentType = mime((String) content);
		} else {
			content = fill(s(h, "content"), base, key, media);
		}
		List<String> sections = new ArrayList<String>();
		for (Map<String, Object> page : list(ref.mIssue, "pages")) {
			for (Map<String, Object> other : list(page, "hotspots")) {
				if (other.containsKey("section") && !sections.contains(s(other, "section"))) {
					sections.add(s(other, "section"));
				}
			}
		}
		return obj("id", s(h, "id"), "name", s(h, "name"), "id_issue", s(ref.mIssue, "id"), "id_sec",
				String.valueOf(sections.indexOf(section) + 1), "author", s(h, "author"), "name2", s(h, "name2"),
				"link", fill(s(h, "link"), base, key, media), "promo", s(h, "promo", "false"), "position",
				String.valueOf(position), "type", type, "lead", s(h, "lead"), "content_type", contentType, "autostart",
				s(h, "autostart", "false"), "wmode", s(h, "wmode", "1"), "caping", s(h, "caping", "0"), "trans",
				s(h, "trans", "0"), "auto_fullscreen", s(h, "auto_fullscreen", "false"), "axis_scroll",
				s(h, "axis_scroll", "0"), "interval", s(h, "interval", type.equals("gallery") ? "3" : "0"), "cover",
				h.containsKey("cover") ? base + key + "/" + media + "/" + s(h, "cover") : "", "captions",
				s(h, "captions", "false"), "controls", s(h, "controls", "true"), "show_close_btn",
				s(h, "show_close_btn", "true"), "content", content, "on_pages", Arrays.asList(s(ref.mPage, "id")));
	}

	private static String fill(String text, String base, String key, String media) {
		return text.replace("{base}", base).replace("{key}", key).replace("{media}", media);
	}

	String css(String issueId) {
		Map<String, Object> issue = issue(issueId);
		return issue == null ? null : "/* " + s(issue, "name") + " */\n" + s(title(s(issue, "title")), "css") + "\n";
	}

	/** toc/{issueId}: the booklet's hotspots that name a section, grouped by section. */
	@SuppressWarnings("unchecked")
	Object toc(String issueId) {
		Map<String, Object> issue = issue(issueId);
		if (issue == null) {
			return null;
		}
		Map<String, Object> categories = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> pages = list(issue, "pages");
		for (int i = 0; i < pages.size(); i++) {
			for (Map<String, Object> h : list(pages.get(i), "hotspots")) {
				if (h.containsKey("section")) {
					if (!categories.containsKey(s(h, "section"))) {
						categories.put(s(h, "section"), new ArrayList<Object>());
					}
					((List<Object>) categories.get(s(h, "section"))).add(obj("id", n(h, "id"), "name", s(h, "name"),
							"page", obj("id", n(pages.get(i), "id"), "no", i + 1)));
				}
			}
		}
		return obj(s(issue, "booklet_id"), obj("id", n(issue, "booklet_id"), "name", s(issue, "booklet_name"), "order", 0,
				"articles", categories));
	}

	/** The RSS feed of a title: one item per issue, newest first. */
	String rss(String titleId, String base, String key) {
		Map<String, Object> title = title(titleId);
		if (title == null) {
			return null;
		}
		String site = base + "pl/embed/publisher/" + key;
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
				+ "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>" + esc(s(title, "name"))
				+ "</title><link>" + esc(site) + "</link><description>" + esc(s(title, "description"))
				+ "</description>\n");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		for (Map<String, Object> issue : issuesOf(titleId)) {
			if (Boolean.TRUE.equals(issue.get("test"))) {
				continue;
			}
			StringBuilder html = new StringBuilder("<p>" + esc(s(issue, "description")) + "</p><ul>");
			for (Map<String, Object> page : list(issue, "pages")) {
				for (Map<String, Object> h : list(page, "hotspots")) {
					html.append(h.containsKey("section") ? "<li>" + esc(s(h, "name")) + "</li>" : "");
				}
			}
			String date;
			try {
				date = rfc.format(day.parse(s(issue, "date")));
			} catch (ParseException e) {
				date = "";
			}
			x.append("<item><title>").append(esc(s(issue, "name"))).append("</title><link>")
					.append(esc(site + "#issue-" + s(issue, "id"))).append("</link><author>")
					.append(esc(s(mPublisher, "brand_name"))).append("</author><guid>").append(s(issue, "id"))
					.append("</guid><pubDate>").append(date).append("</pubDate><content:encoded><![CDATA[")
					.append(html.append("</ul>").toString().replace("]]>", "]]&gt;"))
					.append("]]></content:encoded><enclosure url=\"").append(esc(base + key + "/page/" + coverId(issue)))
					.append("?width=400\" type=\"image/jpeg\"/></item>\n");
		}
		return x.append("</channel></rss>\n").toString();
	}

	/** The about page (pl/embed/publisher/{KEY}): the publisher, its titles and their issues. */
	String aboutPage() {
		Map<String, Object> p = mPublisher;
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ esc(s(p, "brand_name")) + "</title></head><body><h1>" + esc(s(p, "brand_name")) + "</h1><p>"
				+ esc(s(p, "legal_name") + ", " + s(p, "address") + ", " + s(p, "zip") + " " + s(p, "city")) + "<br>"
				+ esc(s(p, "tel") + " " + s(p, "email")) + "</p><p>" + esc(s(p, "description")) + "</p>\n");
		for (Map<String, Object> title : mTitles) {
			html.append("<h2>").append(esc(s(title, "name"))).append("</h2><p>").append(esc(s(title, "description")))
					.append("</p><ul>\n");
			for (Map<String, Object> issue : issuesOf(s(title, "id"))) {
				html.append("<li id=\"issue-").append(s(issue, "id")).append("\">").append(esc(s(issue, "name")))
						.append(" (").append(s(issue, "date")).append("): ").append(esc(s(issue, "description")))
						.append("</li>\n");
			}
			html.append("</ul>\n");
		}
		return html.append("</body></html>\n").toString();
	}
}
