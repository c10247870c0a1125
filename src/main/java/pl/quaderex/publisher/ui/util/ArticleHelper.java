/*
 * Turns the articles of the current booklet into HTML for a web view, and handles navigation
 * between articles and their grouping. The host supplies the booklet, the favourite-mode flag, a
 * download listener and a refresh callback through IArticleHelper. getContent either wraps a
 * picture article in a one-image page or rewrites the image markup of a text article to local file
 * paths, recording each image in mImagesList and requesting downloads for files not on disk.
 * mCurrentArticleId is the shared cursor that getArticle and changeArticle read. The
 * prepareCategoryList variants group articles by sub name.
 */
package pl.quaderex.publisher.ui.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.ArticleImageHelper;
import pl.quaderex.publisher.objects.readercomponets.Category;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.util.StorageManger;

/**
 * Manage helping the Article
 *
 */
public class ArticleHelper {

	/** Helper for communication with interface */
	public interface IArticleHelper {
		public Booklet getBooklet();
		public boolean isFavouriteMode();
		public void refreshStateOfWebView();
		public DownloadManager.DownloadListener getDonwloadListener();
	}
	
	/**
	 * Search phrase that getContent marks in red in text articles; it is ignored when null or
	 * shorter than two characters.
	 */
	private String mPhrase;

	private final IArticleHelper mIArticleHelper;

	private String mCurrentArticleId;

	/**
	 * Images found by the last getContent call; it is cleared at the start of each call, so it
	 * only describes the article rendered most recently.
	 */
	private List<ArticleImageHelper> mImagesList;

	public void setPhrase(String phrase) {
		this.mPhrase = phrase;
	}

	public ArticleHelper(IArticleHelper iArticleHelper) {
		this.mIArticleHelper = iArticleHelper;
		this.mImagesList = new ArrayList<ArticleImageHelper>();
	}

	public void destroy() {
		if (mImagesList != null) {
			mImagesList.clear();
			mImagesList = null;
		}
	}

	public List<ArticleImageHelper> getImagesList() {
		return mImagesList;
	}

	/**
	 * True when the stored browsing type equals the option_type_html string resource; any other
	 * stored value, including the image option, gives false.
	 */
	public static boolean isTextVersion() {
		Context context = QuadeRexApp.getContext();
		return SettingsManager.getInstance(context).getTypeBrowsing()
				.equals(context.getString(R.string.option_type_html)) ? true
				: false;
	}

	public static void setVersionType(boolean textVersion) {
		Context context = QuadeRexApp.getContext();
		if (textVersion) {
			SettingsManager.getInstance(context).setTypeBrowsing(
					context.getString(R.string.option_type_html));
		} else {
			SettingsManager.getInstance(context).setTypeBrowsing(
					context.getString(R.string.option_type_img));
		}
	}

	public String getCurrentArticleId() {
		return mCurrentArticleId;
	}

	public void setCurrentArticleId(String currentArticleId) {
		this.mCurrentArticleId = currentArticleId;
	}

	/**
	 * Returns an empty string for a null article. Text articles get the phrase highlight first and
	 * then image rewriting, so a phrase that occurs inside the image marker changes the text the
	 * split later looks for. Picture articles use the article id as the image file name under the
	 * booklet's image directory.
	 */
	public String getContent(Article article) {
		if (article == null) {
			return "";
		}
		String text = article.getContent();
		if (!article.isPicture()) {
			// The replacement is literal and case-sensitive, and every occurrence is wrapped.
			if (mPhrase != null && mPhrase.length() > 1) {
				text = text.replace(mPhrase, "<font color=red>" + mPhrase
						+ "</font>");
			}
			text = insertImagesPaths(text, article.getArticleId(), article.getSubIssueId());
			checkIfImagesAreMissing();
			return text;
		} else {
			// Picture articles carry no inline images, so the list is emptied to keep the previous
			// article's entries out of it.
			mImagesList.clear();
			Booklet booklet = mIArticleHelper.getBooklet();
			String imgPath = StorageManger.getBasePath() + booklet.getCleanPath() + booklet.getDirImages()
					+ "/" + article.getArticleId();
			// The download is requested only when the file is absent and a connection exists. The
			// destination is "/veltetor/" plus the same relative path used for imgPath.
			if(!isImageExist(imgPath) && QuadeRexApp.isConnection()) {
				DownloadManager.getInstance().download(Constant.MAIN+"image/" + article.getArticleId(), -1, -1L, "/veltetor/" + booklet.getCleanPath() + booklet.getDirImages()
								+ "/" + article.getArticleId(), mIArticleHelper.getDonwloadListener());
			}
			return returnHtmlWithLocalPathImage(imgPath);
		}
	}

