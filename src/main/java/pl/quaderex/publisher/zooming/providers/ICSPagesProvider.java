/*
 * Supplies horizontal reader pages without keeping them. getPage() builds a new PageFragment
 * around a VerticalPager on each call and sizes its rows from the booklet's sub-issues. Every
 * other operation becomes an event posted on the default greenrobot EventBus, so it is handled by
 * whatever is registered for that event type rather than by calls on pages. The page count is
 * computed once in the constructor from GeneralBooklet and the Dao. When that count is below one,
 * the provider reports zero pages and keeps no IMultiPage listener.
 */
package pl.quaderex.publisher.zooming.providers;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.SettingsManager;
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
import pl.quaderex.publisher.zooming.events.DestroyEvent;
import pl.quaderex.publisher.zooming.events.ReloadConfigEvent;
import pl.quaderex.publisher.zooming.events.ReloadImageEvent;
import pl.quaderex.publisher.zooming.events.ScrollToRawEvent;
import pl.quaderex.publisher.zooming.events.SetImageForPackEvent;
import pl.quaderex.publisher.zooming.events.SetStatusForElementEvent;
import pl.quaderex.publisher.zooming.events.SettCurrentItemEvent;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.pages.IPage;
import pl.quaderex.publisher.zooming.pages.PageFragment;
import pl.quaderex.publisher.zooming.pages.vertcial.VerticalPager;

public class ICSPagesProvider implements PagesProviderDelegate  {

	private final List<IPage> mPages;
	private IMultiPage mIMultiPage;
	
	/**
	 * True when the booklet has exactly one sub-issue; getPage() then gives each horizontal
	 * position a single row.
	 */
	private boolean mSingleBooklet;
	
	/**
	 * Stays 0 when countPages() finds nothing, because the constructor assigns it only for a count
	 * of one or more.
	 */
	private int mCount;
	
	public ICSPagesProvider(IMultiPage mOnListOfPageChanged,FragmentManager fm) {
		mPages = new ArrayList<IPage>();
		
		final int howMany = countPages();
		if (howMany >= 1) {
			mCount = howMany;
			
			mSingleBooklet = GeneralBooklet.getBooket().getmSubIssuesList().size() == 1 ? true : false;
			
			mIMultiPage = mOnListOfPageChanged;
			// Asks the subscribers to select item 0, and only once pages are known to exist.
			EventBus.getDefault().post(
					new SettCurrentItemEvent(0));

		}
	}
	/**
	 * Row count for horizontal page i. In demo mode with several sub-issues, only sub-issues with
	 * demo pages are counted, and the counter is compared before incrementing, so it starts at 0.
	 * If nothing matches, the result stays 0.
	 */
	private int getNumberOfPagesInPdf(int i){
		int result = 0;
		if(GeneralBooklet.getIsDemo()){
			Booklet booklet = GeneralBooklet.getBooket();
				if(booklet.getmSubIssuesList().size() != 1){
					int counter = 0;
				for(SubIssue sub : booklet.getmSubIssuesList()){
					if(Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(sub).size() > 0){
						// Example: with demo page counts 3, 0 and 5, i equal to 0 yields 3 and i
						// equal to 1 yields 5, because the empty sub-issue does not advance the
						// counter.
						if(counter++ == i){
							result = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(sub).size();
						}
					}
				}
				}else{
					result = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(booklet.getmSubIssuesList().get(0)).size();
				}
		}else{
			// Outside demo mode, position i maps straight to sub-issue i, so i must be below the
			// sub-issue count.
			result = Dao.getInstance(QuadeRexApp.getContext()).getPageList(GeneralBooklet.getBooket().getmSubIssuesList().get(i)).size();
		}
		return result;
	}
	@Override
	public void setCurrentItem(int page, int raw) {
			// Only the page index goes into the event; raw is not sent.
			EventBus.getDefault().post(
					new SettCurrentItemEvent(page));
		
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public IPage getPage(int position) {
		IPage result;
		if (mSingleBooklet){
			// Each call creates a new fragment, so two calls for the same position return distinct
			// instances.
			result = new PageFragment(new VerticalPager(this.mIMultiPage, 1, position));
		}else{
			result = new PageFragment(new VerticalPager(this.mIMultiPage, getNumberOfPagesInPdf(position), position));
		}
		return result;
	}

	@Override
	public void destroy() {
		
		EventBus.getDefault().post(
				new DestroyEvent());
	}

	@Override
	public void reloadConfig() {
		EventBus.getDefault().post(
				new ReloadConfigEvent());	
	}

	 /**
     * Zlicza wszystkie strony które maja być wyswietlaone.
     */
    private int countPages() {
        int numberOfPages = 0;
        Booklet mBooklet = GeneralBooklet.getBooket();
        // This branch also takes an empty sub-issue list, where both modes give 0. Example: three
        // sub-issues outside demo mode give three horizontal pages, while a single sub-issue with
        // twelve pages gives twelve.
        if (mBooklet != null && mBooklet.getmSubIssuesList() != null && mBooklet
                .getmSubIssuesList().size() != 1) {

           
        	/**
        	 * Przypadek, gdy wygenerowane z jednego PDFa - wiele podtytułów
        	 */
            if (GeneralBooklet.getIsDemo()){
            	int counter = 0;
            	for(SubIssue sub : mBooklet.getmSubIssuesList()){
            		// In demo mode, only sub-issues that have demo pages become horizontal pages,
            		// which matches the indexing in getNumberOfPagesInPdf.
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
                // Each missing piece is logged and leaves the count at 0, which the constructor
                // treats as having no pages.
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
		EventBus.getDefault().post(
				new SetImageForPackEvent(pack));

	}
	@Override
	public void setCurrent(int nr) {
		
		EventBus.getDefault().post(
				new SettCurrentItemEvent(nr));
		
	}
	@Override
	public int getCurrentPageRaw(int pageFromPager) {

		// The argument is ignored; the row comes from the value stored in SettingsManager.
		int value = SettingsManager.getInstance(QuadeRexApp.getContext()).getCurrentRaw();
		
		return value;
	}
	@Override
	public void scrollToRaw(Linker link) {
		EventBus.getDefault().post(
				new ScrollToRawEvent(link));
		
	}
	@Override
	public void setStatusForElements(ElementStatus status, int currentItem, Context context) {
		// The context is not sent; only the status and the current item travel in the event.
		EventBus.getDefault().post(
				new SetStatusForElementEvent(status,currentItem));
		
	}
	@Override
	public void reloadImage(ImageReloader imageReloader) {
		EventBus.getDefault().post(
				new ReloadImageEvent(imageReloader));
		
	}

}
