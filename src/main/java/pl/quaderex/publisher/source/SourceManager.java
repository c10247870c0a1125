/*
 * Fetches the app's content lists, single objects, booklets, issue lists, notes, tables of
 * contents and purchases, choosing between a web source and a local storage source. Most methods
 * pick an ISourceManager in the shared field mSource and read a raw source string from it. A
 * Parser turns that string into IGetObject lists or objects, and the raw string is often written
 * back through the same manager. Dao supplies download dates, cached issues, booklets, notes and
 * purchases. Note, table-of-contents, search and purchase work runs in AsyncTasks, and results
 * reach the UI thread through the three callback interfaces declared at the end.
 */
package pl.quaderex.publisher.source;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.billing.Purchase;
import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.FilterType;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Section;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.toc.TocToLoad;
import pl.quaderex.publisher.util.StorageManger;

/**
 * Holds one mutable field, mSource, which almost every method reassigns before use, including from
 * AsyncTask background threads, so its value only reflects the most recent call and callers should
 * not rely on it between calls.
 */
public class SourceManager {

	private static final String TEST_CONTENT = "{\r\n" +
			"	\"issues\": [{\r\n" +
			"		\"issueId\": 1757,\r\n" +
			"		\"issueDate\": \"2014-05-31\",\r\n" +
			"		\"issueNo\": null,\r\n" +
			"		\"issueNoAbs\": null,\r\n" +
			"		\"issueName\": \"One Life Left 2014\",\r\n" +
			"		\"issueIsFree\": true,\r\n" +
			"		\"issuePublishingTitle\": \"Inne wydawnictwa\",\r\n" +
			"		\"issueAuthor\": \"\",\r\n" +
			"		\"issueTitleId\": 652,\r\n" +
			"		\"issueLoggedUsers\": false,\r\n" +
			"		\"issuePublisherId\": 201,\r\n" +
			"		\"issueVReadMode\": 1,\r\n" +
			"		\"issueHReadMode\": 4,\r\n" +
			"		\"issueInAppPurchaseId\": \"issue_1757\",\r\n" +
			"		\"issueAndInAppPurchaseId\": \"issue_1757\",\r\n" +
			"		\"issueWin8InAppPurchaseId\": \"issue_1757\",\r\n" +
			"		\"issueRefreshDate\": null,\r\n" +
			"		\"issueDesc\": \"Wyj\\u0105tkowe wydawnictwo, kt\\u00f3re ukaza\\u0142o si\\u0119 przy okazji Pixel Heaven 2014. W \\u015brodku m. in. historia Amigi, obszerne materia\\u0142y po\\u015bwi\\u0119cone Bitmap Brothers oraz Sensible Software, solidna dawka demosceny z list\\u0105 100 najlepszych amigowych dem. Do tego Top Ten gier na najbardziej popularne platformy 8\\/16 bit, a tak\\u017ce przegl\\u0105d niezale\\u017cnych produkcji zg\\u0142oszonych do Pixel Awards 2014.\",\r\n" +
			"		\"issueTest\": false,\r\n" +
			"		\"issueFreePages\": 0,\r\n" +
			"		\"Booklets\": [{\r\n" +
			"			\"bookletId\": 1991,\r\n" +
			"			\"bookletName\": \"Main\",\r\n" +
			"			\"bookletOrder\": 0,\r\n" +
			"			\"bookletPromo\": false,\r\n" +
			"			\"bookletInAppPurchaseId\": null,\r\n" +
			"			\"Pdfs\": [{\r\n" +
			"				\"subIssueId\": 7419,\r\n" +
			"				\"subIssueName\": \"ZINN\",\r\n" +
			"				\"subIssueCoverId\": 164688,\r\n" +
			"				\"subIssueCovers\": [{\r\n" +
			"					\"960\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1757\\/164688-1.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"1920\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1757\\/164688-2.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"2272\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1757\\/164688-3.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"1536\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1757\\/164688-4.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"3072\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1757\\/164688-5.jpg\"\r\n" +
			"				}],\r\n" +
			"				\"subIssueSort\": 0,\r\n" +
			"				\"subIssueWidth\": 2480,\r\n" +
			"				\"subIssueHeight\": 3307,\r\n" +
			"				\"subIssueModified\": \"2015-1-28 19:21:26\"\r\n" +
			"			}]\r\n" +
			"		}]\r\n" +
			"	},\r\n" +
			"	{\r\n" +
			"		\"issueId\": 1758,\r\n" +
			"		\"issueDate\": \"2013-11-20\",\r\n" +
			"		\"issueNo\": null,\r\n" +
			"		\"issueNoAbs\": null,\r\n" +
			"		\"issueName\": \"One Life Left 2013\",\r\n" +
			"		\"issueIsFree\": true,\r\n" +
			"		\"issuePublishingTitle\": \"Inne wydawnictwa\",\r\n" +
			"		\"issueAuthor\": \"\",\r\n" +
			"		\"issueTitleId\": 652,\r\n" +
			"		\"issueLoggedUsers\": false,\r\n" +
			"		\"issuePublisherId\": 201,\r\n" +
			"		\"issueVReadMode\": 1,\r\n" +
			"		\"issueHReadMode\": 4,\r\n" +
			"		\"issueInAppPurchaseId\": \"issue_1758\",\r\n" +
			"		\"issueAndInAppPurchaseId\": \"issue_1758\",\r\n" +
			"		\"issueWin8InAppPurchaseId\": \"issue_1758\",\r\n" +
			"		\"issueRefreshDate\": null,\r\n" +
			"		\"issueDesc\": \"\",\r\n" +
			"		\"issueTest\": true,\r\n" +
			"		\"issueFreePages\": 0,\r\n" +
			"		\"Booklets\": [{\r\n" +
			"			\"bookletId\": 1992,\r\n" +
			"			\"bookletName\": \"Main\",\r\n" +
			"			\"bookletOrder\": 0,\r\n" +
			"			\"bookletPromo\": false,\r\n" +
			"			\"bookletInAppPurchaseId\": null,\r\n" +
			"			\"Pdfs\": [{\r\n" +
			"				\"subIssueId\": 7420,\r\n" +
			"				\"subIssueName\": \"ZINEK 2014\",\r\n" +
			"				\"subIssueCoverId\": 164768,\r\n" +
			"				\"subIssueCovers\": [{\r\n" +
			"					\"960\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1758\\/164768-1.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"1920\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1758\\/164768-2.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"2272\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1758\\/164768-3.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"1536\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1758\\/164768-4.jpg\"\r\n" +
			"				},\r\n" +
			"				{\r\n" +
			"					\"3072\": \"http:\\/\\/cdn.example\\/content\\/201\\/_cache\\/pages\\/1758\\/164768-5.jpg\"\r\n" +
			"				}],\r\n" +
			"				\"subIssueSort\": 0,\r\n" +
			"				\"subIssueWidth\": 2551,\r\n" +
			"				\"subIssueHeight\": 3307,\r\n" +
			"				\"subIssueModified\": \"2015-2-9 16:19:35\"\r\n" +
			"			}]\r\n" +
			"		}]\r\n" +
			"	}]\r\n" +
			"}";