	/**
	 * Reverses the tag built for ArticleImageHelper paths, removing the file-scheme prefix and the
	 * closing quote and bracket to leave a filesystem path.
	 */
	private String getImagePathFromItem(String item) {
		return item.replace("<img src=\"file://", "")
				.replace("\">", "");
	}

	/**
	 * Runs after insertImagesPaths has filled the list and requests a download for every recorded
	 * image whose file is missing, without checking the connection; the target path replaces the
	 * storage base path with "/veltetor/".
	 */
	private void checkIfImagesAreMissing() {
		if(mImagesList == null || mImagesList.size() < 0) {
			return;
		}
		for(ArticleImageHelper item : mImagesList) {
			String path = getImagePathFromItem(item.getPath());
			File imgFile = new 	File(path);
			if(imgFile.exists() == false) {
				DownloadManager.getInstance().download(Constant.MAIN_SHORT + item.getLink(), -1, -1L, path.replace(StorageManger.getBasePath(),"/veltetor/"), mIArticleHelper.getDonwloadListener());
			}
		}
		
		
	}

	/**
	 * Wraps one full-width image in a minimal HTML page.
	 */
	private String returnHtmlWithLocalPathImage(String imgPath) {
		String start = "<html><head></head><body>";
		String end = "</body></html>";
		String img = "<p><img src=\"file://" + imgPath
				+ "\"  width=\"100%\" /></p>";
		return start + img + end;
	}

	/**
	 * Splits the text at each image paragraph marker and rebuilds it. Each image becomes a link
	 * whose target is the local file tag and whose picture points at the local file, or at the
	 * remote link when online and the file is missing. In favourite mode the supplement id is
	 * added to the booklet path. If a marker has no closing "\"></p>", the caught exception ends
	 * the loop and the text built so far is returned without the later images.
	 */
	private String insertImagesPaths(String text, String artileId, String supplementId) {
		Booklet booklet = mIArticleHelper.getBooklet();
		String subCleanPath = booklet.getCleanPath();
		if(mIArticleHelper.isFavouriteMode()) {
			subCleanPath += "/"+ supplementId;
		}
		String imgPath = StorageManger.getBasePath() + subCleanPath + booklet.getDirImages()
				+ "/" + artileId;
		mImagesList.clear();
		String ret = "";
		String endImg = "\"></p>";
		String split = "<p class=\"obrazek\"><img src=\"";
		String[] temp = text.split(split);
		int length = temp.length;
		try {
		if (length > 0) {
			ret = temp[0];
			for (int i = 1; i < temp.length; i++) {
				ArticleImageHelper helper = new ArticleImageHelper();
				int closes = temp[i].indexOf(endImg);
				String subtext = temp[i].substring(0, closes);
				int lastSlash = subtext.lastIndexOf("/");
				String supplement = temp[i].substring(closes
						+ endImg.length());
				// For subtext "/img/x/pic.jpg" the last slash is at index 6, so one is
				// "x/pic.jpg", starting one character before that slash; the name drops its last
				// character, and the path becomes imgPath followed by "x/pic.jpg".
				String one = subtext.substring(lastSlash - 1);
				helper.setLink(subtext);
				helper.setName(one.substring(0, one.length() - 1));
				helper.setPath("<img src=\"file://" + imgPath + one
						+ "\">");
				String pathForSource = "<img src=\"file://" + imgPath + one;
				// The connection check comes first, so when offline the existence check and its
				// download request are skipped and the local path is kept.
				if(QuadeRexApp.isConnection() && !isImageForSourceExist(helper.getPath(), subtext)) {
					pathForSource = "<img src=\""+Constant.MAIN_SHORT + subtext;
					
				}
				// The id attribute is the link with every non-letter removed, so "/img/x/pic.jpg"
				// becomes "imgxpicjpg".
				ret += "<a href='<img src=\"file:"
						+ "//" + imgPath + one + "\">' " + pathForSource + "\" width=\"100%\"  id='"
						+ convertIds(helper.getLink()) + "'"
						+ " /></a>" + supplement;
				// The caption is taken from the text that follows this image, up to the next image
				// marker.
				helper.setInfo(getInfo(supplement));
				mImagesList.add(helper);
			}
				return ret;
		}
		} catch(StringIndexOutOfBoundsException e) {
			
		}
		return ret;
	}

