/*
 * Turns JSON text into the app's model objects and, for a few requests, builds JSON text to send.
 * parseSource is the main entry: it picks a parser from the kind of template object it gets, runs
 * some results through Validator, and creates a storage folder for each returned object. Many
 * parsers also write straight to the Dao singleton while parsing (issues, booklets, access rows,
 * CMS sections, equipment, and a subissue's pages, parts, points and elements), so parsing has
 * side effects. Most methods catch JSONException, log it and return whatever was filled in up to
 * that point, so callers usually get partial objects or lists rather than exceptions. The instance
 * holds only constant key names; the custom-authentication methods read responses whose error_is
 * flag is checked before the out_is flag.
 */
package pl.quaderex.publisher.source;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.authorization.AccessDetails;
import pl.quaderex.publisher.authorization.AccessGroup;
import pl.quaderex.publisher.authorization.AccessItem;
import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.authorization.RegisterResult;
import pl.quaderex.publisher.billing.Purchase;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionInfo;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.AplicationState;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.CmsSection;
import pl.quaderex.publisher.objects.Equipment;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.Section;
import pl.quaderex.publisher.objects.Statistic;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.SubIssueInfo;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.customauth.CustomIssueCheck;
import pl.quaderex.publisher.objects.customauth.CustomLicence;
import pl.quaderex.publisher.objects.customauth.CustomLoginResult;
import pl.quaderex.publisher.objects.customauth.CustomSessionCreateResult;
import pl.quaderex.publisher.objects.customauth.CustomSessonCheckResult;
import pl.quaderex.publisher.objects.customauth.ErrorFromCustomAuth;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.objects.readercomponets.Part;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.util.DateManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ObjectRecognizer;
import pl.quaderex.publisher.util.StorageManger;

public class Parser {

	/**
	 * Log tags: JSON_TAG for JSON structure errors, PARSE_TAG for number conversion failures in
	 * prepareInteger.
	 */
	private final String JSON_TAG = "json exeption";
	private final String PARSE_TAG = "parse exeption";

	/**
	 * Optional boolean key on issue and booklet entries; when it is true and a user is logged in,
	 * a FlatAccess row for that user is stored.
	 */
	private final String ACCESS = "Access";

	// BOOKLET
	private final String BOOKLET_ID = "bookletId";
	/**
	 * Keys of the short booklet entries nested in an issue list; only parseSmallBooklets reads
	 * them.
	 */
	private final String BOOKLET_NAME = "bookletName";
	private final String BOOKLET_ORDER = "bookletOrder";
	private final String BOOKLET_PROMO = "bookletPromo";
	private final String BOOKLET_INAPPPURCHASEID = "bookletInAppPurchaseId";

	// ELEMENTS
	private final String ELEMENT_IS_BACK_BUTTTON = "show_close_btn";

	// AUTHORIZATION PARSER
	private final String AUTH_TIMESTAMP = "timestamp";
	/**
	 * Optional object in the User response that holds the subscription groups; a missing key is
	 * logged and leaves the access groups unset.
	 */
	private final String AUTH_ACTIVE_SUBSCRIPTIONS = "ActiveSubscriptions";
	/**
	 * These three group names double as the type argument of getLayerType, which maps them to
	 * layer types 1, 2 and 3.
	 */
	private final String AUTH_ACCESS_GROUP_TITLES = "Titles";
	private final String AUTH_ACCESS_GROUP_ISSUES = "Issues";
	private final String AUTH_ACCESS_GROUP_BOOKLETS = "Booklets";
	private final String AUTH_ACCESS_DETAILS_FROM = "from";
	private final String AUTH_ACCESS_DETAILS_TO = "to";
	/**
	 * Read as a JSON boolean by both access-details parsers.
	 */
	private final String AUTH_ACCESS_DETAILS_IS_TIME = "time_access";
	/**
	 * In the array form of subscriptions, this key gives the element id of each access entry.
	 */
	private final String AUTH_ACCESS_TITLE_ID = "id_title";

	/**
	 * Array read only when the app version asks for custom subscriptions; its entries carry from,
	 * to and name.
	 */
	private final String AUTH_ACTIVE_ACCESS_SUBSCRIPTION = "ActiveAccess";
	private final String AUTH_ACTIVE_ACCESS_NAME = "name";
	private final String AUTH_ACTIVE_ACCESS_SOURCE = "source";

	
	// APLICATION PARSER

	private final String TITLES = "Titles";
	private final String ISSUES = "Issues";

	/**
	 * Keys of each CMS section entry inside the App object; id and order go through
	 * prepareInteger.
	 */
	private final String CMS_SECTION = "CmsSections";
	private final String CMS_ID = "id";
	private final String CMS_NAME = "name";
	private final String CMS_ORDER = "order";
	private final String CMS_CONTENT = "content";
	
	private final String ADS_SAMSUNG = "samsung_ads";

	// NOTES

	private final String NOTES = "Notes";
	/**
	 * Wrapper object and id key in the response read by getIdFromConfirm.
	 */
	private final String NOTE = "Note";
	private final String NOTE_ID = "id";

	
	/**
	 * Per-section key in the table of contents, stored as raw text after Gson has filled the rest
	 * of the section.
	 */
	private final String ARTICLES = "articles";
	/**
	 * Top-level key of the purchases payload built by createJsonFromPurchases.
	 */
	private final String PURCHASES_LIST = "Purchases";
	
	// CUSTOM AUTHENTICATION

	private final String CUSTOM_AUTH_OPEN = "out";
	/**
	 * Inner objects of the custom auth "out" object: a1 holds session, user and download data, a3
	 * holds licences keyed by licence id.
	 */
	private final String CUSTOM_AUTH_OPEN_INSIDE = "a1";
	private final String CUSTOM_AUTH_OPEN_INSIDE_3 = "a3";

	/**
	 * Integer flags of every custom auth response; the parsers test error_is first and only look
	 * at out_is when error_is is not 1.
	 */
	private final String CUSTOM_AUTH_RESULT = "out_is";
	private final String CUSTOM_AUTH_RESULT_ERROR = "error_is";

	/**
	 * Keys inside the a1 object: session id, user id and download id.
	 */
	private final String CUSTOM_AUTH_SESSION = "w_id";
	private final String CUSTOM_AUTH_USER_ID = "u_id";
	private final String CUSTOM_AUTH_DOWNLOAD_ID = "id_pobrania";

	/**
	 * The error array and the keys each of its entries must have; error_destiny is read as an int.
	 */
	private final String CUSTOM_ERROR_OPEN = "error";
	private final String CUSTOM_ERROR = "error_code";
	private final String CUSTOM_ERROR_DESTINY = "error_destiny";
	private final String CUSTOM_ERROR_DESRIPTION = "error_description";
	private final String CUSTOM_ERROR_FROM = "error_from";

	/**
	 * Licence bounds are read as longs; access is compared with the exact string "Y".
	 */
	private final String CUSTOM_AUTH_LICENCE_FROM = "start";
	private final String CUSTOM_AUTH_LICENCE_TO = "stop";
	private final String CUSTOM_AUTH_LICENCE_ACCESS = "access";

	/**
	 * get_issue equal to 1 marks the issue as available; the two counters are read as ints.
	 */
	private final String CUSTOM_AUTH_ACCESS = "get_issue";
	private final String CUSTOM_AUTH_ACCESS_ALREADY_DOWNLOADS = "ilosc_pobran";
	private final String CUSTOM_AUTH_ACCESS_AVALIBLE_DOWNLOADS = "get_issue_overflow";

	private static final String CUSTOM_AUTH_ID_USER_LABEL = "id_user";

	/**
	 * Checks are made in a fixed order (publisher, title, issue, subissue, subissue info, booklet)
	 * and the first match wins; if none matches the result is null and createFolders does nothing.
	 * Only publishers, titles and issues pass through Validator; parseIssue has already stored
	 * every parsed issue in the Dao before validation, so issues the Validator drops still end up
	 * in the database.
	 */
	public List<IGetObject> parseSource(String result, IGetObject object) {

		List<IGetObject> listOfObjects = null;

		Validator valid = new Validator();

		if (ObjectRecognizer.isObjectPublisher(object)) {

			listOfObjects = valid.validPublishers(parsePublisher(result));

		} else if (ObjectRecognizer.isObjectTitile(object)) {

			listOfObjects = valid.validTitles(parseTitle(result, object));

		} else if (ObjectRecognizer.isObjectIssue(object)) {

			listOfObjects = valid.validIssues(parseIssue(result, object));

		} else if (ObjectRecognizer.isObjectSubIssue(object)) {

			// Subissues, subissue info and booklet lists are returned without Validator filtering.
			listOfObjects = parseSubIssue(result, object);

		} else if (ObjectRecognizer.isObjectSubIssueInfo(object)) {

			listOfObjects = parseSubIssueInfo(result, object);

		} else if (ObjectRecognizer.isObjectBooklet(object)) {

			listOfObjects = parseBookletsList(result, object);
		}

		// Runs after filtering, so folders are created only for the objects that are returned.
		createFolders(listOfObjects);

		return listOfObjects;
	}

	// returns one single object for update
	// only subissues for the moment
	public IGetObject parseObjectSource(String result, IGetObject object) {
		// Only a SubIssue template gets a result; it is filled in place and returned, any other
		// kind of object yields null.
		return ObjectRecognizer.isObjectSubIssue(object) ? parseSingleSubIssue(
				result, object) : null;
	}