	/**
	 * Put in place of the "+" that URLEncoder emits for a space, so spaces in note text are sent
	 * as %20.
	 */
	private final String SPACE = "%20";
	/**
	 * Turned into a plain space before encoding, so it ends up as SPACE in the request.
	 */
	private final String SPACE_CODE = "&#160";
	/**
	 * Either a WebSourceManager or a StorageSourceManager; each public entry point assigns it
	 * before reading from it.
	 */
	private ISourceManager mSource;
	public static final String TOC_PATH = "toc/";

	/**
	 * Chooses the web source when QuadeRexApp reports a connection, otherwise the storage source;
	 * used by getObjectsList(object) and getObject.
	 */
	public void setSource() {
		if (QuadeRexApp.isConnection()) {
			mSource = new WebSourceManager();
		} else {
			mSource = new StorageSourceManager();
		}
	}

	/**
	 * Reads through whichever source setSource picks, parses the result, then writes the raw
	 * string back through that same manager, so an offline read is also passed back to the storage
	 * source's saveSource.
	 */
	public List<IGetObject> getObjectsList(IGetObject object) {
		List<IGetObject> objectsList;
		setSource();
		String source = mSource.getSource(object);

		Parser parser = new Parser();
		objectsList = parser.parseSource(source, object);
		// A source of 10 characters or fewer is not passed to saveSource, so a short reply is not
		// cached.
		if (mSource != null && source.length() > 10) {
			mSource.saveSource(source, object);
		}
		return objectsList;
	}

