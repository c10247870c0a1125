/*
 * Turns slash-separated paths into model objects and filters lists of model objects for display.
 * It also checks registration input and converts strings to booleans and ints. validList drops
 * test objects unless the logged-in user qualifies and the object belongs to that user's
 * publisher, and it keeps the input order. The session id is kept in a static field from its first
 * generation until cleanSessionId clears it.
 */
package pl.quaderex.publisher.source;

import android.text.Html;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import pl.quaderex.publisher.authorization.Encrytpion;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.util.DeviceUtils;

public class Validator {
	
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
		        .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +"\\@" +
		                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +"(" +"\\." +"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +")+"
		        );
	
	/**
	 * Return codes of validRegisterData. Its checks run in a fixed order and the first failing
	 * rule decides the code.
	 */
	public static final int RESULT_OK = 0;
	
	public static final int RESULT_TOO_SHORT_USERNAME = 1;
	public static final int RESULT_TOO_SHORT_PASSWORD = 2;
	public static final int RESULT_UNVALID_PASSWORDS = 3;
	public static final int RESULT_WRONG_EMAIL = 4;
	
	/**
	 * The number of path parts picks the type. One part gives a Title holding only a publisher id,
	 * two give an Issue (publisher/newspaper), and three give a Booklet
	 * (publisher/newspaper/issue). Any other count returns null. String.split drops trailing empty
	 * parts, so "p/n/" counts as two and yields an Issue. Only the Issue receives typeActivity.
	 */
	public IGetObject prepareObject(String path, String typeActivity, boolean isSubIssue) {
		IGetObject object = null;
		String[] separated = path.split("/");
		int lenght = separated.length;
		switch(lenght) {
		case 1:
			object = new Title();
			((Title)object).setPublisherId(separated[0]);
			break;
		case 2:
			object = new Issue();
			((Issue)object).setPath(path);
			((Issue)object).setPublisherId(separated[0]);
			((Issue)object).setNewspaperId(separated[1]);
			if(typeActivity != null) {
				((Issue)object).setTypeActivity(typeActivity);
			}
			break;
		case 3:
			object = new Booklet();
			((Booklet)object).setPath(path);
			((Booklet)object).setPublisherId(separated[0]);
			((Booklet)object).setNewspaperId(separated[1]);
			((Booklet)object).setIssueId(separated[2]);
			break;
		default:
			break;
		
		}
		return object;
	}
	
	/**
	 * Returns the second path part, or null when the path has no slash-separated second part.
	 */
	public static String getTitleIdFromPath(String path) {
		String[] separated = path.split("/");
		String string = null;
		if(separated.length > 1) {
			string = separated[1];
		}
		
		return string;
	}
	
	/**
	 * The second part goes into the Title's issue id, not a title id. Single-part paths return
	 * null.
	 */
	public Title getTitleFromPath(String path) {
		Title title = null;
		String[] separated = path.split("/");
		int lenght = separated.length;
		if(lenght > 1) {
			title = new Title();
			title.setPublisherId(separated[0]);
			title.setIssueId(separated[1]);
		}
		return title;
	} 
	
	/**
	 * Needs at least two parts when the last part is non-empty, since the one before it becomes
	 * the issue id. Example: "p/n/i/s" gives subissue "s", issue "i" and path "p/n/i". An empty
	 * path gives a SubIssue with nothing set.
	 */
	public SubIssue setStartedValues(String path) {
		SubIssue subIssue = new SubIssue();
		String[] separated = path.split("/");
		String subNumber = "";
		if(separated.length > 0) subNumber = separated[separated.length -1];
		if(subNumber != null && subNumber.length() > 0) {
			subIssue.setPath(getPath(separated));
			subIssue.setSubIssueId(subNumber);
			subIssue.setIssueId(separated[separated.length -2]);
		}
		return subIssue;
	}
	
	/**
	 * Follows the same steps as setStartedValues, with the last part becoming the booklet id.
	 */
	public Booklet setStartedValuesForBooklet(String path) {
		Booklet mBooklet = new Booklet();
		String[] separated = path.split("/");
		String subNumber = "";
		if(separated.length > 0) subNumber = separated[separated.length -1];
		if(subNumber != null && subNumber.length() > 0) {
			mBooklet.setPath(getPath(separated));
			mBooklet.setmBookletId(subNumber);
			mBooklet.setIssueId(separated[separated.length -2]);
		}
		return mBooklet;
	}
	
	/**
	 * Paths with more than four parts are cut to their first four, so "a/b/c/d/e" becomes
	 * "a/b/c/d". Shorter paths come back unchanged.
	 */
	public String getPathToMedia(String path) {
		String mediaPath = null;
		String[] list = path.split("/");
		if(list.length > 4) {
			mediaPath = list[0] + "/" + list[1] + "/" + list[2] + "/" + list[3];
		} else {
			mediaPath = path;
		}
		return mediaPath;
	}
	
	/**
	 * Joins the parts with "/" and drops the last part only when there are more than three. For
	 * example ["a","b","c","d"] gives "a/b/c", while ["a","b","c"] stays "a/b/c". The trailing
	 * slash is then cut off.
	 */
	private String getPath(String[] separated) {
		String path = "";
		int i = 0;
		// paths longer than 3 parts drop the last part
		if(separated.length > 3) {
			i =1;
		}
		for(int j = 0; j < separated.length - i; ++j) {
			path += separated[j] + "/";
		}
		if(path.length() > 1) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
	
	public List<IGetObject> validateList(List<IGetObject> listOfObjects) {
		return null;
	}
	
	/**
	 * Returns a new list with the same elements in the same order without filtering, as do
	 * validPublishers, validIssues and validSubIssuesInfo.
	 */
	public List<IGetObject> validTitles(List<IGetObject> list) {
		List<IGetObject> IGetObjects = new ArrayList<IGetObject>();
		for(IGetObject object : list) {
			IGetObjects.add(object);
		}
		
		return IGetObjects;
	}
	
	public List<IGetObject> validPublishers(List<IGetObject> list) {
		List<IGetObject> publishers = new ArrayList<IGetObject>();
		for(IGetObject object : list) {
			publishers.add(object);
		}
		
		return publishers;
	}

	public List<IGetObject> validIssues(List<IGetObject> list) {
		List<IGetObject> issues = new ArrayList<IGetObject>();
		for(IGetObject object : list) {
			issues.add(object);
		}
		
		return issues;
	}
	
	/**
	 * Picture articles are always kept. Other articles stay only if their content is non-null and
	 * its text rendered by Html.fromHtml is not empty.
	 */
	public List<Article> getArticles(List<Article> articles) {
		List<Article> validatedArticles = new ArrayList<Article>();
		for(Article article : articles) {
			if(article.isPicture()) {
				validatedArticles.add(article);
				continue;
			}
			if(article.getContent() != null) {
				if(Html.fromHtml(article.getContent()).length() > 0) {
					validatedArticles.add(article);
				}
			}
		}
		
		return validatedArticles;
	}
	
	public List<IGetObject> validSubIssuesInfo(List<IGetObject> list) {
		List<IGetObject> issues = new ArrayList<IGetObject>();
		for(IGetObject object : list) {
			issues.add(object);
		}
		return issues;
	}
	
	/**
	 * Asks a new SourceManager for the children of parent and reports whether that list is
	 * non-null and non-empty.
	 */
	public boolean isAnythingToShow(IGetObject parent) {
		SourceManager sourceManager = new SourceManager();
		List<IGetObject> listOfObejects = sourceManager.getObjectsList(parent);
		if(listOfObejects != null) {
			if(listOfObejects.size() > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * "true" is matched after trimming and ignoring case, but "1" is compared to the untrimmed
	 * string. So " TRUE " gives true while " 1" gives false. The argument must not be null.
	 */
	public boolean getBooleanFromString(String string) {
		String cutString = string.trim().toLowerCase();
		if(cutString.equals("true") || string.equals("1")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Null or unparsable input gives -1, which cannot be told apart from a parsed "-1".
	 */
	public int getIntFromString(String string) {
		int number = -1;
		try {
			number = Integer.parseInt(string);
		}
		catch(NumberFormatException e) {
			// do nothing - it will remain -1;
		}
		return number;
	}
	
	/**
	 * A null or empty list is returned as it is. Otherwise a new list is built.
	 */
	public List<IGetObject> validList(List<IGetObject> list) {
		List<IGetObject> listToReturn = null;
		
		if(list != null && list.size() != 0) {
			List<IGetObject> listOfNonTestUserObject = new ArrayList<IGetObject>();
			
			listOfNonTestUserObject = getActiveElements(list,listOfNonTestUserObject);
			
			if(QuadeRexApp.amIlogged()) {
				if(QuadeRexApp.getUser_2() != null) {
					
					// The user qualifies if the role id parses to a positive number or the status
					// is 1. For application types 38 and 39, only the role counts.
					boolean isLogged = getIntFromString(QuadeRexApp.getUser_2().getIdRole()) > 0 || QuadeRexApp.getUser_2().getStatus() == 1;
					
					int apkType = QuadeRexApp.getApkVersion().getApplicationType();
					if ((39 == apkType) || (38 == apkType)) {
						isLogged = getIntFromString(QuadeRexApp.getUser_2().getIdRole()) > 0;
					}
					
					if(isLogged) {
						// I am logged in 
						String myPublisherId = QuadeRexApp.getUser_2().getIdPublisher();
						// Objects whose publisher id equals the user's are added, test objects
						// included, unless an object with the same id is already kept. A null user
						// publisher id matches nothing.
						for (IGetObject object : list) {
							String publisherId = ""; 
							
							if(object instanceof Publisher) {
								publisherId = object.getObjectId();
							} else if(object instanceof Title) {
								publisherId = ((Title) object).getPublisherId();
							} else if(object instanceof Issue) {
								publisherId = ((Issue) object).getPublisherId();
							}
						
							if(publisherId.equals(myPublisherId)) {
								boolean add = true;
								for (IGetObject iGetObject : listOfNonTestUserObject) {
									if(object.getObjectId().equals(iGetObject.getObjectId())) {
										add = false;
									}
								}
								
								if(add) {
									listOfNonTestUserObject.add(object);
								}
							}
						}
					}
				}
			}
			
			
			// Rebuilds the result in input order, so objects added above do not end up at the end.
			// Membership is decided by contains, which uses equals.
			listToReturn = new ArrayList<IGetObject>();
			for (IGetObject iGetObject : list) {
				if(listOfNonTestUserObject.contains(iGetObject)) {
					listToReturn.add(iGetObject);
				}
				
			}
		} else {
			listToReturn = list;
		}
		return listToReturn;
	}
	/**
	 * Appends the non-test objects to the passed list and returns that same list.
	 */
	private List<IGetObject> getActiveElements(List<IGetObject> list,
			List<IGetObject> listOfNonTestUserObject) {
		for (IGetObject object : list) {
			if(!object.isTest()) {
				listOfNonTestUserObject.add(object);
			}
		}
		return listOfNonTestUserObject;
	}

	/**
	 * Username length must be 3 to 20 and password length 4 to 128, so RESULT_TOO_SHORT_USERNAME
	 * and RESULT_TOO_SHORT_PASSWORD also cover values that are too long. Success returns 0, the
	 * same value as RESULT_OK.
	 */
	public int validRegisterData(String username, String password, String repeatPassword, String email) {
		if(username.length() < 3 || username.length() > 20) {
			return RESULT_TOO_SHORT_USERNAME;
		}
		if(password.length() < 4 || password.length() > 128) {
			return RESULT_TOO_SHORT_PASSWORD;
		}
		if(!password.equals(repeatPassword)) {
			return RESULT_UNVALID_PASSWORDS;
		}
		if(!EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {
			return RESULT_WRONG_EMAIL;
		}
		return 0;
	}
	
	public static void cleanSessionId() {
		sSessionId = null;
	}
	
	public static String sSessionId = null;
	/**
	 * On first use it hashes the device id concatenated with the current time in milliseconds
	 * through Encrytpion.md5. Later calls from any instance get the same value until
	 * cleanSessionId resets it.
	 */
	public String generateSessionId() {
		if(sSessionId == null) {
			String session = DeviceUtils.getDeviceId() + Calendar.getInstance().getTimeInMillis();
			sSessionId = new Encrytpion().md5(session);
		}
		
		return sSessionId;
	}
}