	/**
	 * Walks Issue, then each entry of Pdfs, then each entry of its Articles, and stamps every
	 * article with the same path. A JSON error stops the walk, but the articles gathered so far
	 * are still validated and returned; parseArticle itself never throws, so a bad article yields
	 * a partly filled object rather than ending the loop.
	 */
	public List<Article> getArticlesFromSource(String source, String path) {

		Log.v("parse transported path", path);
		List<Article> articles = new ArrayList<Article>();

		try {
			JSONObject jsonSource = new JSONObject(source);
			JSONObject jsonIssue = new JSONObject(
					jsonSource.getString("Issue"));
			JSONArray jsonSubIssue = new JSONArray(
					jsonIssue.getString("Pdfs"));
			for (int i = 0; i < jsonSubIssue.length(); i++) {
				JSONObject jsonSubIssueItem = jsonSubIssue.getJSONObject(i);
				JSONArray jsonArticles = new JSONArray(
						jsonSubIssueItem.getString("Articles"));
				for (int j = 0; j < jsonArticles.length(); j++) {
					Article article = parseArticle(jsonArticles.getString(j));
					article.setPath(path);
					articles.add(article);
				}
			}

		} catch (JSONException e) {
			Log.e("ERROR", "looking for articles problem " + e);
		}

		return getValidatedArticles(articles);
	}