	/**
	 * When hardRefresh is true the list is downloaded whenever a connection is
	 * available; otherwise a list already downloaded today is read from storage.
	 */
	public List<IGetObject> getObjectsList(IGetObject object, boolean hardRefresh) {
		List<IGetObject> objectsList;
		// Records whether the list came from storage; this decides whether it is saved, whether
		// the download date is stamped, and whether an empty result triggers a retry.
		boolean fromStorage = false;
		if (hardRefresh) {
			if (QuadeRexApp.isConnection()) {
				mSource = new WebSourceManager();
			} else {
				mSource = new StorageSourceManager();
				fromStorage = true;
			}
		} else {
			// When the Dao already holds today's download date for this list, storage is used even
			// if a connection exists.
			boolean value = Dao.getInstance(QuadeRexApp.getContext()).wasListDownloadedToday(object);
			if (value) {
				fromStorage = true;
				mSource = new StorageSourceManager();
			} else {
				if (QuadeRexApp.isConnection()) {
					mSource = new WebSourceManager();
				} else {
					mSource = new StorageSourceManager();
					fromStorage = true;
				}
			}
		}

		String source = mSource.getSource(object);
		Parser parser = new Parser();
		objectsList = parser.parseSource(source, object);

		// Only a web download is written back; a string read from storage is not saved again.
		if (!fromStorage && mSource != null && source.length() > 10) {
			mSource.saveSource(source, object);
		}

		// Java groups this as null OR (empty AND fromStorage). A null list retries through
		// getObjectsList(object), which reselects by connection. An empty storage list retries the
		// same way. An empty web list is returned as it is, and no date is stamped.
		if (objectsList == null || objectsList.size() < 1 && fromStorage) {
			objectsList = getObjectsList(object);
		} else {
			if (!fromStorage) {
				if (objectsList.size() > 0) {
					// The download date is stamped only for a non-empty web list, so an empty
					// reply does not mark the list fresh for the rest of the day.
					Dao.getInstance(QuadeRexApp.getContext()).saveOrUpdateDateOfDownloadList(object);
				}
			}
		}

		return objectsList;
	}

	/**
	 * Unlike getObjectsList, the raw source is saved with no length check, whichever source
	 * supplied it.
	 */
	public IGetObject getObject(IGetObject object) {
		IGetObject gettedObject;

		setSource();
		String source = mSource.getSource(object);

		Parser parser = new Parser();
		gettedObject = parser.parseObjectSource(source, object);
		mSource.saveSource(source, object);
		return gettedObject;
	}

	/**
	 * Reads and parses only from storage, and saves nothing, so it never touches the network.
	 */
	public IGetObject getLocalObject(IGetObject object) {
		IGetObject gettedObject;
		mSource = new StorageSourceManager();
		String source = mSource.getSource(object);

		Parser parser = new Parser();
		gettedObject = parser.parseObjectSource(source, object);
		return gettedObject;
	}

	/**
	 * The object must also implement IDaoObject, or the cast throws ClassCastException. Reading
	 * data is downloaded only when the Dao has no row for it.
	 */
	public void checkReadingSource(IGetObject object) {
		Dao dao = Dao.getInstance(QuadeRexApp.getContext());
		boolean noData = !dao.isObjectExist((IDaoObject) object);
		if (noData) {
			getReadingSource(object);
		}
	}

	/**
	 * When online, downloads and parses the booklet and writes it to the Dao. When offline,
	 * returns the booklet stored in the Dao.
	 */
	public Booklet getBooklet(IGetObject object) {
		Booklet booklet;
		if (QuadeRexApp.isConnection()) {
			mSource = new WebSourceManager();
			String source = mSource.getSource(object);
			Parser parser = new Parser();
			booklet = parser.parseBooklet(source, object);
			// Application types 1 and 4 keep an already stored modification date; every other type
			// always does a full insert or update.
			int appType = QuadeRexApp.getApkVersion().getApplicationType();
			if (appType == 1 || appType == 4) {
				int id = -1;
				boolean update = false;
				try {
					// A non-numeric booklet id is logged and leaves id at -1, which forces a full
					// update.
					id = Integer.parseInt(booklet.getmBookletId());
				} catch (Exception e) {
					Log.e(SourceManager.class.getSimpleName(), e.getMessage(), e);
				}
				if (id != -1) {
					Booklet dbBooklet = Dao.getInstance(QuadeRexApp.getContext()).getBookletById(id);
					// Example: a stored booklet whose getModified() is not empty gives update
					// false, so insertOrUpdateBookletWithoutChangingDate keeps its date. A missing
					// booklet, or an empty date, gives update true.
					update = !(dbBooklet != null && !TextUtils.isEmpty(dbBooklet.getModified()));
				} else {
					update = true;
				}
				if (update) {
					Dao.getInstance(QuadeRexApp.getContext()).insertOrUpdateObject(booklet);
				} else {
					Dao.getInstance(QuadeRexApp.getContext())
							.insertOrUpdateBookletWithoutChangingDate(booklet);
				}
			} else {
				Dao.getInstance(QuadeRexApp.getContext()).insertOrUpdateObject(booklet);
			}
		} else {
			booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(object);
		}
		return booklet;
	}

