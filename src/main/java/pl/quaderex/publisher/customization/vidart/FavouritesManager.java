/*
 * Keeps a lazily loaded cache of favourite articles from Dao and answers membership by article id.
 * Adds and removes write straight to the database and leave the cache unchanged, so refreshList
 * must be called before isArticleFavourite or getObjectWithFavourities reflect the change.
 */
package pl.quaderex.publisher.customization.vidart;

import java.util.List;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Article;

public class FavouritesManager {
	private List<Article> mArticles;

	/**
	 * Loads the cache on first use; an article whose id is null, or a null article, never matches.
	 */
	public boolean isArticleFavourite(Article article) {
		if (mArticles == null) {
			refreshList();
		}
		if (article != null) {
			for (Article item : mArticles) {
				if (article.getArticleId() != null && item.getArticleId() != null && item.getArticleId().equals(article.getArticleId())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isThereAnyFavourite() {
		return Dao.getInstance(QuadeRexApp.getContext()).isThereAnyFavouriteArticle();
	}

	public void removeFromFavourities(Article article) {
		Dao.getInstance(QuadeRexApp.getContext()).removeObjectFromDatabase(article);

	}

	public void addToFavourities(Article article) {
		Dao.getInstance(QuadeRexApp.getContext()).insertObject(article);
	}

	public void refreshList() {
		mArticles = Dao.getInstance(QuadeRexApp.getContext()).getFavouritesArticles();
	}

	/**
	 * Wraps the cached list in a new SubIssue whose path is Constant.PUBLISHER.
	 */
	public SubIssue getObjectWithFavourities() {
		if (mArticles == null) {
			refreshList();
		}

		SubIssue mSubIssue = new SubIssue();
		mSubIssue.setPath(Constant.PUBLISHER);
		mSubIssue.setArticlesList(mArticles);
		return mSubIssue;
	}

	public void destroy() {
		if (mArticles != null) {
			mArticles.clear();
			mArticles = null;
		}
	}
}
