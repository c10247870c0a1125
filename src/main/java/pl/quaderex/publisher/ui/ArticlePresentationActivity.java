/*
 * Shows a swipeable set of articles: those of the current booklet, the favourites list, or a
 * single article with a search phrase highlighted, chosen from Intent extras in setValues.
 * onCreate relies on the base class having set the drawer layout and menus. It then inflates its
 * own layout into the content frame, builds the ViewPager adapter and hands booklet and notes data
 * to the side menus. Page changes record the matching reader page in the static
 * ReaderActivity.sCurrentPage, and the buttons step pages or resize text through the adapter.
 * Notes, sharing and jumps from the side menus all act on the article at the pager's current
 * position.
 */
package pl.quaderex.publisher.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.NotesFilter;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.toc.TocToLoad;
import pl.quaderex.publisher.ui.style.ReaderActivity;
import pl.quaderex.publisher.ui.util.ArticleHelper;
import pl.quaderex.publisher.widget.readerpages.ArticleTextPagerAdapter;

public class ArticlePresentationActivity extends BaseActivityWithMenu implements View.OnClickListener {

	private ViewPager mViewPager;
	private ArticleTextPagerAdapter mArticlePageAdapter;
	private ArticleHelper mArticleHelper;
	private String mPhrase = null;
	boolean isFavouriteMode = false;
	boolean isFromImageParent = false;