	/**
	 * Same source choice as getBooklet, but parses with parseBookletForRefresh and writes nothing
	 * to the Dao.
	 */
	public Booklet getBookletForRefresh(IGetObject object) {
		Booklet booklet;
		if (QuadeRexApp.isConnection()) {
			mSource = new WebSourceManager();
			String source = mSource.getSource(object);
			Parser parser = new Parser();
			booklet = parser.parseBookletForRefresh(source, object);
		} else {
			booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(object);
		}
		return booklet;
	}

	/**
	 * Always uses the web source with no connection check; the parser both parses the returned
	 * string and saves the sub-issue data to the database.
	 */
	public void getReadingSource(IGetObject source) {
		String sourceUrl = null;
		mSource = new WebSourceManager();
		sourceUrl = mSource.getSource(source);
		Parser parser = new Parser();
		parser.parseSubIssueAndSaveToDatabase(sourceUrl, source);
	}

	/**
	 * Uses the Dao when offline or when SettingsManager says the list was downloaded today. If the
	 * Dao has no issues, it falls back to the web even while offline. Any web result is parsed and
	 * saved.
	 */
	public List<IGetObject> getIssueList(IGetObject source) {
		List<IGetObject> objectsList;
		if (!QuadeRexApp.isConnection() || SettingsManager.getInstance(QuadeRexApp.getContext()).wasDownlaodedToday()) {
			objectsList = Dao.getInstance(QuadeRexApp.getContext()).getIssue(source);
			if (objectsList.size() <= 0) {
				mSource = new WebSourceManager();
				String sourceParsed = mSource.getSource(source);
				Parser parser = new Parser();
				objectsList = parser.parseSource(sourceParsed, source);
				mSource.saveSource(sourceParsed, source);
			}
		} else {
			mSource = new WebSourceManager();
			String sourceParsed = mSource.getSource(source);
			Parser parser = new Parser();
			objectsList = parser.parseSource(sourceParsed, source);
			mSource.saveSource(sourceParsed, source);
		}
		return objectsList;
	}

	/**
	 * Like getIssueList, but ignores the daily download flag: online always downloads, offline
	 * reads the Dao and goes to the web only when that is empty.
	 */
	public List<IGetObject> getIssueListAllTime(IGetObject source) {
		List<IGetObject> objectsList;
		if (!QuadeRexApp.isConnection()) {
			objectsList = Dao.getInstance(QuadeRexApp.getContext()).getIssue(source);
			if (objectsList.size() <= 0) {
				mSource = new WebSourceManager();
				String sourceParsed = mSource.getSource(source);
				Parser parser = new Parser();
				objectsList = parser.parseSource(sourceParsed, source);
				mSource.saveSource(sourceParsed, source);
			}
		} else {
			mSource = new WebSourceManager();
			String sourceParsed = mSource.getSource(source);
			Parser parser = new Parser();
			objectsList = parser.parseSource(sourceParsed, source);
			mSource.saveSource(sourceParsed, source);
		}
		return objectsList;
	}

	/**
	 * Parses only the stored source for the object, without saving or stamping any date.
	 */
	public List<IGetObject> getLocalObjectsList(IGetObject object) {
		List<IGetObject> objectsList;
		Log.v("NO CONNECTION", "NO CONNECTION");
		mSource = new StorageSourceManager();
		String source = mSource.getSource(object);
		Parser parser = new Parser();
		objectsList = parser.parseSource(source, object);
		return objectsList;
	}

