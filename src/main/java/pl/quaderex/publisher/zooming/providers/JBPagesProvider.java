/*
 * Builds every horizontal reader page up front. The constructor counts pages from GeneralBooklet
 * and the Dao, wraps one VerticalPager per position in a PageFragment and stores them in mPages.
 * Later calls reach those stored pages directly, either one page by index or all of them in turn.
 * In several methods, size checks or a caught IndexOutOfBoundsException turn bad positions into
 * no-ops. destroy() releases each page and empties the list, after which getCount() returns 0.
 */
package pl.quaderex.publisher.zooming.providers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.pages.IPage;
import pl.quaderex.publisher.zooming.pages.PageFragment;
import pl.quaderex.publisher.zooming.pages.vertcial.VerticalPager;

public class JBPagesProvider implements PagesProviderDelegate  {

	private final List<IPage> mPages;
	
	public JBPagesProvider(IMultiPage mOnListOfPageChanged,FragmentManager fm) {
		mPages = new ArrayList<IPage>();
		
		final int howMany = countPages();
		if (howMany >= 1) {

			boolean singleBooklet = GeneralBooklet.getBooket().getmSubIssuesList().size() == 1 ? true : false;
			// With a single sub-issue, each position gets one row. With several, position i gets
			// as many rows as sub-issue i has pages; for example, sub-issues with 4 and 7 pages
			// give two positions of 4 and 7 rows.
			for (int i = 0; i < howMany; i++) {
				if (singleBooklet){
					mPages.add(new PageFragment(new VerticalPager(mOnListOfPageChanged, 1, i)));
				}else{
					mPages.add(new PageFragment(new VerticalPager(mOnListOfPageChanged, getNumberOfPagesInPdf(i), i)));
				}
			}
			
			// Selects item 0 on the first page, which exists because howMany is at least one here.
			mPages.get(0).setCurrentItem(0);

		}
	}
	
	/**
	 * In demo mode with several sub-issues, index i counts only sub-issues that have demo pages,
	 * so demo counts 3, 0 and 5 give 3 for i equal to 0 and 5 for i equal to 1. Otherwise i
	 * indexes the sub-issue list directly.
	 */
	private int getNumberOfPagesInPdf(int i){
		int result = 0;
		if(GeneralBooklet.getIsDemo()){
			Booklet booklet = GeneralBooklet.getBooket();
				if(booklet.getmSubIssuesList().size() != 1){
					int counter = 0;
				for(SubIssue sub : booklet.getmSubIssuesList()){
					if(Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(sub).size() > 0){
						if(counter++ == i){
							result = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(sub).size();
						}
					}
				}
				}else{
					result = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(booklet.getmSubIssuesList().get(0)).size();
				}
		}else{
			result = Dao.getInstance(QuadeRexApp.getContext()).getPageList(GeneralBooklet.getBooket().getmSubIssuesList().get(i)).size();
		}
		return result;
	}
	@Override
	public void setCurrentItem(int page, int raw) {
		try {
			// The size check and the catch both keep an out-of-range page from throwing; the page
			// index is also the item passed to that page.
			if (mPages != null && mPages.size() > page) {
				mPages.get(page).setCurrentItem(page);
			}
		} catch (IndexOutOfBoundsException e) {
			// Silent crash
		}
	}

	@Override
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public IPage getPage(int position) {
		return mPages.get(position);
	}

	@Override
	public void destroy() {
		if (mPages != null) {
			for (IPage page : mPages) {
				page.destroy();
			}
			// Clearing after destroying each page makes getCount() report 0, so later loops no
			// longer reach the destroyed pages.
			mPages.clear();
		}
		
	}
	/**
	 * Refresh change orientation of pages
	 */
	@Override
	public void reloadConfig() {
		// Each page decides for itself whether to rebuild or only notify its content.
		for (IPage page : mPages) {
			page.reloadConfig();
		}
	}
	 /**
     * Zlicza wszystkie strony które maja być wyswietlaone.
     */
    private int countPages() {
        int numberOfPages = 0;
        Booklet mBooklet = GeneralBooklet.getBooket();
        if (mBooklet != null && mBooklet.getmSubIssuesList() != null && mBooklet
                .getmSubIssuesList().size() != 1) {

            /**
             * Przypadek, gdy wygenerowane z jednego PDFa - wiele podtytułów
             */
            if (GeneralBooklet.getIsDemo()){
            	int counter = 0;
            	for(SubIssue sub : mBooklet.getmSubIssuesList()){
            		if(Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(sub).size() > 0){
            			counter++;
            		}
            	}
            	numberOfPages = counter;
            }else {
            	numberOfPages = mBooklet.getmSubIssuesList().size();
            }

        } else if (mBooklet != null) {

            /**
             * Normalnie, jesli wiele plikow PDF dla jednego numeru
             */
            if (GeneralBooklet.getIsDemo()){
            	numberOfPages = (Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(mBooklet.getmSubIssuesList().get(0))).size();
            }else {
                Dao dao = Dao.getInstance(QuadeRexApp.getContext());
                List<SubIssue> list = mBooklet.getmSubIssuesList();
                if (list != null){
                    SubIssue issue = list.get(0);
                    if(issue != null){
                        List<IPageLoaderItem> pages = dao.getPageList(issue);
                        if (pages != null){
                            numberOfPages = pages.size();
                        } else {
                            Log.e("PagesProvider","pages is null!");
                        }
                    } else {
                        Log.e("PagesProvider","issue is null!");
                    }
                } else {
                    Log.e("PagesProvider","List is null!");
                }

            }
        }

        return numberOfPages;
    }

	@Override
	public void setImageForPack(IBitmapPack pack) {
		if (mPages !=null){
			// pack.getPage() must be a valid index into mPages, since no bounds check is made
			// here.
			mPages.get(pack.getPage()).setImageByPack(pack);
		}

	}

	@Override
	public void setCurrent(int nr) {
		if (mPages !=null){
			// Every stored page receives the same number.
			for( IPage page : mPages){
				page.setCurrentItem(nr);
			}
		}
		
	}

	@Override
	public int getCurrentPageRaw(int pageFromPager) {
		VerticalPager pag =  (VerticalPager)mPages.get(pageFromPager).getPage();
		// Yields -1 when the stored page returns no VerticalPager from getPage().
		return pag != null ? pag.getCurrentRaw() : -1;
	}

	@Override
	public void scrollToRaw(Linker link) {
		VerticalPager pag =  null;
		try{
			// An out-of-range page link leaves pag null, so the scroll is skipped.
			pag = (VerticalPager)mPages.get(link.getPageLink()).getPage();
		}catch(java.lang.IndexOutOfBoundsException exeption){
			
		}

			if(pag != null){
				pag.scrollRaw(link);
			}
	}

	@Override
	public void setStatusForElements(ElementStatus status, int currentItem, Context context) {
		IPage currentPage;
		// Only an index inside the list updates a page, and resumePages is reached only with a
		// non-null context.
		if (mPages != null && mPages.size() > currentItem) {
			currentPage = mPages.get(currentItem);
			if(currentPage != null){
				currentPage.setStatusForElements(status);
			}
			if (context != null){
				resumePages(currentItem, context);
			}
		}
	}
	
	private void resumePages(int currentItem, Context context){
	}
	@Override
	public void reloadImage(ImageReloader imageReloader) {
		// Checks the index and the entry before refreshing; the page then compares the reloader's
		// page number itself.
		if (mPages != null && mPages.size() > imageReloader.getPage() && mPages.get(imageReloader.getPage())!= null ) {
			mPages.get(imageReloader.getPage()).refresh(imageReloader);
		}
		
	}

}