	/**
	 * Each object's folder is the storage base path joined with its child path; mkdirs also
	 * creates missing parent folders, and folders that already exist are left alone. A null list
	 * is accepted because parseSource can pass one.
	 */
	private void createFolders(List<IGetObject> listOfObjects) {

		if (listOfObjects != null) {
			for (IGetObject object : listOfObjects) {
				Log.v("creating file", StorageManger.getBasePath()
						+ object.getChildPath());
				File file = new File(StorageManger.getBasePath()
						+ object.getChildPath());
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		}
	}

	/**
	 * Builds a new SubIssue for each entry of Issue.Pdfs; the template contributes only its clean
	 * path. All listed keys are required, so a missing one ends the loop and the list holds just
	 * the subissues finished before it.
	 */
	private List<IGetObject> parseSubIssue(String result, IGetObject object) {
		SubIssue sub = (SubIssue) object;
		List<IGetObject> listOfObjects = new ArrayList<IGetObject>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject json2 = new JSONObject(
					json.getString("Issue"));
			// Pdfs is read with getString and parsed again; org.json returns the JSON text of a
			// nested array or object from getString, which is why this pattern recurs throughout
			// the file.
			JSONArray jsonArray = new JSONArray(
					json2.getString("Pdfs"));
			for (int i = 0; i < jsonArray.length(); i++) {
				SubIssue subIssue = new SubIssue();
				subIssue.setPath(sub.getCleanPath());
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				subIssue.setSubIssueId(jsonObject
						.getString("id"));
				subIssue.setName(jsonObject.getString("name"));
				subIssue.setDateCreated(jsonObject
						.getString("created"));
				subIssue.setDateModified(jsonObject
						.getString("modified"));
				subIssue.setIssueId(jsonObject
						.getString("id_issue"));
				// Numeric fields go through prepareInteger, so a non-numeric position or page size
				// becomes -1 instead of failing the parse.
				subIssue.setPosition(prepareInteger(jsonObject
						.getString("position")));
				subIssue.setPageWidth(prepareInteger(jsonObject
						.getString("page_width")));
				subIssue.setPageHeight(prepareInteger(jsonObject
						.getString("page_height")));
				subIssue.setPrice(jsonObject
						.getString("price"));
				subIssue.setActive(prepareBoolean(jsonObject
						.getString("active")));
				subIssue.setDescription(jsonObject
						.getString("description"));
				// cover id
				JSONArray jsonArrayForCover = new JSONArray(
						jsonObject.getString("Pages"));
				// The loop runs once and takes the id of the first page as the cover id; an empty
				// Pages array makes getJSONObject(0) throw, which ends parsing of this and every
				// later Pdf.
				for (int j = 0; j < 1; j++) {
					JSONObject jsonForCover = jsonArrayForCover
							.getJSONObject(j);
					subIssue.setCoverId(jsonForCover
							.getString("id"));
					Log.v("sub cover", subIssue.getCoverId());
				}
				// articles
				List<Article> articleList = new ArrayList<Article>();
				JSONArray jsonArticles = new JSONArray(
						jsonObject.getString("Articles"));
				for (int k = 0; k < jsonArticles.length(); k++) {
					articleList.add(parseArticle(jsonArticles.getString(k)));
				}
				// Articles are filtered by Validator before being attached to the subissue.
				subIssue.setArticlesList(getValidatedArticles(articleList));

				listOfObjects.add(subIssue);
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}
		return listOfObjects;
	}

	/**
	 * Reads the Publishers array inside the App object and maps each entry to a Publisher; country
	 * and language ids become -1 when non-numeric, and active and test are true unless the text is
	 * exactly "false". A missing App or Publishers gives an empty list.
	 */
	private List<IGetObject> parsePublisher(String result) {

		List<IGetObject> listOfObjects = new ArrayList<IGetObject>();

		try {
			JSONObject json = new JSONObject(result)
					.getJSONObject("App");
			JSONArray jsonArray = new JSONArray(
					json.getString("Publishers"));
			for (int i = 0; i < jsonArray.length(); i++) {
				Publisher publisher = new Publisher();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				publisher.setPublisherId(jsonObject
						.getString("id"));
				publisher.setLegalName(jsonObject
						.getString("legal_name"));
				publisher.setBrandName(jsonObject
						.getString("brand_name"));
				publisher.setAddress(jsonObject
						.getString("address"));
				publisher.setCity(jsonObject
						.getString("city"));
				publisher.setZip(jsonObject
						.getString("zip"));
				publisher.setCountryId(prepareInteger(jsonObject
						.getString("country_id")));
				publisher.setLanguageId(prepareInteger(jsonObject
						.getString("language_id")));
				publisher.setDescription(jsonObject
						.getString("description"));
				publisher.setTel(jsonObject
						.getString("tel"));
				publisher.setEmail(jsonObject
						.getString("email"));
				publisher.setFacebook(jsonObject
						.getString("facebook"));
				publisher.setTwitter(jsonObject
						.getString("twitter"));
				publisher.setWeb(jsonObject
						.getString("web"));
				publisher.setActive(prepareBoolean(jsonObject
						.getString("active")));
				publisher.setLogo(jsonObject
						.getString("logo"));
				publisher.setTest(prepareBoolean(jsonObject.getString("test")));
				
				listOfObjects.add(publisher);
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return listOfObjects;
	}

	/**
	 * Maps each entry of the top-level Titles array to a Title; the entry's id and name are stored
	 * through setIssueId and setIssueName. The template object is not read. Any missing key ends
	 * the loop with the titles parsed before it.
	 */
	private List<IGetObject> parseTitle(String result, IGetObject object) {

		List<IGetObject> listOfObjects = new ArrayList<IGetObject>();

		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = new JSONArray(json.getString(TITLES));

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Title title = new Title();
				title.setIssueId(jsonObject.getString("id"));
				title.setIssueName(jsonObject.getString("name"));
				title.setIdType(prepareInteger(jsonObject
						.getString("id_type")));
				title.setPublisherId(jsonObject
						.getString("id_publisher"));
				title.setDescritpion(jsonObject
						.getString("description"));
				title.setIsFree(prepareBoolean(jsonObject
						.getString("is_free")));
				title.setFreePages(prepareInteger(jsonObject
						.getString("free_pages")));
				title.setIsActive(prepareBoolean(jsonObject
						.getString("active")));
				title.setTest(prepareBoolean(jsonObject.getString("test")));
				title.setCoverId(jsonObject.getString("coverId"));
				title.setCustomCover(jsonObject.getString("custom_cover_url"));				

				listOfObjects.add(title);
			}
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return listOfObjects;
	}

	/**
	 * Produces results only when the response's id equals the template's issue id; otherwise the
	 * list stays empty. Each child inherits the template's publisher and newspaper ids and gets
	 * the path publisher/newspaper/parentId, for example "4/7/120" for publisher 4, newspaper 7
	 * and parent 120.
	 */
	private List<IGetObject> parseSubIssueInfo(String result, IGetObject object) {

		List<IGetObject> listOfObjects = new ArrayList<IGetObject>();

		try {

			SubIssueInfo subIssue = (SubIssueInfo) object;

			JSONObject json = new JSONObject(result);

			String parentId = json.getString("id");

			if (parentId.equals(subIssue.getIssueId())) {

				JSONArray substringArray = new JSONArray(
						json.getString("children"));

				for (int j = 0; j < substringArray.length(); j++) {
					JSONObject jsonSubIssue = substringArray.getJSONObject(j);

					SubIssueInfo sub = new SubIssueInfo();

					sub.setSubIssueId(jsonSubIssue
							.getString("id"));
					sub.setSubIssueName(jsonSubIssue
							.getString("name"));
					sub.setCoverId(prepareInteger(jsonSubIssue
							.getString("coverId")));
					sub.setSubIssueSort(prepareInteger(jsonSubIssue
							.getString("position")));
					sub.setSubIssueWidth(prepareInteger(jsonSubIssue
							.getString("page_width")));
					sub.setSubIssueHeight(prepareInteger(jsonSubIssue
							.getString("page_height")));
					sub.setIssueId(parentId);
					sub.setPublisherId(subIssue.getPublisherId());
					sub.setNewspaperId(subIssue.getNewspaperId());
					sub.setPath(subIssue.getPublisherId() + "/"
							+ subIssue.getNewspaperId() + "/" + parentId);

					listOfObjects.add(sub);
				}

			}
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return listOfObjects;
	}

	/**
	 * Parses the issues array into Issue objects and, after the loop, stores the issues, the
	 * issue-level access rows and all their booklets in the Dao before returning. The newspaper id
	 * comes from the template; the path is publisher/newspaper. Access rows use layer type 2 for
	 * issues, while parseSmallBooklets stores layer 3 rows for booklets as it goes.
	 */
	private List<IGetObject> parseIssue(String result, IGetObject object) {

		// Read once before the loop; it decides whether an empty purchase id makes an issue free.
		int appType = QuadeRexApp.getApkVersion().getApplicationType();

		Issue parentIssue = (Issue) object;

		// Collects issue access rows so they are written only after every issue has been parsed.
		List<FlatAccess> accessList = new ArrayList<FlatAccess>();

		List<IGetObject> listOfObjects = new ArrayList<IGetObject>();
		// One list shared by all issues; it is created on the first issue that reaches the
		// Booklets step.
		List<Booklet> booklets = null;

		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = new JSONArray(
					json.getString("issues"));

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Issue issue = new Issue();
				issue.setIssueId(jsonObject.getString("issueId"));
				issue.setDate(jsonObject.getString("issueDate"));
				issue.setIssueNo(prepareInteger(jsonObject
						.getString("issueNo")));
				issue.setIssueNoAbs(prepareInteger(jsonObject
						.getString("issueNoAbs")));
				issue.setName(jsonObject.getString("issueName"));
				// Booleans here use getBoolean, unlike the string-based prepareBoolean used
				// elsewhere, so these keys must hold JSON booleans or the strings "true"/"false".
				issue.setFree(jsonObject.getBoolean("issueIsFree"));
				issue.setNewspaperId(parentIssue.getNewspaperId());
				issue.setIsForLoggedUsers(jsonObject.getBoolean("issueLoggedUsers"));
				issue.setPublisherId(jsonObject
						.getString("issuePublisherId")); // just reading
																	// id
				issue.setVmode(prepareInteger(jsonObject
						.getString("issueVReadMode")));
				issue.setHmode(prepareInteger(jsonObject
						.getString("issueHReadMode")));
				issue.setTest(jsonObject.getBoolean("issueTest"));

				// issues without a purchase id are free, except in application type 29
				issue.setPurchaseId(jsonObject
						.getString("issueAndInAppPurchaseId"));
				// Trimming makes a whitespace-only purchase id count as empty; a null id stays
				// null, which TextUtils.isEmpty also treats as empty.
				String purchaseId = issue.getPurchaseId();
				if (purchaseId != null) {
					purchaseId = purchaseId.trim();
				}

				if (TextUtils.isEmpty(purchaseId) && appType != 29) {
					issue.setFree(true);
				}
				
						
				// Free issues keep 0 free pages and never read issueFreePages, so that key is
				// required only for paid issues.
				int freePages = 0;

				if (!issue.isFree()) {
					freePages = jsonObject.getInt("issueFreePages");
				}

				issue.setPath(issue.getPublisherId() + "/"
						+ issue.getNewspaperId());

				// Access is recorded only for a logged-in user; a missing or non-boolean Access
				// key is ignored and the issue still parses.
				if (QuadeRexApp.amIlogged()) {

					try {
						boolean access = jsonObject.getBoolean(ACCESS);

						if (access) {

							FlatAccess item = new FlatAccess();

							item.setUserId(QuadeRexApp.getUser_2().getId());
							item.setLayerType(2);
							item.setElementId(issue.getIssueId());

							if (accessList != null) {
								accessList.add(item);
							}
						}

					} catch (JSONException e) {

					}

				}

				// Booklets is required; without it the issue is dropped and the loop ends, while
				// issues added earlier are still saved below.
				JSONArray bookletsArray = new JSONArray(
						jsonObject.getString("Booklets"));

				JSONObject jsonBookletsObject = null;

				if (bookletsArray != null) {
					issue.setSubIssueNo(bookletsArray.length());
					// An issue with more than one booklet is treated as having no free pages; for
					// example issueFreePages 5 with 2 booklets gives hasFreePages false.
					if (bookletsArray.length() > 1) {
						freePages = 0;
					}

					if (booklets == null) {
						booklets = new ArrayList<Booklet>();
					}

					// Booklets of every issue go into the shared list; a missing booklet key
					// throws out of this call and ends the issue loop.
					parseSmallBooklets(bookletsArray, issue.getIssueId(),
							booklets);

				}

				issue.setHasFreePages(freePages > 0 ? true : false);

				// The first booklet supplies the issue's booklet id, and the first Pdf of that
				// booklet supplies the first child id and cover id; an empty Booklets or Pdfs
				// array throws here and ends the loop.
				jsonBookletsObject = bookletsArray.getJSONObject(0);

				issue.setBookletId(jsonBookletsObject
						.getString("bookletId"));

				JSONArray substringArray = new JSONArray(
						jsonBookletsObject.getString("Pdfs"));

				for (int j = 0; j < 1; j++) {
					JSONObject jsonSubIssue = substringArray.getJSONObject(j);
					issue.setFirstChildID(jsonSubIssue
							.getString("subIssueId"));

					issue.setCoverId(jsonSubIssue
							.getString("subIssueCoverId"));
				}

				listOfObjects.add(issue);
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		// now here we save all data
		Dao dao = Dao.getInstance(QuadeRexApp.getContext());

		// Saving runs even after a JSON error, so the issues completed before the error are
		// stored. Issues and issue access rows are inserted or updated, while booklets use
		// insertIfNotExist, so booklets already in the database are not overwritten.
		for (IGetObject obj : listOfObjects) {
			dao.insertOrUpdateObject((IDaoObject) obj);

		}

		for (FlatAccess obj : accessList) {
			dao.insertOrUpdateObject(obj);

		}

		if (booklets != null) {
			for (Booklet book : booklets) {
				dao.insertIfNotExist(book);
			}
		}

		return listOfObjects;
	}

	/**
	 * Adds one Booklet per array entry to the caller's list; a null or empty array or a null list
	 * does nothing. The issue id is set only when given. A missing booklet key throws to the
	 * caller, but booklets already added stay in the list. Booklet access rows (layer 3) are
	 * written right away with insertIfNotExist, so an existing row is kept.
	 */
	private void parseSmallBooklets(JSONArray array, String issueId,
			List<Booklet> booklets) throws JSONException {
		if (array != null && array.length() != 0 && booklets != null) {
			for (int i = 0; i < array.length(); i++) {
				Booklet booklet = new Booklet();
				if (issueId != null) {
					booklet.setIssueId(issueId);
				}

				JSONObject jsonBookletsObject = array.getJSONObject(i);
				booklet.setmBookletId(jsonBookletsObject
						.getString(BOOKLET_ID));
				booklet.setmName(jsonBookletsObject
						.getString(BOOKLET_NAME));
				// A non-numeric order becomes -1 and promo is true unless the text is exactly
				// "false".
				booklet.setmOreder(prepareInteger(jsonBookletsObject
						.getString(BOOKLET_ORDER)));
				booklet.setPromo(prepareBoolean(jsonBookletsObject
						.getString(BOOKLET_PROMO)));

				booklets.add(booklet);

				if (QuadeRexApp.amIlogged()) {

					try {
						boolean access = jsonBookletsObject
								.getBoolean(ACCESS);

						if (access) {

							FlatAccess item = new FlatAccess();

							item.setUserId(QuadeRexApp.getUser_2().getId());
							item.setLayerType(3);
							item.setElementId(booklet.getmBookletId());

							Dao.getInstance(QuadeRexApp.getContext())
									.insertIfNotExist(item);
						}

					} catch (JSONException e) {

					}

				}

			}
		}
	}

	/**
	 * Reads the booklets of the Issue object, passing the issue id to each one and the template's
	 * path through parseBooklet; only index 0 is passed as first. parseBooklet catches its own
	 * errors, so a bad booklet still yields a partly filled entry rather than ending the list.
	 */
	@SuppressWarnings("unused")
	private List<IGetObject> parseBookletsList(String result, IGetObject object) {

		List<IGetObject> booklets = new ArrayList<IGetObject>();

		try {
			JSONObject json = new JSONObject(result)
					.getJSONObject("Issue");
			String issueId = json.getString("id");

			JSONArray jsonArray = new JSONArray(
					json.getString("Booklets"));
			for (int i = 0; i < jsonArray.length(); i++) {
				booklets.add(parseBooklet(jsonArray.getString(i), object,
						i == 0, issueId));
			}
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return booklets;
	}

	/**
	 * Like parseBookletsList, but reads the top-level children array and gives no issue id, so
	 * each booklet keeps its default issue id.
	 */
	private List<IGetObject> parseBooklets(String result, IGetObject object) {

		List<IGetObject> booklets = new ArrayList<IGetObject>();

		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = new JSONArray(
					json.getString("children"));
			for (int i = 0; i < jsonArray.length(); i++) {
				booklets.add(parseBooklet(jsonArray.getString(i), object,
						i == 0, null));
			}
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return booklets;
	}

	/**
	 * Fills a Booklet from one entry; the path comes from the template's getPath, and the modified
	 * date is read only when ContentManger.isMalemenProductionContent() is false. For a logged-in
	 * user a true Access value stores a layer 3 FlatAccess row with insertOrUpdateObject, so an
	 * existing row is updated. The isFirst argument is not read in this body.
	 */
	private Booklet parseBooklet(String source, IGetObject object,
			boolean isFirst, String issueId) {

		Booklet booklet = new Booklet();

		if (issueId != null) {
			booklet.setIssueId(issueId);
		}

		JSONObject json;

		try {
			json = new JSONObject(source);

			booklet.setmBookletId(json.getString("id"));
			booklet.setPath(object.getPath());
			booklet.setmName(json.getString("name"));
			booklet.setmOreder(prepareInteger(json
					.getString("position")));
			booklet.setPromo(prepareBoolean(json
					.getString("promo")));
			booklet.setCoverId(json.getString("cover_id"));
			
			if (!ContentManger.isMalemenProductionContent()){
						booklet.setModified(json.getString("modified"));
			}

			if (QuadeRexApp.amIlogged()) {
				try {

					if (json.getBoolean(ACCESS)) {
						FlatAccess ac = new FlatAccess();

						ac.setUserId(QuadeRexApp.getUser_2().getId());
						ac.setLayerType(3);
						ac.setElementId(booklet.getmBookletId());

						Dao.getInstance(QuadeRexApp.getContext())
								.insertOrUpdateObject(ac);
					}
				} catch (JSONException e) {

				}
			}

		} catch (JSONException e) {
			Log.e("ERROR", "looking for booklet problem " + e);
		}

		return booklet;
	}

	// take one single subissue
	@SuppressWarnings("unused")
	private IGetObject parseSingleSubIssue(String result, IGetObject object) {

		SubIssue subIssue = (SubIssue) object;

		JSONObject json;
		try {
			json = new JSONObject(result);
			subIssue = (SubIssue) parseSubIssueAllSource(
					json.getString("Pdf"), object);

		} catch (JSONException e) {
			Log.e("ERROR", "looking for subissue problem " + e);
		}
		return subIssue;
	}

	/**
	 * Fills the given SubIssue in place with scalar fields, then its pages and finally its
	 * validated articles. The pages list is set only once every page has been parsed, and
	 * parsePage never throws, so a malformed page becomes a partly filled PageItem in the list.
	 */
	private IGetObject parseSubIssueAllSource(String result, IGetObject object) {

		SubIssue subIssue = (SubIssue) object;
		JSONObject json = null;

		try {
			json = new JSONObject(result);

			subIssue.setName(json.getString("name"));
			subIssue.setDateCreated(json
					.getString("created"));
			subIssue.setDateModified(json
					.getString("modified"));
			subIssue.setIssueId(json.getString("id_issue"));
			subIssue.setPosition(prepareInteger(json
					.getString("position")));
			subIssue.setPageWidth(prepareInteger(json
					.getString("page_width")));
			subIssue.setPageHeight(prepareInteger(json
					.getString("page_height")));
			subIssue.setPrice(json.getString("price"));
			subIssue.setActive(prepareBoolean(json
					.getString("active")));
			subIssue.setDescription(json
					.getString("description"));

			List<PageItem> pagesList = new ArrayList<PageItem>();
			JSONArray jsonArray = new JSONArray(
					json.getString("Pages"));
			for (int i = 0; i < jsonArray.length(); i++) {

				pagesList.add(parsePage(jsonArray.getString(i)));
			}
			subIssue.setPagesList(pagesList);

			// articles

			List<Article> articleList = new ArrayList<Article>();
			JSONArray jsonArticles = new JSONArray(
					json.getString("Articles"));
			for (int i = 0; i < jsonArticles.length(); i++) {
				articleList.add(parseArticle(jsonArticles.getString(i)));
			}
			subIssue.setArticlesList(getValidatedArticles(articleList));
		} catch (JSONException e) {
			Log.e("ERROR", "parsing subissue problem " + e);
		}
		return subIssue;
	}

	/**
	 * Each part gets the page's id_pdf as its subissue id, so parts must be parsed after id_pdf is
	 * read. The parts list is set only when Parts parses; otherwise the page keeps its default
	 * list.
	 */
	private PageItem parsePage(String result) {
		PageItem page = new PageItem();
		JSONObject json = null;
		try {
			json = new JSONObject(result);

			page.setPageId(json.getString("id"));
			page.setName(json.getString("name"));
			page.setSubIssueId(json.getString("id_pdf"));
			page.setPageNo(prepareInteger(json
					.getString("no")));
			page.setFree(prepareBoolean(json
					.getString("is_free")));
			page.setPageWrapped(prepareBoolean(json
					.getString("fold_down")));
			page.setIsWrappedRight(prepareBoolean(json
					.getString("fold_right")));

			List<Part> partsList = new ArrayList<Part>();
			JSONArray jsonArray = new JSONArray(json
					.getString("Parts"));
			for (int i = 0; i < jsonArray.length(); i++) {
				partsList.add(parseParts(jsonArray.getString(i),
						page.getSubIssueId()));
			}
			page.setPartsList(partsList);

		} catch (JSONException e) {
			Log.e("ERROR", "parsing page problem " + e);
		}
		return page;
	}

	/**
	 * The subissue id comes from the caller rather than the JSON; the points list is set only
	 * after the whole Points array has been read.
	 */
	private Part parseParts(String result, String subIssueId) {
		Part parts = new Part();
		JSONObject json = null;
		try {
			json = new JSONObject(result);

			parts.setSubIssueID(subIssueId);
			parts.setIdPart(json.getString("id"));
			parts.setIdArticle(json.getString("id_article"));
			parts.setIdPage(json.getString("id_page"));
			parts.setActive(prepareBoolean(json
					.getString("active")));

			List<Point> pointsList = new ArrayList<Point>();
			JSONArray jsonArray = new JSONArray(
					json.getString("Points"));
			for (int i = 0; i < jsonArray.length(); i++) {
				pointsList.add(parsePoint(jsonArray.getString(i)));
			}
			parts.setPointsList(pointsList);

		} catch (JSONException e) {
			Log.e("ERROR", "parsing part problem " + e);
		}
		return parts;
	}

	/**
	 * x and y become -1 when not numeric, while point_no is kept as text.
	 */
	private Point parsePoint(String result) {
		Point point = new Point();
		JSONObject json = null;
		try {
			json = new JSONObject(result);

			point.setPartId(json.getString("id_part"));
			point.setPointNo(json.getString("point_no"));
			point.setX(prepareInteger(json.getString("x")));
			point.setY(prepareInteger(json.getString("y")));

		} catch (JSONException e) {
			Log.e("ERROR", "parsing point problem " + e);
		}
		return point;
	}

	/**
	 * Reads the article keys in order; a missing key leaves the remaining fields at their defaults
	 * and the article is still returned.
	 */
	private Article parseArticle(String result) {
		Article article = new Article();
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			article.setArticleId(json.getString("id"));
			article.setName(json.getString("name"));
			article.setContent(json.getString("content"));
			article.setAuthor(json.getString("author"));
			article.setSubName(json.getString("name2"));
			article.setLink(json.getString("link"));
			article.setPromo(prepareBoolean(json
					.getString("promo")));
			article.setPosition(prepareInteger(json.getString("position")));

		} catch (JSONException e) {
			Log.e("ERROR", "parsing article problem " + e);
		}
		return article;
	}

	/**
	 * Builds a SubIssue for the database from a Pdf entry; the id_booklet value fills both the
	 * issue id and the booklet id, and price is not read.
	 */
	private SubIssue parseSubIssueToDatabaseModel(String source) {

		SubIssue subIssue = new SubIssue();
		JSONObject json = null;

		try {
			json = new JSONObject(source);

			subIssue.setSubIssueId(json.getString("id"));
			subIssue.setName(json.getString("name"));
			subIssue.setDateCreated(json
					.getString("created"));
			subIssue.setDateModified(json
					.getString("modified"));
			subIssue.setIssueId(json.getString("id_booklet")); // reading
																				// booklet
																				// id
			subIssue.setPosition(prepareInteger(json
					.getString("position")));
			subIssue.setPageWidth(prepareInteger(json
					.getString("page_width")));
			subIssue.setPageHeight(prepareInteger(json
					.getString("page_height")));
			subIssue.setActive(prepareBoolean(json
					.getString("active")));
			subIssue.setDescription(json
					.getString("description"));
			subIssue.setBookletId(json.getString("id_booklet"));

		} catch (JSONException e) {
			Log.e("ERROR", "parsing article problem " + e);

		}

		return subIssue;
	}

	/**
	 * Stores a full subissue in a fixed order: the subissue row first, then points, parts and
	 * pages gathered from all pages, then elements and gallery items. A JSON error stops the
	 * sequence where it is, and the rows inserted before it stay in the database. The template's
	 * child path is the base for gallery linked ids.
	 */
	public void parseSubIssueAndSaveToDatabase(String source, IGetObject object) {
		Dao dao = Dao.getInstance(QuadeRexApp.getContext());

		SubIssue subIssue;

		JSONObject json = null;
		JSONArray pageArray = null;

		try {
			json = new JSONObject(source);
			subIssue = parseSubIssueToDatabaseModel(json
					.getString("Pdf"));
			dao.insertObject(subIssue);

			// Pdf is read twice, once as text for the model and once as an object to reach Pages
			// and Articles.
			json = json.getJSONObject("Pdf");
			pageArray = new JSONArray(
					json.getString("Pages"));

			List<PageItem> pages = new ArrayList<PageItem>();
			List<Part> parts = new ArrayList<Part>();
			List<Point> points = new ArrayList<Point>();

			for (int i = 0; i < pageArray.length(); i++) {

				PageItem pageItem = parsePage(pageArray.getString(i));
				pages.add(pageItem);

				// Flattens the nested pages, parts and points so each kind can be inserted as one
				// batch.
				for (Part part : pageItem.getPartsList()) {
					parts.add(part);

					for (Point point : part.getPointsList()) {
						points.add(point);
					}

				}

			}

			// Points go in before parts, and parts before pages; the database calls run in this
			// order.
			dao.insertPackageOfPoints(points);
			dao.insertPackageOfParts(parts);
			dao.insertPackageOfPages(pages);

			List<Element> elements = new ArrayList<Element>();
			List<ElementGallery> gallery = new ArrayList<ElementGallery>();
			JSONArray elementsArray = new JSONArray(
					json.getString("Articles"));
			for (int i = 0; i < elementsArray.length(); i++) {

				// Every element of this subissue gets the subissue id parsed above.
				Element element = parseElement(elementsArray.getString(i),
						subIssue.getSubIssueId(), object.getChildPath());
				elements.add(element);
				
				// Gallery items of all elements are collected into one list for a single batch
				// insert.
				if (element.getGallery() != null) {
					
					for (ElementGallery item : element.getGallery()) {
						gallery.add(item);
					}
						
				}
			}

			dao.insertPackageOfElements(elements);
			dao.insertPackageOfGallery(gallery);

		} catch (JSONException e) {
			Log.e("ERROR", "parsing article problem " + e);

		}

	}

	/**
	 * Reads the element keys in order, all required except show_close_btn. For type "gallery" the
	 * content is parsed as an object and each entry of its Elements array becomes an
	 * ElementGallery whose linked id is linkedId/elementId, for example "4/7/12" and id "55" give
	 * "4/7/12/55"; for every other type the content is kept as text. A missing key stops the parse
	 * and returns the element as filled so far.
	 */
	private Element parseElement(String source, String idSubIssue,
			String linkedId) {
		Element element = new Element();
		JSONObject json = null;
		String id = null;
		try {
			json = new JSONObject(source);
			element.setIdSubIssue(idSubIssue);
			id = json.getString("id");
			element.setId(id);
			element.setName(json.getString("name"));
			element.setIdIssue(json.getString("id_issue"));
			element.setIdSec(json.getString("id_sec"));
			element.setAuthor(json.getString("author"));
			element.setName2(json.getString("name2"));
			element.setLink(json.getString("link"));
			element.setPromo(prepareBoolean(json.getString("promo")));
			element.setPosition(prepareInteger(json.getString("position")));
			element.setType(json.getString("type"));
			element.setLead(json.getString("lead"));
			element.setContentType(json.getString("content_type"));
			element.setAutostart(prepareBoolean(json
					.getString("autostart")));
			element.setWmode(prepareInteger(json
					.getString("wmode")));
			element.setCaping(prepareInteger(json
					.getString("caping")));
			element.setTrans(prepareInteger(json
					.getString("trans")));
			element.setAutoFullScreen(prepareBoolean(json
					.getString("auto_fullscreen")));
			element.setAxisScroll(prepareInteger(json
					.getString("axis_scroll")));
			element.setInterval(prepareInteger(json
					.getString("interval")));
			element.setCover(json.getString("cover"));
			element.setCaptions(prepareBoolean(json
					.getString("captions")));
			element.setControls(prepareBoolean(json
					.getString("controls")));

			// The back-button flag is optional; a missing key leaves the element's default value.
			try {
				element.setBackAvalible(prepareBoolean(json
						.getString(ELEMENT_IS_BACK_BUTTTON)));
			} catch (JSONException e) {

			}

			if (element.getType().equals("gallery")) {

				JSONObject contentJson = new JSONObject(
						json.getString("content"));
				JSONArray galleryElementsArray = new JSONArray(
						contentJson.getString("Elements"));
				List<ElementGallery> gallery = new ArrayList<ElementGallery>();

				String galleryLinkedId = linkedId + "/" + id;

				for (int j = 0; j < galleryElementsArray.length(); j++) {

					gallery.add(parseGallery(galleryElementsArray.getString(j),
							galleryLinkedId));
				}

				element.setGallery(gallery);

			} else {
				element.setContent(json.getString("content"));
			}

			// on_pages is required; only its first entry is stored, and an empty array leaves
			// onPages unset.
			JSONArray pageArray = new JSONArray(json.getString("on_pages"));
			if(pageArray.length() > 0) {
				element.setOnPages(pageArray.getString(0));
			}


		} catch (JSONException e) {
			Log.e("ERROR", "parsing article problem " + e);

		}

		return element;
	}

	/**
	 * Fills one gallery item; children is kept as raw text, and the boolean keys use
	 * prepareBoolean, so only "false" gives false.
	 */
	private ElementGallery parseGallery(String source, String linkedId) {
		ElementGallery itemGallery = new ElementGallery();
		JSONObject json = null;
		try {
			json = new JSONObject(source);

			itemGallery.setLinkedId(linkedId);
			itemGallery.setTitle(json.getString("title"));
			itemGallery.setKey(json.getString("key"));
			itemGallery.setFolder(prepareBoolean(json
					.getString("isFolder")));
			itemGallery.setLazy(prepareBoolean(json
					.getString("isLazy")));
			itemGallery.setHref(json.getString("href"));
			itemGallery.setIcon(json.getString("icon"));
			itemGallery.setAddClass(json.getString("addClass"));
			itemGallery.setNoLink(prepareBoolean(json
					.getString("noLink")));
			itemGallery.setActivate(prepareBoolean(json
					.getString("activate")));
			itemGallery.setChildren(json
					.getString("children"));
			itemGallery.setType(json.getString("type"));
			itemGallery.setContentType(json
					.getString("content_type"));
			itemGallery.setContent(json.getString("content"));

		} catch (JSONException e) {
			Log.e("ERROR", "parsing article problem " + e);
		}
		return itemGallery;
	}

	/**
	 * The booklet id is set before parsing, so even a Pdf that fails to parse carries it; issue id
	 * and price are not read here.
	 */
	private SubIssue getPdf(String source, String bookletId) {

		SubIssue subIssue = new SubIssue();
		subIssue.setBookletId(bookletId);
		JSONObject json = null;

		try {
			json = new JSONObject(source);

			subIssue.setSubIssueId(json.getString("id"));
			subIssue.setName(json.getString("name"));
			subIssue.setDateCreated(json
					.getString("created"));
			subIssue.setDateModified(json
					.getString("modified"));
			subIssue.setPosition(prepareInteger(json
					.getString("position")));
			subIssue.setPageWidth(prepareInteger(json
					.getString("page_width")));
			subIssue.setPageHeight(prepareInteger(json
					.getString("page_height")));
			subIssue.setActive(prepareBoolean(json
					.getString("active")));
			subIssue.setDescription(json
					.getString("description"));

		} catch (JSONException e) {
			Log.e("ERROR", "parsing boookletSubIssue problem " + e);
		}

		return subIssue;
	}

	/**
	 * Parses the Booklet object and inserts it with insertIfNotExist once the Pdfs array has been
	 * read, so an existing booklet row is not updated and the subissue list is attached only after
	 * the insert. Any orientation other than exactly "portrait" marks the booklet as not portrait;
	 * "portrait" leaves the default.
	 */
	public Booklet parseBooklet(String source, IGetObject object) {

		Booklet booklet = new Booklet();

		booklet.setPath(object.getChildPath());
		JSONObject json = null;
		String orienration = null;

		try {
			json = new JSONObject(source)
					.getJSONObject("Booklet");

			booklet.setmBookletId(json.getString("id"));
			booklet.setmName(json.getString("name"));
			orienration = json
					.getString("Orientation");
			booklet.setIssueId(json.getString("id_issue"));
			booklet.setActive(prepareBoolean(json
					.getString("active")));
			booklet.setPromo(prepareBoolean(json
					.getString("promo")));
			
			if (!ContentManger.isMalemenProductionContent()){
				booklet.setModified(json.getString("modified"));
			}

			if (!orienration.equals("portrait")) {
				booklet.setOrientationPortrait(false);
			}

			booklet.setRatio(json.getString("AspectRatio"));

			JSONArray pdfsArray = new JSONArray(
					json.getString("Pdfs"));
			Dao.getInstance(QuadeRexApp.getContext()).insertIfNotExist(booklet);

			List<SubIssue> list = new ArrayList<SubIssue>();

			for (int i = 0; i < pdfsArray.length(); i++) {
				list.add(getPdf(pdfsArray.getString(i), booklet.getmBookletId()));
			}

			booklet.setmSubIssuesList(list);

		} catch (JSONException e) {
			Log.e("ERROR", "parsing boooklet problem " + e);
		}

		return booklet;
	}

	/**
	 * Only the exact text "false" yields false; "0", "False" or an empty string all yield true.
	 */
	private boolean prepareBoolean(String value) {
		return value.equals("false") ? false : true;
	}

	/**
	 * Returns -1 for anything Integer.parseInt rejects, for example "12" gives 12 while "12.5" or
	 * "" give -1, so -1 is the marker for a missing number throughout this file.
	 */
	public int prepareInteger(String value) {
		int result = -1;

		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Log.e(PARSE_TAG, e.toString());
		}

		return result;
	}

	private List<Article> getValidatedArticles(List<Article> articles) {
		Validator valid = new Validator();
		return valid.getArticles(articles);
	}

	/**
	 * A lighter version of parseIssue: it reads ids, date, numbers, name, publisher and the
	 * logged-users flag, sets the path publisher/newspaper, and makes no database writes. A JSON
	 * error returns the issues parsed before it.
	 */
	public List<Issue> getListOfIssues(String result, IGetObject obejct) {
		List<Issue> listOfObjects = new ArrayList<Issue>();
		Issue parentIssue = (Issue) obejct;
		try {

			Log.v("", "parsing issue without price data!!");
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = new JSONArray(
					json.getString("issues"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Issue issue = new Issue();
				issue.setIssueId(jsonObject.getString("issueId"));
				issue.setDate(jsonObject.getString("issueDate"));
				issue.setIssueNo(prepareInteger(jsonObject
						.getString("issueNo")));
				issue.setIssueNoAbs(prepareInteger(jsonObject
						.getString("issueNoAbs")));
				issue.setName(jsonObject.getString("issueName"));
				issue.setNewspaperId(parentIssue.getNewspaperId());
				issue.setPublisherId(jsonObject
						.getString("issuePublisherId"));
				
				issue.setIsForLoggedUsers(jsonObject.getBoolean("issueLoggedUsers"));
				
				issue.setPath(issue.getPublisherId() + "/"
						+ issue.getNewspaperId());

				listOfObjects.add(issue);
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}
		return listOfObjects;
	}

	/**
	 * Returns true for failure; only a Status of exactly "OK" gives false, and any parse error or
	 * missing Status leaves it true.
	 */
	public boolean parseStatResponse(String response) {

		boolean failed = true;

		try {
			JSONObject json = new JSONObject(response);
			failed = json.getString("Status").equals("OK") ? false : true;
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return failed;
	}

	/**
	 * Reads the User object into an AuthorizationResult; all user keys including the timestamp are
	 * required, and a missing one ends the parse with the fields set so far and no access groups.
	 * The access groups then come from one of two formats chosen by the app version, and
	 * setAccessGroups is called only when a list was built.
	 */
	public AuthorizationResult parseAuthorizationResult(String response) {

		AuthorizationResult authResult = new AuthorizationResult();
		JSONObject jsonSubscriptions = null;
		JSONObject json = null;

		try {

			json = new JSONObject(response)
					.getJSONObject("User");
			authResult.setId(prepareInteger(json
					.getString("id")));
			authResult.setUsername(json
					.getString("username"));
			authResult.setPasswordCrypt(json
					.getString("password"));
			authResult.setIdRole(json.getString("id_role"));
			authResult.setIdPublisher(json
					.getString("id_publisher"));
			authResult.setEmail(json.getString("email"));
			authResult.setActiveKey(json
					.getString("activkey"));
			authResult.setCreateAt(json
					.getString("create_at"));
			authResult.setSuperUser(prepareInteger(json
					.getString("superuser")));
			authResult.setStatus(prepareInteger(json
					.getString("status")));
			authResult.setLastVisit(json
					.getString("lastvisit_at"));

			authResult
					.setTimestamp(json.getLong(AUTH_TIMESTAMP));

			JSONArray array = null;

			try {
				jsonSubscriptions = json.getJSONObject(AUTH_ACTIVE_SUBSCRIPTIONS);

			} catch(Exception e) {
				Log.e(JSON_TAG, e.toString());
			}

			List<FlatAccess> acessGroup = null;


			// Custom format: Titles inside ActiveSubscriptions is an array of entries with
			// id_title and source, and ActiveAccess adds named entries; both lists are merged,
			// with ActiveAccess entries appended after the Titles entries.
			if (QuadeRexApp.getApkVersion().loadCustomSubscriptions()) {

			    JSONArray arrayKpqs = null;

				try {
					arrayKpqs = json.getJSONArray(AUTH_ACTIVE_ACCESS_SUBSCRIPTION);
				} catch (JSONException e) {
					
				}

				if (jsonSubscriptions != null) {

					// getJSONArray throws if Titles is missing or not an array, which ends the
					// whole parse through the outer catch.
					array = jsonSubscriptions
							.getJSONArray(AUTH_ACCESS_GROUP_TITLES);
					acessGroup = parseAccessGroupFromUnStandardRequest(array, AUTH_ACCESS_GROUP_TITLES,
                            authResult.getId());
				}


				if (arrayKpqs != null) {
					List<FlatAccess> acessGroupKpq = parseAccessGroupFromUnStandardRequestForKpq(arrayKpqs, AUTH_ACCESS_GROUP_TITLES,
							authResult.getId());

					if (acessGroupKpq != null) {
						// When ActiveSubscriptions gave nothing, the ActiveAccess list becomes the
						// result on its own.
						if (acessGroup == null) {
							acessGroup = acessGroupKpq;
						} else {
							for (FlatAccess acc : acessGroupKpq) {
								acessGroup.add(acc);
							}
						}
					}
				}

			} else {

				// Standard format: Titles and Issues are objects keyed by element id; each group
				// is parsed separately, so a failure in one does not drop the other.
				acessGroup = new ArrayList<FlatAccess>();

				if (jsonSubscriptions != null) {

					try {
						JSONObject jsonTitles = jsonSubscriptions
								.getJSONObject(AUTH_ACCESS_GROUP_TITLES);
						if (jsonTitles != null) {

							parseAccessGroup(jsonTitles.toString(),
									AUTH_ACCESS_GROUP_TITLES, authResult.getId(),
									acessGroup);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

					try {

						JSONObject jsonIssues = jsonSubscriptions
								.getJSONObject(AUTH_ACCESS_GROUP_ISSUES);
						parseAccessGroup(jsonIssues.toString(),
								AUTH_ACCESS_GROUP_ISSUES, authResult.getId(),
								acessGroup);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (acessGroup != null) {
				authResult.setAccessGroups(acessGroup);
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return authResult;
	}

	/**
	 * Returns null for a null or empty array. Each entry gives from, to and name with the layer
	 * type from type and the caller's user id; no element id is set. Entries missing a key are
	 * skipped.
	 */
	private List<FlatAccess> parseAccessGroupFromUnStandardRequestForKpq(JSONArray arrayKpqs, String type, int userId) {

		List<FlatAccess> kpqs = null;

		if (arrayKpqs != null && arrayKpqs.length() != 0) {
			kpqs = new ArrayList<FlatAccess>();

			for (int i = 0; i < arrayKpqs.length(); i++) {
				FlatAccess details = new FlatAccess();
				try {
					JSONObject json = new JSONObject(arrayKpqs.getString(i));
					details.setFrom(json.getString(AUTH_ACCESS_DETAILS_FROM));
					details.setTo(json.getString(AUTH_ACCESS_DETAILS_TO));
					details.setName(json.getString(AUTH_ACTIVE_ACCESS_NAME));
					details.setLayerType(getLayerType(type));
					details.setUserId(userId);

					kpqs.add(details);
				} catch (JSONException e) {

				}
			}
		}

		return kpqs;
	}

	/**
	 * value is the JSON text of an object whose keys are element ids; text shorter than 10
	 * characters, such as "{}", is ignored. Every key has to be a decimal integer because
	 * loadEquipmentByType parses it with Integer.parseInt. Each key's object gives from, to and
	 * time_access, and the key becomes the element id; entries that fail are printed and skipped.
	 */
	public void parseAccessGroup(String value, String type, int userId,
			List<FlatAccess> accessGroup) throws JSONException {

		if (value == null || value.length() < 10) {
			return;
		}

		if (accessGroup == null) {

			accessGroup = new ArrayList<FlatAccess>();
		}

		List<Equipment> idsForType = loadEquipmentByType(value,
				getLayerType(type));

		JSONObject json = new JSONObject(value);

		for (Equipment equip : idsForType) {
			try {
				AccessGroup group = new AccessGroup();
				JSONObject jsonItem = json.getJSONObject(String.valueOf(equip
						.getId()));
				group.setLayerType(getLayerType(type));
				FlatAccess flatItem = parseFlatAccessDetails(jsonItem
						.toString());
				flatItem.setElementId(String.valueOf(equip.getId()));
				flatItem.setLayerType(getLayerType(type));
				flatItem.setUserId(userId);
				accessGroup.add(flatItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns each top-level key of value into an Equipment with the given type.
	 */
	private List<Equipment> loadEquipmentByType(String value, int type) {
		List<Equipment> equipment = new ArrayList<Equipment>();
		List<String> ids = loadKeys(value);
		if (ids != null) {
			for (String item : ids) {
				equipment.add(new Equipment(Integer.parseInt(item), type));
			}
		}
		return equipment;
	}

	/**
	 * Returns null for a null or empty array. Each entry must have from, to, time_access, id_title
	 * and source; id_title becomes the element id. An entry missing any of them is skipped while
	 * the rest continue.
	 */
	public List<FlatAccess> parseAccessGroupFromUnStandardRequest(JSONArray array,
						String type, int userId)
			throws JSONException {

		List<FlatAccess> accessGroup = null;

		if (array != null && array.length() != 0) {
			accessGroup = new ArrayList<FlatAccess>();

			for (int i = 0; i < array.length(); i++) {
				try {
					AccessGroup group = new AccessGroup();
					JSONObject jsonItem = new JSONObject(array.getString(i));

					group.setLayerType(getLayerType(type));
					FlatAccess flatItem = parseFlatAccessDetails(jsonItem.toString());

					flatItem.setElementId(jsonItem.getString(AUTH_ACCESS_TITLE_ID));
					flatItem.setLayerType(getLayerType(type));
					flatItem.setUserId(userId);
					flatItem.setSource(jsonItem.getString(AUTH_ACTIVE_ACCESS_SOURCE));

					accessGroup.add(flatItem);
				} catch (JSONException e) {
					continue;
				}
			}
		}
		return accessGroup;
	}

	/**
	 * Maps group names to layer types: Titles 1, Issues 2, Booklets 3, anything else or null -1.
	 * The same numbers are used for the issue (2) and booklet (3) access rows stored during
	 * parsing.
	 */
	public int getLayerType(String type) {
		if (type != null) {
			if (type.equals(AUTH_ACCESS_GROUP_TITLES)) {
				return 1;
			} else if (type.equals(AUTH_ACCESS_GROUP_ISSUES)) {
				return 2;
			} else if (type.equals(AUTH_ACCESS_GROUP_BOOKLETS)) {
				return 3;
			}
		}
		return -1;
	}

	public AccessItem parseAccessItem(String value) {
		AccessItem item = new AccessItem();

		return item;
	}

	/**
	 * Any JSON error leaves the fields not yet read at their defaults; time_access must be a
	 * boolean.
	 */
	public AccessDetails parseAccessDetails(String value) {
		AccessDetails details = new AccessDetails();
		try {
			JSONObject json = new JSONObject(value);
			details.setFrom(json.getString(AUTH_ACCESS_DETAILS_FROM));
			details.setTo(json.getString(AUTH_ACCESS_DETAILS_TO));
			details.setTimeAccess(json.getBoolean(AUTH_ACCESS_DETAILS_IS_TIME));
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return details;
	}

	/**
	 * Unlike parseAccessDetails this throws, so each caller decides whether one bad entry is
	 * skipped.
	 */
	public FlatAccess parseFlatAccessDetails(String value) throws JSONException {
		FlatAccess details = new FlatAccess();
		JSONObject json = new JSONObject(value);
		details.setFrom(json.getString(AUTH_ACCESS_DETAILS_FROM));
		details.setTo(json.getString(AUTH_ACCESS_DETAILS_TO));
		details.setTime(json.getBoolean(AUTH_ACCESS_DETAILS_IS_TIME));

		return details;
	}

	/**
	 * Success is read as text and converted; a non-numeric value gives -1. When it is 0 the
	 * message comes from Error.User_username, and if that is missing the exception skips
	 * setResult, so the result keeps its default.
	 */
	public RegisterResult parseRegisterResult(String response) {

		RegisterResult reg = new RegisterResult();

		try {
			JSONObject json = new JSONObject(response);
			int reuslt = prepareInteger(json
					.getString("Success"));
			if (reuslt == 0) {
				reg.setMessage(json.getJSONObject(
						"Error").getString(
						"User_username"));
			}

			reg.setResult(reuslt);

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return reg;
	}

	/**
	 * Never returns null: an empty list or any parse error gives a one-element array whose entry
	 * is null.
	 */
	public String[] parseBannedVersions(String response) {
		String[] bannedVersions;
		JSONArray elements;
		JSONObject json;
		try {
			json = new JSONObject(response);
			elements = new JSONArray(json.getString("BannedVersions"));

			if (elements != null && elements.length() > 0) {
				bannedVersions = new String[elements.length()];
				for (int i = 0; i < elements.length(); i++) {
					bannedVersions[i] = elements.getString(i);
				}
			} else {
				bannedVersions = new String[1];
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
			bannedVersions = new String[1];
		}

		return bannedVersions;
	}

	/**
	 * Reads the App object, stores its CMS sections and title ids in the Dao, and returns the
	 * state; any JSON error returns null. The state id is the publisher id, extended with "/" and
	 * the title when there is exactly one title, for example publisher "4" and Titles [9] give
	 * "4/9".
	 */
	public AplicationState parseApliactionState(String response) {

		JSONObject json;

		AplicationState state = new AplicationState();

		try {
			json = new JSONObject(response)
					.getJSONObject("App");

			state.setPublisherId(json
					.getString("id_publisher"));
			state.setOrientation(prepareInteger(json
					.getString("orientation")));
			state.setRss(json.getString("rss_feed"));
			state.setDescription(json
					.getString("description"));
			state.setStatsInterval(prepareInteger(json
					.getString("stats_refresh_interval")));

			String id = json
					.getString("id_publisher");
			// Runs before the titles are read, and parseSection handles its own errors, so a CMS
			// problem does not null the state.
			parseSection(json);

			List<Equipment> listOfAppEquipment = new ArrayList<Equipment>();
			
			JSONArray jsonTitlesArray = new JSONArray(json.getString(TITLES));

			if (jsonTitlesArray != null && jsonTitlesArray.length() == 1) {
				id +=   "/" + jsonTitlesArray.get(0);
			}
			
			state.setId(id);

			// titles
			parseArrayOfAppEuipment(listOfAppEquipment, jsonTitlesArray,
					1);

			// Titles are stored as Equipment of layer type 1.
			Dao.getInstance(QuadeRexApp.getContext()).insertPackageOfEquipment(
					listOfAppEquipment);

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
			state = null;
		}

		return state;
	}

	/**
	 * A non-empty CmsSections array upserts each section, and an empty one deletes all stored CMS
	 * sections. Sections are stored only after all of them parse, so a bad entry means none are
	 * written; a missing key changes nothing.
	 */
	private void parseSection(JSONObject json) {

		try {
			JSONArray jsonCmsArray = new JSONArray(json.getString(CMS_SECTION));
			if (jsonCmsArray != null && jsonCmsArray.length() > 0) {
				List<CmsSection> sectionList = new ArrayList<CmsSection>();
				for (int i = 0; i < jsonCmsArray.length(); i++) {
					CmsSection sec = parseCmsSection(jsonCmsArray.getString(i));

					if (sec != null) {
						sectionList.add(sec);
					}
				}

				for (CmsSection cms : sectionList) {
					Dao.getInstance(QuadeRexApp.getContext())
							.insertOrUpdateObject(cms);
				}

			} else {
				Dao.getInstance(QuadeRexApp.getContext()).deleteCmsSecions();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private CmsSection parseCmsSection(String value) throws JSONException {
		JSONObject json = new JSONObject(value);
		CmsSection cmsSection = new CmsSection();
		cmsSection.setId(prepareInteger(json.getString(CMS_ID)));
		cmsSection.setName(json.getString(CMS_NAME));
		cmsSection.setOrder(prepareInteger(json.getString(CMS_ORDER)));
		cmsSection.setContent(json.getString(CMS_CONTENT));

		return cmsSection;
	}

	/**
	 * Each id goes through prepareInteger, so a non-numeric id is stored as -1; an entry that
	 * cannot be read is printed and skipped.
	 */
	private void parseArrayOfAppEuipment(List<Equipment> listOfAppEquipment,
			JSONArray array, int layerType) {
		if (array != null) {

			for (int i = 0; i < array.length(); i++) {
				try {
					Equipment equip = new Equipment();
					equip.setId(prepareInteger(array.getString(i)));
					equip.setType(layerType);

					if (listOfAppEquipment != null) {
						listOfAppEquipment.add(equip);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts with an inactive info object; only the title whose id equals titleId gets a
	 * subscription list. If no title matches, the info comes back without a list, and a JSON error
	 * returns null.
	 */
	public SubscriptionInfo parseSubscriptions(String response, String titleId) {

		SubscriptionInfo info = new SubscriptionInfo();
		info.setActiveSubscription(false);

		try {
			JSONObject json = new JSONObject(response);

			JSONArray titles = new JSONArray(json.getString(TITLES));

			for (int j = 0; j < titles.length(); j++) {
				JSONObject jsonInside = new JSONObject(titles.getString(j));

				String id = jsonInside.getString("id");

				if (id.equals(titleId)) {

					List<Subscription> listOfSubs = new ArrayList<Subscription>();

					JSONArray elements = new JSONArray(
							jsonInside.getString("subscriptions"));
					for (int i = 0; i < elements.length(); i++) {
						Subscription sub = parseSubscription(elements
								.getString(i));
						listOfSubs.add(sub);
					}

					info.setSubscriptionList(listOfSubs);

					return info;
				}
			}
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
			info = null;
		}

		return info;
	}

	/**
	 * Day counts are set only for the two type codes handled by the switch; other types keep the
	 * default. A JSON error returns null.
	 */
	public Subscription parseSubscription(String response) {

		JSONObject json = null;
		Subscription subscription = null;

		try {
			json = new JSONObject(response);

			subscription = new Subscription();

			subscription.setType(prepareInteger(json.getString("type")));
			subscription.setDescription(json.getString("name"));
			subscription.setPurchaseId(json.getString("value"));

			if (subscription.getType() > -1) {
				switch (subscription.getType()) {
				case 7772:
					subscription.setDays(30);
					break;
				case 7776:
					subscription.setDays(356);
					break;
				}
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
			subscription = null;
		}

		return subscription;
	}

	/**
	 * Returns the rss_css text of the matching title, or null when no title matches or the JSON
	 * cannot be read.
	 */
	public String parseTitleForCss(String content, String titleId) {

		JSONObject json = null;

		String css = null;

		try {
			json = new JSONObject(content);

			JSONArray titles = new JSONArray(json.getString("Titles"));

			for (int j = 0; j < titles.length(); j++) {
				JSONObject jsonInside = new JSONObject(titles.getString(j));

				String id = jsonInside.getString("id");

				if (id.equals(titleId)) {

					return jsonInside.getString("rss_css");
				}
			}
		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
		}

		return css;
	}

	/**
	 * Each note parses its own JSON through Note.parseNote; a JSON error or a NullPointerException
	 * makes the whole result null rather than a partial list.
	 */
	public List<Note> parseNotes(String source) {
		JSONObject json = null;
		JSONArray notes = null;

		List<Note> notesList = new ArrayList<Note>();

		try {
			json = new JSONObject(source);

			notes = new JSONArray(json.getString(NOTES));

			for (int j = 0; j < notes.length(); j++) {

				Note note = new Note();
				note.parseNote(notes.getString(j));

				if (note != null) {
					notesList.add(note);
				}
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());
			notesList = null;
		} catch (NullPointerException e) {
			notesList = null;
		}

		return notesList;
	}

	/**
	 * Looks up the booklet whose id equals the object's id in Issue.Booklets and returns a Booklet
	 * carrying only its modified value; no match or a JSON error returns null.
	 */
	public Booklet parseBookletForRefresh(String source, IGetObject object) {
		JSONObject json = null;
		JSONArray titles = null;
		try {
			json = new JSONObject(source)
					.getJSONObject("Issue");

			titles = new JSONArray(json.getString("Booklets"));

			for (int j = 0; j < titles.length(); j++) {
				JSONObject jsonInside = new JSONObject(titles.getString(j));

				String id = jsonInside.getString("id");

				if (id.equals(object.getObjectId())) {

					Booklet booklet = new Booklet();

					booklet.setModified(jsonInside
							.getString("modified"));

					return booklet;
				}
			}

		} catch (JSONException e) {
			Log.e(JSON_TAG, e.toString());

			return null;

		}
		return null;

	}

	/**
	 * All statistics in one call share one generated session id. The JSON array text is written to
	 * the file "staty" before the same text is returned.
	 */
	public String createJsonFromStatistics(List<Statistic> stats) {

		DateManager manager = new DateManager();
		JSONArray array = new JSONArray();

		Validator valid = new Validator();
		String sessionId = valid.generateSessionId();

		for (Statistic stat : stats) {

			JSONObject obj = createJsonFromStatistic(stat, manager, sessionId);

			if (obj != null) {
				array.put(obj);
			}
		}

		StorageManger sManeger = new StorageManger();

		sManeger.saveStringDataToFile(array.toString(), "staty");

		return array.toString();
	}

	/**
	 * stat.getWhen() has to hold a decimal long, since Long.parseLong rejects anything else. A
	 * JSONException is printed and the object is returned with the keys put so far.
	 */
	private JSONObject createJsonFromStatistic(Statistic stat,
			DateManager manager, String sessionId) {

		JSONObject object = new JSONObject();

		try {
			object.put("sessionId", sessionId);
			object.put("id_user", stat.getIdUser());
			object.put("id_publisher", stat.getIdPublisher());
			object.put("action", stat.getAction());
			object.put("object", stat.getObject());
			object.put("id", stat.getId());
			object.put("device_uid", DeviceUtils.getDeviceId());

			object.put(
					"when",
					manager.getFormattedDateFromLongWithHourAnMilis(Long
							.parseLong(stat.getWhen())));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Success needs Status to be exactly lowercase "ok", unlike parseStatResponse which expects
	 * "OK"; a parse error leaves the status empty and gives false.
	 */
	public Boolean parseMultiStatsSendResponse(String response) {
		String status = "";
		try {
			JSONObject json = new JSONObject(response);
			status = json.getString("Status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return status.equals("ok") ? true : false;
	}

	/**
	 * Returns Note.id from the response, or -1 when the object or id is missing.
	 */
	public int getIdFromConfirm(String response) {
		int id = -1;
		JSONObject json = null;

		try {
			json = new JSONObject(response).getJSONObject(NOTE);
			id = json.getInt(NOTE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Returns the top-level keys in the order the iterator gives them; a parse error returns an
	 * empty list. It is static so callers can use it without an instance.
	 */
	@SuppressWarnings("rawtypes")
	public static List<String> loadKeys(String response) {
		List<String> keys = new ArrayList<String>();
		JSONObject json;
		try {
			json = new JSONObject(response);
			Iterator iterator = json.keys();

			while (iterator.hasNext()) {
				keys.add((String) iterator.next());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return keys;
	}

	public List<Section> parseToc(String response) {

		JSONObject json = null;
		JSONObject insideJSON = null;

		if (response == null || response.length() == 0) {
			return null;
		}

		List<Section> sections = new ArrayList<Section>();

		try {

			json = new JSONObject(response);

			List<String> booklets = loadKeys(response);

			Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation().create();

			for (String itemBooklet : booklets) {

				insideJSON = new JSONObject(json.getString(itemBooklet));

				Section sec = gson.fromJson(json.getString(itemBooklet),
						Section.class);

				sec.setArticles(insideJSON.getString(ARTICLES));

				sections.add(sec);

			}

			Collections.sort(sections, new CustomSectionsComparator());

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		return sections;
	}

	/**
	 * Builds {"Purchases":[...]} with one entry per purchase, all with the same user id; a JSON
	 * error returns the object as built so far.
	 */
	public String createJsonFromPurchases(List<Purchase> listUnSyncPurchases, int userId) {
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		
		try {

			for (Purchase pur : listUnSyncPurchases) {
				JSONObject obj = createJsonFromPurchase(pur, userId);
				if (obj != null) {
					array.put(obj);
				}
			}
			object.put(PURCHASES_LIST, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	private JSONObject createJsonFromPurchase(Purchase pur, int userId) throws JSONException {
		JSONObject object;

		object = new JSONObject();

		object.put("userId", userId);
		object.put("inAppPurchaseId", pur.getSku());
		object.put("timestamp", pur.getPurchaseTime());

		return object;
	}
	
	/**
	 * error_is equal to 1 yields a result with a null session id and the parsed errors; otherwise
	 * out_is equal to 1 yields success with the session id from out.a1.w_id. Any other flags, a
	 * missing key or a malformed error list return null.
	 */
	public CustomSessionCreateResult getCustomAuthenticationResult(String value) {
		JSONObject json;
		try {
			json = new JSONObject(value);

			CustomSessionCreateResult result = new CustomSessionCreateResult();

			if (json.getInt(CUSTOM_AUTH_RESULT_ERROR) == 1) {
				result.setSessionid(null);
				result.setErrorFromCustomAuth(parseError(value));
				return result;
				
			} else if (json.getInt(CUSTOM_AUTH_RESULT) == 1) {
				json = json.getJSONObject(CUSTOM_AUTH_OPEN);
				result.setSuccess(true);
				result.setSessionid(json.getJSONObject(CUSTOM_AUTH_OPEN_INSIDE)
						.getString(CUSTOM_AUTH_SESSION));
				return result;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each error entry must have all four keys and an integer error_destiny; any problem throws to
	 * the caller, and no partial list is returned.
	 */
	public List<ErrorFromCustomAuth> parseError(String value)
			throws JSONException {

		List<ErrorFromCustomAuth> listOfErrors = new ArrayList<ErrorFromCustomAuth>();

		JSONObject json = new JSONObject(value);

		JSONArray errors = new JSONArray(json.getString(CUSTOM_ERROR_OPEN));

		if (errors != null && errors.length() > 0) {
			JSONObject insideJson;

			for (int i = 0; i < errors.length(); i++) {

				insideJson = errors.getJSONObject(i);

				ErrorFromCustomAuth error = new ErrorFromCustomAuth();

				error.setErrorCode(insideJson.getString(CUSTOM_ERROR));
				error.setErrorDestiny(insideJson.getInt(CUSTOM_ERROR_DESTINY));
				error.setErrorDescription(insideJson
						.getString(CUSTOM_ERROR_DESRIPTION));
				error.setErrorFrom(insideJson.getString(CUSTOM_ERROR_FROM));

				listOfErrors.add(error);
			}
		}

		return listOfErrors;
	}

	/**
	 * Receives the out object; auto logout is signalled only when both u_id and id_user are 0, and
	 * any missing or non-integer value gives false.
	 */
	public boolean shouldCustomAutoLogout(JSONObject jsonObject) {

		try {

			JSONObject sessionData = jsonObject.getJSONObject(CUSTOM_AUTH_OPEN_INSIDE);

			int uId = sessionData.getInt(CUSTOM_AUTH_USER_ID);
			int userId = sessionData.getInt(CUSTOM_AUTH_ID_USER_LABEL);

			Log.e("VFP", "Parsed custom auto logout and is:"
					+ String.valueOf(uId == 0 && userId == 0));

			return uId == 0 && userId == 0;
		} catch (Exception e) {
			Log.e("VFP", "Unparsed custom auto logout");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Always returns a session object; when neither flag matches or parsing fails, it keeps its
	 * default values.
	 */
	public CustomSessonCheckResult parseSessionCheck(String value) {
		CustomSessonCheckResult session = new CustomSessonCheckResult();

		JSONObject json;

		try {
			json = new JSONObject(value);

			if (json.getInt(CUSTOM_AUTH_RESULT_ERROR) == 1) {
				session.setSessionValid(false);
				session.setErrorFromCustomAuth(parseError(value));
			} else if (json.getInt(CUSTOM_AUTH_RESULT) == 1) {
				session.setSessionValid(true);

				json = json.getJSONObject(CUSTOM_AUTH_OPEN);
				session.setShouldAutoLogout(shouldCustomAutoLogout(json));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return session;
	}

	/**
	 * On success the user id comes from out.a1.u_id and the licences from out.a3; a3 is required,
	 * so its absence makes the whole result null. With a licence id of -1 or less no licence is
	 * read; when the a3 object has no entry for the configured id the result is returned without a
	 * licence. Access counts only for the exact text "Y".
	 */
	public CustomLoginResult customLoginResult(String value) {

		JSONObject json;

		try {
			json = new JSONObject(value);

			CustomLoginResult reultObject = new CustomLoginResult();

			if (json.getInt(CUSTOM_AUTH_RESULT_ERROR) == 1) {

				reultObject.setErrorFromCustomAuth(parseError(value));

				return reultObject;

			} else if (json.getInt(CUSTOM_AUTH_RESULT) == 1) {

				reultObject.setErrorFromCustomAuth(null);

				json = json.getJSONObject(CUSTOM_AUTH_OPEN);
				reultObject.setId(json.getJSONObject(CUSTOM_AUTH_OPEN_INSIDE)
						.getString(CUSTOM_AUTH_USER_ID));

				json = json.getJSONObject(CUSTOM_AUTH_OPEN_INSIDE_3);

				if (QuadeRexApp.getApkVersion().getCustomLicenceId() > -1) {

					try {
						json = json.getJSONObject(String.valueOf(QuadeRexApp.getApkVersion().getCustomLicenceId()));
					} catch (JSONException e) {
						return reultObject;
					}

					CustomLicence licence = new CustomLicence();

					licence.setTo(json.getLong(CUSTOM_AUTH_LICENCE_TO));
					licence.setFrom(json.getLong(CUSTOM_AUTH_LICENCE_FROM));

					String gotAccess = json.getString(CUSTOM_AUTH_LICENCE_ACCESS);

					if (gotAccess != null && gotAccess.equals("Y")) {
						licence.setHasAccess(true);
					}

					reultObject.setLicence(licence);
				}

				return reultObject;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns true only when error_is is not 1 and out_is is 1; any other case or a parse error
	 * gives false.
	 */
	public boolean parseLogOutResposne(String value) {

		JSONObject json;

		try {
			json = new JSONObject(value);

			if (json.getInt(CUSTOM_AUTH_RESULT_ERROR) == 1) {
				return false;
			} else if (json.getInt(CUSTOM_AUTH_RESULT) == 1) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Always returns a check object; availability is set only when get_issue is 1, and both
	 * download counters must be present or the parse stops after availability.
	 */
	public CustomIssueCheck parseCheckingIssue(String value) {
		JSONObject json;

		CustomIssueCheck check = new CustomIssueCheck();

		try {
			json = new JSONObject(value);

			if (json.getInt(CUSTOM_AUTH_RESULT_ERROR) == 1) {
				check.setErrorFromCustomAuth(parseError(value));
			} else if (json.getInt(CUSTOM_AUTH_RESULT) == 1) {
				json = json.getJSONObject(CUSTOM_AUTH_OPEN);
				json = json.getJSONObject(CUSTOM_AUTH_OPEN_INSIDE);

				int avalibe = json.getInt(CUSTOM_AUTH_ACCESS);

				if (avalibe == 1) {
					check.setAvalible(true);
				}

				check.setHowManyDownloads(json
						.getInt(CUSTOM_AUTH_ACCESS_ALREADY_DOWNLOADS));
				check.setAvalibleDownloads(json
						.getInt(CUSTOM_AUTH_ACCESS_AVALIBLE_DOWNLOADS));
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return check;
	}

	/**
	 * Returns the download id from out.a1 on success, or null on an error flag, unknown flags or a
	 * parse error.
	 */
	public String parseDownloadAction(String value) {
		JSONObject json;

		try {
			json = new JSONObject(value);
			if (json.getInt(CUSTOM_AUTH_RESULT_ERROR) == 1) {
				return null;
			} else if (json.getInt(CUSTOM_AUTH_RESULT) == 1) {
				json = json.getJSONObject(CUSTOM_AUTH_OPEN);
				json = json.getJSONObject(CUSTOM_AUTH_OPEN_INSIDE);
				return json.getString(CUSTOM_AUTH_DOWNLOAD_ID);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return null;
	}

}