	/**
	 * When hardRefresh is true the children are downloaded; otherwise a list
	 * already downloaded today is taken from storage or the database.
	 */
	public List<IGetObject> getChildsOfObject(IGetObject object, boolean hardRefresh) {
		// Example without hardRefresh and already downloaded today: a Title reads its stored
		// source file, while any other object takes issues from the Dao and returns them if
		// non-empty. Otherwise the flow continues to a parse.
		List<IGetObject> objectsList = null;
		boolean fromStorage = false;
		if (hardRefresh) {
			mSource = new WebSourceManager();
		} else {
			boolean value = Dao.getInstance(QuadeRexApp.getContext()).wasListDownloadedToday(object);
			if (value) {
				if (object instanceof Title) {
					mSource = new StorageSourceManager();
				} else {
					objectsList = Dao.getInstance(QuadeRexApp.getContext()).getIssue(object);
				}
				fromStorage = true;
			} else {
				mSource = new WebSourceManager();
			}
		}
		if (fromStorage) {
			if (object instanceof Title) {
				mSource = new StorageSourceManager();
			} else {
				objectsList = Dao.getInstance(QuadeRexApp.getContext()).getIssue(object);
				mSource = new WebSourceManager();
			}
			// For a Title, objectsList is still null here, so the method always continues to parse
			// the stored source.
			if (objectsList != null && objectsList.size() > 0) {
				return objectsList;
			}
		}

		// With no connection the storage source is used whatever was chosen above, so hardRefresh
		// offline still returns stored data.
		if (!QuadeRexApp.isConnection()) {
			mSource = new StorageSourceManager();
		}

		// In the non-Title storage path mSource is set to the web source above, and replaced by
		// storage when there is no connection.
		if (mSource == null) {
			mSource = new WebSourceManager();
		}
		String source = mSource.getSource(object);
		Parser parser = new Parser();
		objectsList = parser.parseSource(source, object);
		mSource.saveSource(source, object);
		// The date is stamped whenever the final source is the web, even if the parsed list is
		// empty.
		if (mSource instanceof WebSourceManager) {
			Dao.getInstance(QuadeRexApp.getContext()).saveOrUpdateDateOfDownloadList(object);
		}
		return objectsList;
	}

	/**
	 * Uses getIssueByObject rather than getIssue. hardRefresh leaves objectsList null, so it
	 * downloads when online. Offline with no Dao issues, it returns null (hardRefresh) or the
	 * empty Dao list.
	 */
	public List<IGetObject> getIssueListAllTime(IGetObject object, boolean hardRefresh) {
		List<IGetObject> objectsList = null;
		if (hardRefresh) {
			mSource = new WebSourceManager();
		} else {
			boolean value = Dao.getInstance(QuadeRexApp.getContext()).wasListDownloadedToday(object);
			if (value) {
				objectsList = Dao.getInstance(QuadeRexApp.getContext()).getIssueByObject(object);
			} else {
				if (QuadeRexApp.isConnection()) {
					mSource = new WebSourceManager();
				} else {
					objectsList = Dao.getInstance(QuadeRexApp.getContext()).getIssueByObject(object);
				}
			}
		}

		// A web download happens only when the Dao gave nothing and a connection exists; it is
		// parsed and saved.
		if (objectsList == null || objectsList.size() <= 0) {
			if (QuadeRexApp.isConnection()) {
				mSource = new WebSourceManager();
				String sourceParsed = mSource.getSource(object);
				Parser parser = new Parser();

				objectsList = parser.parseSource(sourceParsed, object);

				mSource.saveSource(sourceParsed, object);
			}
		}
		return objectsList;
	}

	/**
	 * When online, fetches the short main link, caches the reply in the file "config" and returns
	 * it. When offline, returns that cached file's content.
	 */
	public String getAplicationState() {
		String result = null;
		StorageManger storage = new StorageManger();
		if (QuadeRexApp.isConnection()) {
			ApiCommunication api = new ApiCommunication();
			result = api.sendGet(QuadeRexApp.getApkVersion().getMainLinkShort());
			storage.saveStringDataToFile(result, "config");
		} else {
			result = new StorageManger().readStringFromFile("config");
		}
		return result;
	}

	/**
	 * When online, downloads a list filtered by type, parses it and saves it. If the result is
	 * null, or empty for an Issue, the Dao's filtered issues are used instead. When offline, only
	 * an Issue gets the Dao list; any other object gives null.
	 */
	public List<IGetObject> getObjects(IGetObject object, FilterType type) {
		List<IGetObject> objectsList = null;
		if (QuadeRexApp.isConnection()) {
			mSource = new WebSourceManager();
			String sourceParsed = mSource.getFilteredSource(object, type);

			Parser parser = new Parser();
			objectsList = parser.parseSource(sourceParsed, object);

			mSource.saveSource(sourceParsed, object);
			if (objectsList == null || objectsList.size() == 0 && object instanceof Issue) {
				objectsList = getLocalObjectsList(object, type);
			}
		} else {
			if (object instanceof Issue) {
				objectsList = getLocalObjectsList(object, type);
			}
		}
		return objectsList;
	}

