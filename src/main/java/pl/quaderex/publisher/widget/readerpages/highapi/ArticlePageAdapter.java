/*
 * Gives the pager one ArticlePageFragment per Article. Each fragment receives its article's
 * content in its arguments, under the same key that ArticlePageFragment reads back. Page titles
 * are the article names.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

import pl.quaderex.publisher.objects.readercomponets.Article;

public class ArticlePageAdapter  extends FragmentStatePagerAdapter {
	 /**
	  * The list is held by reference. destroy clears it, which also empties the caller's list,
	  * then drops it, so getCount and getItem must not be called afterwards.
	  */
	 List<Article> mArticles;
	 
	public ArticlePageAdapter(FragmentManager fm,
			List<Article> listOfData) {
		super(fm);
		this.mArticles = listOfData;
	}

	@Override
	public Fragment getItem(int position) {       
            // A new fragment is built on every call; the state adapter keeps and restores
            // fragments itself.
            Fragment fragment = new ArticlePageFragment();
            Bundle args = new Bundle();
            args.putString("", mArticles.get(position).getContent());
            fragment.setArguments(args);
            return fragment;
   }
	@Override
	public int getCount() {
		 return mArticles.size();
	}
	
	public String getTitle(int nr) {
		return mArticles.get(nr).getName();
	}
	
	
	@Override
    public CharSequence getPageTitle(int position) {
		return mArticles.get(position).getName();
    }
	
	public void destroy() {
    	if (mArticles != null) {
    		mArticles.clear();
    	}
    	mArticles = null;
    }
}