	/**
	 * Supplies the global booklet and this activity's download listener to the helper, and reports
	 * favourite mode as true whatever the isFavouriteMode field holds.
	 */
	private final ArticleHelper.IArticleHelper mIArticleHelper = new ArticleHelper.IArticleHelper() {
		
		@Override
		public void refreshStateOfWebView() {
		}

		@Override
		public Booklet getBooklet() {
			return GeneralBooklet.getBooket();
		}

		@Override
		public DownloadManager.DownloadListener getDonwloadListener() {
			return mDownloadListener;
		}

		@Override
		public boolean isFavouriteMode() {
			return true;
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets the shared layout and calls setMenus, so content_frame and both
		// drawers exist before the steps below; setValues needs the inflated pager, and
		// setTocValues needs the menus.
		super.onCreate(savedInstanceState);
		addViewToContainer(R.layout.activity_article_presentation);
		setValues();
		setListeners();
		setTocValues();

		if (mTopBarView != null) {
			mTopBarView.hideLoginButton();
		}

	}

	/**
	 * Gives the right menu a table-of-contents target built from the global booklet's issue and
	 * booklet ids, and gives the left menu a notes filter for layer type 5, the same type setMenus
	 * assigns to that menu.
	 */
	private void setTocValues() {
		TocToLoad tocToLoad = new TocToLoad();
		
		tocToLoad.setIdIssue(GeneralBooklet.getBooket().getIssueId());
		tocToLoad.setIdBooklet(GeneralBooklet.getBooket().getmBookletId());
		if (tocToLoad != null && mRightMenu != null) {
			mRightMenu.setTocObject(tocToLoad, this);
		}

		if (mLeftMenu != null) {
			mLeftMenu.setTocObject(this);
			NotesFilter filter = new NotesFilter();
			filter.setLayerType(5);
			// A booklet id that is not an integer leaves the left menu without a notes filter.
			try {
				filter.setBookletId(Integer.parseInt(GeneralBooklet.getBooket().getmBookletId()));
				mLeftMenu.setNotesFilter(filter);
			} catch (NumberFormatException e ) {
			}
		}
	}

	@Override
	protected void setMenus() {// w  nadklasie jest wołana ta metoda
		super.setMenus(); // ustawić mLeftMenu or mRightMenu
		if (mLeftMenu != null) {
			mLeftMenu.setLayerType(5);
		}
		if (mRightMenu != null) {
			mRightMenu.setLayerType(4);
		}
	}

	@Override
	protected void onTopBarLogoClicked() {
		this.onBackPressed();
	}

	private void setListeners() {
		Button previos = (Button) findViewById(R.id.btn_article_previous);
		Button next = (Button) findViewById(R.id.btn_article_next);
		Button sizeUp = (Button) findViewById(R.id.btn_article_size_up);
		Button sizeDown = (Button) findViewById(R.id.btn_article_size_down);

		if (previos != null) {
			previos.setOnClickListener(this);
		}
		if (next != null) {
			next.setOnClickListener(this);
		}
		if (sizeUp != null) {
			sizeUp.setOnClickListener(this);
		}
		if (sizeDown != null) {
			sizeDown.setOnClickListener(this);
		}

	}

	/**
	 * The extra keyed "-1" must be a numeric article id when present and defaults to 0. A phrase
	 * takes priority over favourite mode, and with neither the helper's booklet article list is
	 * used.
	 */
	private void setValues() {

		int current = 0;
		if(getIntent().getStringExtra("-1") != null){
			
			current = Integer.parseInt(getIntent().getStringExtra("-1"));
		}
		if (getIntent().getStringExtra("phrase") != null) {
			mPhrase = getIntent().getStringExtra("phrase");
		}
		if (getIntent().getStringExtra("TYPE_READING_ARTICLE") != null && getIntent().getStringExtra("TYPE_READING_ARTICLE").equals(
				"TYPE_READING_FAVOURITE")) {
			isFavouriteMode = true;
		}
		if (getIntent().getStringExtra("type_of_content") != null && getIntent().getStringExtra("type_of_content").equals("text")) {

		}
		if(getIntent().getStringExtra("RADING_TYPE_OF_PARENT") != null
					&& getIntent().getStringExtra("RADING_TYPE_OF_PARENT").equals("RADING_TYPE_IMAGE")){
			isFromImageParent = true;
		}
		// Created before the list is chosen because the booklet branch reads its articles through
		// this helper.
		mArticleHelper = new ArticleHelper(mIArticleHelper);
		List<Article> articles;
		if (mPhrase != null) {
			articles = getRequiredArticle(mPhrase,current);
		} else if (isFavouriteMode) {
			articles = Dao.getInstance(QuadeRexApp.getContext()).getFavouritesArticles();
		} else {
			articles = mArticleHelper.getArticleListForBooklet();
		}
		mArticlePageAdapter = new ArticleTextPagerAdapter(getFragmentManager(), articles, mOnArticlePageAdapterChanged);
		mViewPager = (ViewPager) findViewById(R.id.vp_articles);
		mViewPager.setAdapter(mArticlePageAdapter);
		// The extra id picks the starting page; with no matching article the first page opens.
		int curent = getCurrentArticle(articles, current);
		mViewPager.setCurrentItem(curent);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Maps the shown article to its page so other screens can follow the reader; an id
			// that does not parse is looked up as -1, and only a positive page id replaces the
			// stored one.
			@Override
			public void onPageSelected(int position) {// przesunięcie
				if (mArticlePageAdapter != null) {
					Article article = mArticlePageAdapter.getArticleOnPosition(position);
					if (article != null && article.getArticleId() != null) {
						int pageIdItem = -1;
						try {
							pageIdItem = Integer.parseInt(article.getArticleId());
						} catch (NumberFormatException e) {
						}
						int pageId = Dao.getInstance(QuadeRexApp.getContext()).getPageIdByElementId(pageIdItem);
						if (pageId > 0) {
							ReaderActivity.sCurrentPage = String.valueOf(pageId);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Builds a one-item list: the article element with the given id if found, otherwise the
	 * favourite article with that id, with the phrase highlighted in its content.
	 */
	private List<Article> getRequiredArticle(String mPhrase, int current){
		List<Article> articles = new ArrayList<Article>();
		Element element = Dao.getInstance(QuadeRexApp.getContext()).getArticleElement(String.valueOf(current));
		if(element != null){
			Article article = new Article();
			article.setArticleId(element.getId());
			article.setContent(prepareContent(element.getContent(), mPhrase));
			article.setSubIssueId(element.getIdIssue());
			article.setName(element.getName());
			articles.add(article);
		} else {
			Article art = Dao.getInstance(QuadeRexApp.getContext()).getFavouriteArticleWithId(String.valueOf(current));
			art.setContent(prepareContent(art.getContent(), mPhrase));
			articles.add(art);
		}
		
		return articles;
	}
	/**
	 * Wraps each exact, case-sensitive occurrence of the phrase in a red font tag, e.g. "a cat"
	 * with phrase "cat" becomes "a <font color=red>cat</font>".
	 */
	private String prepareContent(String content, String mPhrase){
		return content.replace(mPhrase, "<font color=red>" + mPhrase + "</font>");
	}
	/**
	 * Returns the position of the first article whose string id equals the number, or 0 if none
	 * does; for ids "17", "42" and the number 42 the result is 1.
	 */
	private int getCurrentArticle(List<Article> articles, int currentId) {
		for (Article art : articles) {
			if (art.getArticleId().equals(currentId+"")) {
				return articles.indexOf(art);
			}
		}
		return 0;
	}

	/**
	 * Previous and next move one page with animation, and ViewPager clamps the target, so pressing
	 * past either end stays on the edge page. The size buttons change the current page's text size
	 * by 5 in either direction.
	 */
	@Override
	public void onClick(View v) {
		if (mViewPager != null) {
			switch (v.getId()) {

			case R.id.btn_article_previous:
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
				break;

			case R.id.btn_article_size_down:
				if (mArticlePageAdapter != null) {
					mArticlePageAdapter.changeSize(-5, mViewPager.getCurrentItem());
				}
				break;

			case R.id.btn_article_size_up:
				if (mArticlePageAdapter != null) {
					mArticlePageAdapter.changeSize(5, mViewPager.getCurrentItem());
				}
				break;
			case R.id.btn_article_next:
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				break;

			default:
				break;
			}
		}
	}

	ArticleTextPagerAdapter.OnArticlePageAdapterChanged mOnArticlePageAdapterChanged = new ArticleTextPagerAdapter.OnArticlePageAdapterChanged() {

		@Override
		public void onClick() {
		}

		// Negative positions mean the link has no target and are ignored.
		@Override
		public void onArticleLinked(int item) {
			if (mViewPager != null && item > -1) {
				mViewPager.setCurrentItem(item, true);
			}
		}
	};

	/**
	 * Saves a note for the article on the current page. A missing or non-integer issue or booklet
	 * id stops the save, while an unparsable article id only leaves the note's article id unset. A
	 * blank title falls back to the article name, and a blank description is left out.
	 */
	@Override
	protected void addNote(String title, String description) {
		Article article = null;
		
		if (mArticlePageAdapter != null && mViewPager != null) {
			article = mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem());
		}
		if (article != null) {
			Note note = new Note();
			try {
				note.setIdIssue(Integer.parseInt(GeneralBooklet.getBooket().getIssueId()));
				note.setIdBooklet(Integer.parseInt(GeneralBooklet.getBooket().getmBookletId()));
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			try {
				note.setIdArticle(Integer.parseInt(article.getArticleId()));
			} catch (NumberFormatException e) {
			}
			if (title != null && title.trim().length() > 0) {
				note.setName(title);
			} else {
				note.setName(article.getName());
			}
			if (description != null && description.trim().length() > 0) {
				note.setContent(description);
			}
			new SourceManager().addNote(note);
		}
	}

	
	/**
	 * Jumps to the article whose id matches the opened content; an unmatched id goes to the first
	 * page.
	 */
	@Override
	protected void checkIfParentisDownlaodedAndAvalible(OpenContent open) {
		if(mViewPager != null && open != null && mArticlePageAdapter != null && mArticlePageAdapter.getArticles() != null){
			int curent = getCurrentArticle(mArticlePageAdapter.getArticles(), open.getAreticleId());
			mViewPager.setCurrentItem(curent);
		}
		
	}

	/**
	 * Only the start of a download is logged; the other events are ignored.
	 */
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {
		
		@Override
		public void onDownloadStart(String idElement, int area) {
			Log.v("downloading", idElement);
		}
		
		@Override
		public void onDownloadProgress(String idElement, int precent) {
			
		}
		
		@Override
		public void onDownloadFinished(String idElement, int area) {
		}
		
		@Override
		public void onDownloadError(int error) {
			
		}
		
		@Override
		public void onDownloadCanceled(String idElement) {
			
		}
	};

	/**
	 * Shares the current article's content as plain text, with its HTML markup removed by
	 * Html.fromHtml.
	 */
	@Override
	protected void shareContent() {
		ShareContentManager.shareToDifferrentMedia(this, Html.fromHtml(mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem()).getContent()).toString(), this.getResources().getString(R.string.share_title));
	}
}