	/**
	 * Queries the Dao directly, with no source manager and no network.
	 */
	public List<IGetObject> getLocalObjectsList(IGetObject object, FilterType filter) {
		List<IGetObject> objectsList;
		objectsList = Dao.getInstance(QuadeRexApp.getContext()).getFilteredIssue(object, filter);
		return objectsList;
	}

	/**
	 * Uses the web when logged in and either hardRefresh is set or a connection exists; note that
	 * hardRefresh alone skips the connection check. If that gives null or no notes, the other
	 * source is tried once.
	 */
	private void loadNotes(final INoteSource iNoteSource, final boolean hardRefresh) {
		new AsyncTask<Void, Void, List<Note>>() {

			@Override
			protected List<Note> doInBackground(Void... params) {
				List<Note> notes;
				boolean wasFromNet = false;
				if (hardRefresh && QuadeRexApp.amIlogged()) {
					mSource = new WebSourceManager();
					wasFromNet = true;
				} else if (QuadeRexApp.amIlogged() && QuadeRexApp.isConnection()) {
					mSource = new WebSourceManager();
					wasFromNet = true;
				} else {
					mSource = new StorageSourceManager();
				}
				notes = mSource.getNotes();
				if (notes == null || notes.size() == 0) {
					if (wasFromNet) {
						mSource = new StorageSourceManager();
					} else {
						mSource = new WebSourceManager();
					}
					notes = mSource.getNotes();
				}
				return notes;
			}

			// Runs on the UI thread. The last bookmark refresh time is recorded even when no notes
			// were loaded or the callback is null.
			@Override
			protected void onPostExecute(List<Note> result) {
				if (iNoteSource != null) {
					iNoteSource.onNotesLoaded(result);
				}
				SettingsManager.getInstance(QuadeRexApp.getContext()).setLastBookmarkRefresh();
			}

		}.execute();
	}