	/**
	 * Requests a download when the file is absent and reports false, so the caller points the
	 * picture at the remote copy meanwhile.
	 */
	private boolean isImageForSourceExist(String pathForSource, String link) {
		String path = getImagePathFromItem(pathForSource);
		File imgFile = new 	File(path);
		if(imgFile.exists() == false) {
			DownloadManager.getInstance().download(Constant.MAIN_SHORT + link, -1, -1L, path.replace(StorageManger.getBasePath(),"/veltetor/"), mIArticleHelper.getDonwloadListener());
			return false;
		}
		return true;
	}

	/**
	 * Returns the text from the caption paragraph's opening tag, tag included, up to the first
	 * "</p>" in the supplement. found1 must be positive, so a caption starting at index 0 is not
	 * picked up. An empty string comes back when there is no caption, or when "</p>" is missing or
	 * comes before the caption and substring throws.
	 */
	private String getInfo(String supplement) {
		String lookingFor1 = "<p class=\"obrazek-tyt\">";
		String lookingFor2 = "</p>";
		String info = "";
		int found1 = supplement.indexOf(lookingFor1);
		if(found1 > 0) {
			try {
				int found2 = supplement.indexOf(lookingFor2);
				info = supplement.substring(found1, found2);
			} catch(StringIndexOutOfBoundsException e) {
				
			}
		}
		return info ;
	}

	/**
	 * Linear search by id over the in-memory articles of all sub issues; returns null when no
	 * article matches.
	 */
	public Article getArticle() {
		List<Article> articleList = getArticleListForBookmark(mIArticleHelper.getBooklet());
		for (Article article : articleList) {
			if (article.getArticleId().equals(this.mCurrentArticleId)) {
				return article;
			}
		}
		return null;
	}

	private boolean isImageExist(String imgPath) {
		File img = new File(imgPath);
		return img.exists();
	}

	/**
	 * The refresh callback fires only when the id actually changes, so moving forward from the
	 * last article does nothing.
	 */
	public void changeArticle(boolean forward) {
		String newId = getNewArticleId(forward);
		if (!newId.equals(this.mCurrentArticleId)) {
			this.mCurrentArticleId = newId;
			mIArticleHelper.refreshStateOfWebView();
		}
	}

	/**
	 * Takes the last position whose id matches the current one. Example: with ids [a, b, c] and
	 * current b, forward gives c and backward gives a. At either end, or when the current id is
	 * absent, the current id is returned unchanged.
	 */
	private String getNewArticleId(boolean forward) {
		int currentArticlePlace = -1;
		List<Article> articleList = getArticleListForBookmark(mIArticleHelper
				.getBooklet());
		if (articleList != null) {
			int size = articleList.size();
			for (int i = 0; i < size; i++) {
				if (articleList.get(i).getArticleId()
						.equals(this.mCurrentArticleId)) {
					currentArticlePlace = i;
				}
			}
			if (currentArticlePlace == -1) {
				return this.mCurrentArticleId;
			}
			if (forward) {
				if (size - 1 > currentArticlePlace) {
					return articleList.get(currentArticlePlace + 1)
							.getArticleId();
				}
			} else {
				if (currentArticlePlace > 0) {
					return articleList.get(currentArticlePlace - 1)
							.getArticleId();
				}
			}
			return this.mCurrentArticleId;
		}
		else 
			return "0";
	}

	/**
	 * Groups by sub name in order of first appearance, and categoryExist appends matching articles
	 * as a side effect. Example: sub names [X, Y, X] give X holding the first and third articles,
	 * then Y holding the second.
	 */
	public List<Category> prepareCategoryList() {
		List<Category> catList = new ArrayList<Category>();
		List<Article> artileList = getArticleListForBookmark(mIArticleHelper
				.getBooklet());
		if (artileList != null) {
			for (Article article : artileList) {
				if (catList.size() > 0) {
					if (!categoryExist(catList, article)) {
						catList.add(getNewCategory(article));
					}
				} else {
					catList.add(getNewCategory(article));
				}

			}
			return catList;
		} else
			return catList;

	}
	
	public List<Category> prepareCategoryList(List<Article> list) {
		List<Category> catList = new ArrayList<Category>();
		List<Article> artileList = list;
		if (artileList != null) {
			for (Article article : artileList) {
				if (catList.size() > 0) {
					if (!categoryExist(catList, article)) {
						catList.add(getNewCategory(article));
					}
				} else {
					catList.add(getNewCategory(article));
				}

			}
			return catList;
		} else
			return catList;

	}
	
