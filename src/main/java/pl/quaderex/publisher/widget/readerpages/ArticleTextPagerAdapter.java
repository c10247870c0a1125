/*
 * Supplies one text-page fragment per article to a pager. Each fragment is created on first
 * request and cached in an array the same size as the article list. All fragments share one
 * state-helper callback object, which turns a page touch into onClick and a link click into
 * onArticleLinked, passing the index of the article whose id matches. changeSize applies a scale
 * to the fragment at one position and resets its built neighbours to 0. destroy clears the list
 * and drops every reference the adapter holds.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

import pl.quaderex.publisher.objects.readercomponets.Article;

public class ArticleTextPagerAdapter extends FragmentPagerAdapter {  
	
	/**
	 * Indexed like mArticles; a null slot means that page's fragment has not been built yet.
	 */
	ArticleTextPageFragment [] mFragments;
	
	private List<Article> mArticles;
	
	private OnArticlePageAdapterChanged mOnArticlePageAdapterChanged = null;
	
	public interface OnArticlePageAdapterChanged {
		public void onClick();
		public void onArticleLinked(int itemNumber);
	}
	
	ArticleTextPageFragment.ArticlePageFragmentStateHelper mArticlePageFragmentStateHelper =
			new ArticleTextPageFragment.ArticlePageFragmentStateHelper() {
    		
    		@Override
    		public void onLoadFinished() { }
    		
			@Override
			public void onTouchedArticle() {
				if(mOnArticlePageAdapterChanged != null)
					mOnArticlePageAdapterChanged.onClick();
			}

			@Override
			public void onArticleToLinkClicked(String id) {
				// Linear search: only the first article with an equal id is reported, so with
				// duplicate ids the lowest index wins, and an unknown id reports nothing.
				if(mOnArticlePageAdapterChanged != null && mArticles != null && id != null) {
					for(int i=0; i < mArticles.size(); i++) {					
						if(mArticles.get(i) != null && mArticles.get(i).getArticleId().equals(id)) {
							mOnArticlePageAdapterChanged.onArticleLinked(i);			
							break;
						}					
					}
				}
			}
    };
  
  public ArticleTextPagerAdapter(FragmentManager fm) {  
    super(fm);  
  }  
  
  public ArticleTextPagerAdapter(FragmentManager fm, List<Article> articles, OnArticlePageAdapterChanged onArticlePageAdapterChanged) {  
	    super(fm);  
	    mOnArticlePageAdapterChanged = onArticlePageAdapterChanged;
	    mArticles = articles;
	    // The array length is fixed here, so the articles list passed in is expected to keep its
	    // size while this adapter is in use; a null list throws here.
	    mFragments = new ArticleTextPageFragment[mArticles.size()];
	  }  
  
  @Override  
  public Fragment getItem(int whichOne) {  
	  // Returning the cached instance keeps the same fragment, and any size it was given, across
	  // repeated lookups.
	  if(mFragments[whichOne] != null)
		  return mFragments[whichOne];
	  else {
		  mFragments[whichOne] = new ArticleTextPageFragment(mArticlePageFragmentStateHelper);		      
	      Bundle args = new Bundle();  
    	  args.putString("", mArticles.get(whichOne).getArticleId());
    	  args.putString("content", mArticles.get(whichOne).getContent());	        
    	  // Arguments are attached before the fragment is handed to the pager, so they are in
    	  // place before its view is created.
    	  mFragments[whichOne].setArguments(args);  
	        return mFragments[whichOne];
	  }
  }  
  
  @Override  
  public int getCount() {  
    // Without a list the pager is told there is one page.
    return mArticles == null ? 1 : mArticles.size();  
  }  
  
  @Override  
  public CharSequence getPageTitle(int position) {  
    return mArticles.get(position).getName();  
  }
  
  public Article getArticleOnPosition(int pos) {
	  return pos < mArticles.size()?mArticles.get(pos):null;
  }
  
  public void destroy() {
	  if(mArticles != null)
		  mArticles.clear();
	  mArticles = null;
	  mArticlePageFragmentStateHelper = null;
	  mOnArticlePageAdapterChanged = null;
	  mFragments = null;
  }
  
  /**
   * wch is the current page. For example, changeSize(5, 3) sends 5 to page 3 and 0 to pages 2 and
   * 4 if they have been built; the bounds checks skip a missing neighbour at either end.
   */
  public void changeSize(int scale, int wch) {
	  ArticleTextPageFragment fragment =  mFragments[wch];
	  if(fragment != null)
		  fragment.changeSize(scale);
	  
	  if(wch > 0) {
		  fragment =  mFragments[wch - 1];
		  if(fragment != null)
			  fragment.changeSize(0);
	  }
	  if(wch+1 < mFragments.length) {
		  fragment =  mFragments[wch + 1];
		  if(fragment != null)
			  fragment.changeSize(0);
	  }
  }
  
  public List<Article> getArticles(){
	  return mArticles;
  }
  
}