	/**
	 * Sends every unsent note from the Dao when online and logged in, then reloads notes. The
	 * result only says whether a send was attempted, not whether it succeeded, and it becomes
	 * loadNotes' hardRefresh flag.
	 */
	public void syncNotes(final INoteSource iNoteSource) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean wasSomethingSend = false;
				if (QuadeRexApp.isConnection() && QuadeRexApp.amIlogged()) {
					List<Note> notesToSend = Dao.getInstance(QuadeRexApp.getContext()).getUnSendNotes();
					for (Note note : notesToSend) {
						// Login is checked again for each note, so a logout during the loop stops
						// later notes from being sent.
						if (QuadeRexApp.amIlogged()) {
							sendNote(note);
							wasSomethingSend = true;
						}
					}
				}
				return wasSomethingSend;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				loadNotes(iNoteSource, result);
			}

		}.execute();
	}

	/**
	 * An IllegalArgumentException while building or sending the request is logged and leaves
	 * response null, so nothing is updated. A positive id parsed from the confirmation is stored
	 * on the note and updated in the Dao.
	 */
	private void sendNote(Note note) {
		ApiCommunication api = new ApiCommunication();
		String response = null;
		try {
			response = api.sendGet(getNoteBuilder(note).toString());
		} catch (IllegalArgumentException e) {
			Log.e(SourceManager.class.getSimpleName(), e.getMessage(), e);
		}
		if (response != null) {
			Parser parse = new Parser();
			int id = parse.getIdFromConfirm(response);
			Log.v("", "ADDED NOTE " + response);
			if (id > 0) {
				note.setIdNote(id);
				Dao.getInstance(QuadeRexApp.getContext()).updateNotes(note);
			}
		}
	}

	/**
	 * Fills a missing page id from the article's page, which also changes the caller's note. Then
	 * it builds the createnote GET URL with user, optional article, page, name and content
	 * parameters, the last two encoded by getStringWithoutSpace.
	 */
	private StringBuilder getNoteBuilder(Note note) {
		if (note.getIdPage() < 1) {
			int pageId = Dao.getInstance(QuadeRexApp.getContext()).getPageIdByElementId(note.getIdArticle());
			if (pageId > 0) {
				note.setIdPage(pageId);
			}
		}

		StringBuilder builder = new StringBuilder();
		builder.append(QuadeRexApp.getApkVersion().getMainLinkShort());
		builder.append("createnote?user_id=");
		builder.append(QuadeRexApp.getUser_2().getId());
		if (note != null && note.getIdArticle() > 0) {
			builder.append("&article_id=");
			builder.append(note.getIdArticle());
		}
		builder.append("&page_id=");
		builder.append(note.getIdPage());
		builder.append("&name=");
		builder.append(getStringWithoutSpace(note.getName()));
		builder.append("&content=");
		builder.append(getStringWithoutSpace(note.getContent()));
		return builder;
	}

	/**
	 * Fills a missing page id the same way getNoteBuilder does, then either sends the note or
	 * stores it, as explained below; nothing is reported back to the caller.
	 */
	public void addNote(final Note note) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				final Note noteToSave = note;
				noteToSave.setName(note.getName());
				noteToSave.setContent(note.getContent());
				if (note.getIdPage() < 1) {
					int pageId = Dao.getInstance(QuadeRexApp.getContext()).getPageIdByElementId(note.getIdArticle());
					if (pageId > 0) {
						noteToSave.setIdPage(pageId);
					}
				}
				// Logged in and online, the note goes to the server, followed by a notes fetch; if
				// the send fails or gives no positive id it is stored locally with the user id.
				// Logged in and offline, it is stored locally with the user id. Not logged
				// in, it is stored locally without one.
				if (QuadeRexApp.amIlogged()) {
					if (QuadeRexApp.isConnection()) {
						ApiCommunication api = new ApiCommunication();
						String response = null;
						boolean sent = false;
						try {
							response = api.sendGet(getNoteBuilder(note).toString());
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
						if (response != null) {
							Parser parse = new Parser();
							int id = parse.getIdFromConfirm(response);
							Log.v("", "ADDED NOTE " + response);
							if (id > 0) {
								noteToSave.setIdNote(id);
								sent = true;
							}
							mSource = new WebSourceManager();
							mSource.getNotes();
						}
						if (!sent) {
							noteToSave.setIdUser(QuadeRexApp.getUser_2().getId());
							Dao.getInstance(QuadeRexApp.getContext()).insertObject(noteToSave);
						}
					} else {
						noteToSave.setIdUser(QuadeRexApp.getUser_2().getId());
						Dao.getInstance(QuadeRexApp.getContext()).insertObject(noteToSave);
					}
				} else {
					Dao.getInstance(QuadeRexApp.getContext()).insertObject(noteToSave);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Spaces, newlines and the "&#160" sequence become SPACE, other reserved or non-ASCII characters
	 * are percent-encoded as UTF-8, and null is returned as null.
	 * Example: "a b\nc&#160d" becomes "a%20b%20c%20d".
	 */
	private String getStringWithoutSpace(String string) {
		String result = string;
		if (result != null) {
			result = result.replace(SPACE_CODE, " ");
			while (result.contains("\n")) {
				result = result.replaceAll("\n", " ");
			}
			try {
				// URLEncoder encodes a space as "+" and a literal "+" as %2B, so this replace only
				// turns encoded spaces into SPACE. Example: "a+b c" becomes "a%2Bb" followed by
				// SPACE and "c".
				result = URLEncoder.encode(result, "UTF-8").replace("+", SPACE);
			} catch (UnsupportedEncodingException e) {
				Log.e(SourceManager.class.getSimpleName(), e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Deletes a note as described below, then always reloads notes without a hard refresh and
	 * passes them to iNoteSource.
	 */
	public void removeNote(final Note note, final INoteSource iNoteSource) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// A note with a positive server id of a logged-in user is removed locally only
				// once the server has deleted it (asked only online), as the next web notes load
				// would bring it back; any other note is removed locally at once.
				boolean onServer = note.getIdNote() > 0 && QuadeRexApp.amIlogged();
				String response = null;
				if (QuadeRexApp.isConnection() && onServer) {
					String link = new StringBuilder(String.valueOf(QuadeRexApp.getApkVersion().getMainLinkShort()))
							.append("deletenote/?user_id=")
							.append(QuadeRexApp.getUser_2().getId()).append("&id=").append(note.getIdNote())
							.toString();
					ApiCommunication api = new ApiCommunication();
					response = api.sendGet(link);
					Log.v("", "DELETED NOTE " + response);
				}
				// For a server note while offline, or when the server gives no reply, nothing is
				// deleted locally. deleteNote receives both the server id and the local row id as
				// strings.
				if (!onServer || response != null) {
					Dao.getInstance(QuadeRexApp.getContext()).deleteNote(String.valueOf(note.getIdNote()),
							String.valueOf(note.getRowId()));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				loadNotes(iNoteSource, false);
			}

		}.execute();
	}

	/**
	 * Tries the stored table of contents first and downloads it only when storage gives null or an
	 * empty list. It then narrows the result to one booklet when an id is set and hands it to the
	 * callback on the UI thread.
	 */
	public void loadToc(final TocToLoad tocToload, final ITocSource tocHanlder) {
		new AsyncTask<Void, Void, List<Section>>() {

			@Override
			protected List<Section> doInBackground(Void... params) {
				mSource = new StorageSourceManager();
				List<Section> list = mSource.loadTocForIssue(tocToload.getIdIssue());
				if (list == null || list.size() == 0) {
					mSource = new WebSourceManager();
					list = mSource.loadTocForIssue(tocToload.getIdIssue());
				}

				if (tocToload.getIdBooklet() != null) {
					list = getFilteredListByBookletId(tocToload.getIdBooklet(), list);
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<Section> result) {
				if (tocHanlder != null) {
					tocHanlder.onTocSourceLoaded(result, tocToload.getIdIssue());
				}
			}

		}.execute();
	}

	/**
	 * Keeps sections whose id, as a string, equals idBooklet exactly; for example id 12 matches
	 * "12" but not "012". A null list gives an empty list, so the result is never null.
	 */
	protected List<Section> getFilteredListByBookletId(String idBooklet, List<Section> list) {
		List<Section> filteredList = new ArrayList<Section>();
		if (list != null) {
			for (Section sec : list) {
				if (String.valueOf(sec.getId()).equals(idBooklet)) {
					filteredList.add(sec);
				}
			}
			return filteredList;
		}
		return filteredList;
	}

	/**
	 * Runs synchronously on the caller's thread, including the network request. It posts the
	 * unsynced purchases as JSON in the "purchases" form field to the registerpurchases URL.
	 */
	public void syncPurchases() {
		if (QuadeRexApp.amIlogged()) {
			int userId = QuadeRexApp.getUser_2().getId();
			List<Purchase> listUnSyncPurchases = Dao.getInstance(QuadeRexApp.getContext()).loadUnSyncPurchases();
			if (listUnSyncPurchases != null && listUnSyncPurchases.size() >= 1) {
				String request = new Parser().createJsonFromPurchases(listUnSyncPurchases, userId);
				if (request != null && request.length() >= 1) {
					ApiCommunication api = new ApiCommunication();
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("purchases", request));
					Log.e("syncPurchase", "request:" + request);
					String url = new StringBuilder(String.valueOf(QuadeRexApp.getApkVersion().getMainLinkShort()))
							.append("registerpurchases").toString();
					String response = api.sendMultiValues(nameValuePairs, url);
					Boolean value = new Parser().parseMultiStatsSendResponse(response);
					Log.e("syncPurchase", "response:" + value);
					// Only when the parser reports success is each purchase given the user id and
					// updated in the Dao; a failure leaves them for a later call.
					if (value) {
						Dao dao = Dao.getInstance(QuadeRexApp.getContext());
						for (Purchase pur : listUnSyncPurchases) {
							pur.setUserId(String.valueOf(userId));
							dao.updateObject(pur);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs syncPurchases in the background, so its network call stays off the UI thread.
	 */
	public void syncNextPurchase() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				syncPurchases();
				return null;
			}

		}.execute();
	}

	/**
	 * Searches articles in the Dao on a background thread and passes the matches, with the query
	 * text, to the callback on the UI thread.
	 */
	public void search(final String searchingText, final ISearchSource isearchSource) {
		new AsyncTask<Void, Void, List<Note>>() {

			@Override
			protected List<Note> doInBackground(Void... params) {
				List<Note> result = Dao.getInstance(QuadeRexApp.getContext())
						.loadArticlesWithString(searchingText);
				return result;
			}

			@Override
			protected void onPostExecute(List<Note> result) {
				if (isearchSource != null) {
					isearchSource.onSearchSourceLoaded(result, searchingText);
				}
			}
		}.execute();
	}

	/**
	 * Called on the UI thread with the notes from loadNotes, which may be null.
	 */
	public interface INoteSource {
		public void onNotesLoaded(List<Note> notes);
	}

	/**
	 * Receives the table of contents, possibly filtered or null, together with the issue id it was
	 * loaded for.
	 */
	public interface ITocSource {
		public void onTocSourceLoaded(List<Section> listTOC, String issueId);
	}

	/**
	 * Receives the search result from the Dao and the text that was searched for.
	 */
	public interface ISearchSource {
		public void onSearchSourceLoaded(List<Note> articles, String searchingText);
	}
}