	public List<Category> prepareCategoryList(SubIssue subIssue) {
		List<Article> list = getArticleListForSubIssue(subIssue);
		List<Category> catList = new ArrayList<Category>();
		List<Article> artileList = list;
		if (artileList != null) {
			for (Article article : artileList) {
				if (catList.size() > 0) {
					if (!categoryExist(catList, article)) {
						catList.add(getNewCategory(article));
					}
				} else {
					catList.add(getNewCategory(article));
				}

			}
			return catList;
		} else
			return catList;

	}
	
	/**
	 * Concatenates the per-sub-issue groupings without merging them, so a sub name present in two
	 * sub issues yields two categories.
	 */
	public List<Category> prepareCategoryList(Booklet booklet) {
		List<Category> ret = new ArrayList<Category>();
		List<SubIssue> list = booklet.getmSubIssuesList();
		for(SubIssue subIssue : list) {
			List<Category> sublistCategories = prepareCategoryList(subIssue);
			for(Category cat : sublistCategories) {
				ret.add(cat);
			}
		}
		return ret;
	}

	/**
	 * Adds the article to the first category whose name equals its sub name before returning true;
	 * callers rely on this instead of adding the article themselves.
	 */
	private boolean categoryExist(List<Category> catList, Article article) {
		for (Category category : catList) {
			if (category.getCategory().equals(article.getSubName())) {
				category.getArticles().add(article);
				return true;
			}
		}

		return false;
	}

	
	/**
	 * Get new Category based on data in articles
	 * 
	 */
	protected Category getNewCategory(Article article) {
		Category category = new Category();
		category.setCategory(article.getSubName());
		List<Article> articleList = new ArrayList<Article>();
		category.setArticles(articleList);
		category.getArticles().add(article);
		return category;

	}

	/**
	 * Collects every article in the booklet whose sub name equals the given string, keeping
	 * booklet order.
	 */
	public Category getSingleCategoryListOfArticle(String string) {
		Category category = new Category();
		List<Article> articleList = new ArrayList<Article>();
		category.setArticles(articleList);
		category.setCategory(string);
		for(Article article : getArticleListForBookmark(mIArticleHelper.getBooklet())) {
			if(article.getSubName().equals(string)) {
				category.getArticles().add(article);
			}
		}
		return category;
	}

	public String generateLinkFor(String articleId, String shortcut) {
		return "";
	}

	private String convertIds(String idEnd) {
		idEnd = idEnd.replaceAll("[^a-zA-Z]+", "");					
		return idEnd.replaceAll("[^a-zA-Z]+", "");
	}
	
	/**
	 * Builds new Article objects from the database elements of type "text" for one sub issue,
	 * copying only id, content, sub issue id and name.
	 */
	public List<Article> getArticleListForSubIssue(SubIssue subIssue) {
		List<Element> elements = Dao.getInstance(
				QuadeRexApp.getContext()).getElementList(
						subIssue, "text");
		List<Article> articles = new ArrayList<Article>();

		for (Element item : elements) {
			Article article = new Article();
			article.setArticleId(item.getId());
			article.setContent(item.getContent());
			article.setSubIssueId(item.getIdIssue());
			article.setName(item.getName());
			articles.add(article);
		}
		return articles;
		
	}
	
	/**
	 * Applies the same mapping as getArticleListForSubIssue to every sub issue of the
	 * GeneralBooklet booklet, in sub issue order.
	 */
	public List<Article> getArticleListForBooklet() {
		List<Element> elements = new ArrayList<Element>();
		List<SubIssue> subList = GeneralBooklet.getBooket().getmSubIssuesList();
		for(SubIssue subIssue : subList) {
			List<Element> daoelements = Dao.getInstance(
				QuadeRexApp.getContext()).getElementList(
						subIssue, "text");
			for(Element element : daoelements) {
				elements.add(element);
			}
		}
		List<Article> articles = new ArrayList<Article>();

		for (Element item : elements) {
			Article article = new Article();
			article.setArticleId(item.getId());
			article.setContent(item.getContent());
			article.setSubIssueId(item.getIdIssue());
			article.setName(item.getName());
			articles.add(article);
		}
		return articles;
	}

	/**
	 * Unlike the two methods above, reads the articles each sub issue already holds instead of
	 * querying the database.
	 */
	public List<Article> getArticleListForBookmark(Booklet bubooklet) {
		List<Article> articleList = new ArrayList<Article>();
		List<SubIssue> subList = bubooklet.getmSubIssuesList();
		for (SubIssue subIssue : subList) {
			List<Article> list = subIssue.getArticlesList();
			for(Article article : list) {
				articleList.add(article);
			}
		}
		return articleList;
	}
}
