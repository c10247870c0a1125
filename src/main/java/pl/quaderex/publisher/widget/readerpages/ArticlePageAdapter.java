/*
 * Pages through a list of articles, creating each as an ArticlePageFragment from the article's id
 * and content and caching it by position. A single tap inside an article reaches the adapter
 * through mArticlePageFragmentStateHelper, which passes it on as onClick to the
 * OnArticlePageAdapterChanged listener. changeSize forwards a font-size step to the cached
 * fragment at a position. destroy() empties the shared article list and drops every reference, so
 * the adapter cannot serve pages afterwards.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import pl.quaderex.publisher.objects.readercomponets.Article;

public class ArticlePageAdapter extends FragmentStatePagerAdapter {
	private List<Article> mArticles;
	private OnArticlePageAdapterChanged mOnArticlePageAdapterChanged = null;
	/**
	 * Sized from the list at construction. Articles added to the list later have no slot here.
	 */
	ArticlePageFragment[] mFragments;


	public ArticlePageAdapter(FragmentManager fm, List<Article> articles, OnArticlePageAdapterChanged onArticlePageAdapterChanged) {
		super(fm);
		this.mOnArticlePageAdapterChanged = onArticlePageAdapterChanged;
		this.mArticles = articles;
		// The list is stored by reference and read immediately, so it must be non-null.
		mFragments = new ArticlePageFragment[mArticles.size()];

	}

    /**
     * Handed to every fragment this adapter creates. Load-finished events are ignored.
     */
    ArticlePageFragment.ArticlePageFragmentStateHelper mArticlePageFragmentStateHelper =  new ArticlePageFragment.ArticlePageFragmentStateHelper() {

		@Override
		public void onTouchedArticle() {

			if(mOnArticlePageAdapterChanged != null){
				mOnArticlePageAdapterChanged.onClick();
			}

		}

		@Override
		public void onLoadFinished() {
			
		}
	};

    public interface OnArticlePageAdapterChanged{
       void onClick();
	}

	@Override
	public Fragment getItem(int whichOne) {
		Fragment fragment;
		if(mFragments[whichOne] != null){
			fragment = mFragments[whichOne];
		}else {
			mFragments[whichOne] = new ArticlePageFragment(mArticlePageFragmentStateHelper);
			Bundle args = new Bundle();
			// The id is stored under the same key that ArticlePageFragment reads it from to load
			// the Element.
			args.putString("", mArticles.get(whichOne).getArticleId());
			args.putString("content", mArticles.get(whichOne).getContent());
            mFragments[whichOne].setArguments(args);
			fragment = mFragments[whichOne];

		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list reports one page.
		return (mArticles == null) ? 1 : mArticles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mArticles.get(position).getName();
	}

	public Article getArticleOnPosition(int pos) {
		// An index at or past the end gives null. A negative index still throws from List.get.
		return (pos < mArticles.size()) ? mArticles.get(pos) : null;
	}

	public void destroy(){
		if(mArticles != null){
			// Clears the caller's own list, since the adapter holds the same reference.
			mArticles.clear();
		}
		mArticles = null;
		mArticlePageFragmentStateHelper = null;
		mOnArticlePageAdapterChanged = null;
		mFragments = null;
	}

	public void changeSize(int size, int position) {

		// The position must lie within the cached array. A page that was never created is skipped,
		// and the new size applies once it loads from settings.
		ArticlePageFragment fragment =  mFragments[position];
		if(fragment != null){
           fragment.changeSize(size);
		}
	}

}
