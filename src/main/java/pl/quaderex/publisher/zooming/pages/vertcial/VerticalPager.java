/*
 * Shows one horizontal position of the reader as a vertically scrolling column of rows. create()
 * puts a VerticalViewPager inside a full-size FrameLayout and backs it with a VerticalAdapter
 * built from the page number, the row count and the IMultiPage listener. Later requests for
 * images, element status, reloads and row changes go to that adapter or pager. They return early
 * while those are null, that is before create() or after destroy(). setCurrentItem() may come
 * before create(); the selection is then remembered and applied once the adapter exists, while
 * pause() and resume() decide whether release() tears the views down.
 */
package pl.quaderex.publisher.zooming.pages.vertcial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.PageListAdapter;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.pages.IPage;

/**
 * 
 * Sub wiewpager buudownik wyswietlajacy struktury pionowe.
 * 
 *
 */
public class VerticalPager implements IPage {
	
	public interface OnListOfPageChanged {
		/**
		 * Zada bitmapy dla podanej paczki
		 * 
		 * @param pack
		 */
			void getBitmapForPage(IBitmapPack pack);
			/**
			 * przesuniecie w prawo
			 */
			void onRightSwipe();
			/**
			 * przesuniecie w lewo
			 */
			void onLeftSwipe();
			/**
			 * Tap po elemencie z  GeneralBooklet
			 * @param element
			 */
			void tapOnElement(Element element);
	}
	
	private FragmentManager mFragmentManager;
	/**
	 * Returned unchanged by both release() and getState(); nothing in this class puts values into
	 * it.
	 */
	private Bundle mState = new Bundle();
	/**
	 * Ilosc tablic stron do wygenerowania
	 */
	private int mSizeOfList = 1;
	/**
	 * Koljenosac strony pozioma
	 */
	private int mPageNr = 0;
	private VerticalViewPager mVerticalViewPager;
	private VerticalAdapter mVerticalPageAdapter;
	private IMultiPage mOnListOfPageChanged;
	/**
	 * Set by setCurrentItem() when it targets this page before any adapter exists; create()
	 * applies that selection and clears the flag.
	 */
	private boolean mWasStart = false;
	
	/**
	 * Starts true, so a page that was never paused is destroyed by release(); pause() clears it
	 * and resume() sets it again.
	 */
	private boolean shouldDestroy = true;
	
	PageListAdapter.OnPageDemand mOnPageDemand = new PageListAdapter.OnPageDemand() {
		
		@Override
		public void getBitmapForPage(IBitmapPack pack) {
			if (mOnListOfPageChanged != null) {
				mOnListOfPageChanged.getBitmapForPage(pack);
			} 
		}
	};
	
	
	/**
	 * Ustawia listener przekazywany do adaptera stron
	 * 
	 * @param onListOfPageChanged
	 */
	public void setOnListOfPageChanged(IMultiPage onListOfPageChanged) {
		this.mOnListOfPageChanged = onListOfPageChanged;
	}
	
	private Context mContext = null;
	/**
	 * 
	 * Konstruktor
	 * 
	 * @param onListOfPageChange
	 * @param sizeOfList
	 * @param pageNumber
	 */
	public VerticalPager(IMultiPage onListOfPageChange, int sizeOfList, int pageNumber) {
		this.mSizeOfList = sizeOfList;
		setPageNr(pageNumber);
		setOnListOfPageChanged(onListOfPageChange);
	}
	
	@Override
	public View create(Context context) {
		this.mContext = context;
		Log.v("", "INIT CREATE "+getPageNr());
		FrameLayout framel = new FrameLayout(context);
		setColor(framel);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		framel.setLayoutParams(params);

		mVerticalViewPager = new VerticalViewPager(context);

		mVerticalPageAdapter = new VerticalAdapter(context, getPageNr(), mOnListOfPageChanged, mSizeOfList);
		mVerticalViewPager.setAdapter(mVerticalPageAdapter);
		framel.addView(mVerticalViewPager);
		
		// Applies a selection requested before the view existed, then clears the flag so a later
		// create() does not apply it again.
		if (mWasStart){
			mVerticalPageAdapter.setCurrentlyChoosenPage(getPageNr());
			mWasStart = false;
		}
		
		mVerticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mVerticalPageAdapter != null) {
					mVerticalPageAdapter.setCurrentlyChoosenRaw(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		return framel;
	}

	
	private void setColor(FrameLayout view) {
		if (view != null) {
			// A configured value of -1 means no reader background colour is set, so opaque white
			// is used instead.
			if(QuadeRexApp.getApkVersion().getColorForReaderBackground() != -1){
				view.setBackgroundColor(QuadeRexApp.getApkVersion().getColorForReaderBackground());
			}else{
				view.setBackgroundColor(0xFFFFFFFF);
			}
		}
	}
	
	@Override
	public void setImageByPack(IBitmapPack pack) {
		if (mVerticalPageAdapter != null) {
			mVerticalPageAdapter.setImageFromPack(pack);
		}
	}

	@Override
	public void init(View view) {

		Log.v("", "INIT "+getPageNr());
		
	}

	@Override
	public Bundle release() {
		/** 
		 * Niszczy strone tylko, gdy nie zostala wstrzymana przez pause()
		 */
		if (shouldDestroy) {
			destroy();
		}
		return mState;
	}
	@Override
	public void destroy() {
		// Drops the references so that every forwarding method afterwards sees null and returns
		// early; the adapter is destroyed before the pager's child views are removed.
		mOnPageDemand = null;
		mFragmentManager = null;
		if(mVerticalPageAdapter != null){
			mVerticalPageAdapter.destroy();
			mVerticalPageAdapter = null;
		}
		
		if (mVerticalViewPager != null) {
			mVerticalViewPager.removeAllViewsInLayout();
			mVerticalViewPager = null;
		}
		
	}
	
	@Override
	public Bundle getState() {
		return mState;
	}

	@Override
	public void reloadConfig() {
		
		// With more than one row and a view already built, a fresh adapter replaces the old one;
		// otherwise only the existing adapter is told the configuration changed. Example: with
		// sizeOfList 4 after create() the adapter is rebuilt, with sizeOfList 1 it is only
		// notified.
		if (mSizeOfList > 1 && mContext != null && mVerticalViewPager != null){
			mVerticalPageAdapter = new VerticalAdapter(mContext, getPageNr(), mOnListOfPageChanged, mSizeOfList);
			mVerticalViewPager.setAdapter(mVerticalPageAdapter);
		} else if (mVerticalPageAdapter != null) {
			mVerticalPageAdapter.noticeConfigurationChanged(false);
		}
	}
	
	
	/**
	 * Gives -1 when no adapter exists, otherwise whatever row the adapter reports.
	 */
	public  int getCurrentRaw(){
		int valeu = -1;
		if (mVerticalPageAdapter != null){
			valeu = mVerticalPageAdapter.getCurrentRaw();
		}
		return valeu;
	}

	@Override
	public void setCurrentItem(int nr) {
		if (mVerticalPageAdapter != null){
			mVerticalPageAdapter.setCurrentlyChoosenPage(nr);
		} else if (nr == getPageNr()){
			mWasStart = true;
		}
		
	}

	@Override
	public IPage getPage() {
		return null;
	}
	
	public void scrollRaw(Linker link){
		if(mVerticalViewPager != null){
			// Animates to the link's row only; the link's page is not checked here, so the caller
			// must pick the matching VerticalPager.
			mVerticalViewPager.setCurrentItem(link.getRaw(), true );
		}
	}
	@Override
	public void setStatusForElements(ElementStatus status) {

		if (mVerticalPageAdapter != null) {
			mVerticalPageAdapter.setStatusForElements(status);
		}
	}
	@Override
	public void refresh(ImageReloader imageReloader) {
		// Reloads only when the reloader targets this horizontal page, so passing one reloader to
		// several pages affects just the matching one.
		if (imageReloader.getPage() == getPageNr() && mVerticalPageAdapter != null){
			mVerticalPageAdapter.reloadImage(imageReloader);
		}
		
	}
	@Override
	public void resume() {
		shouldDestroy = true;
	}
	@Override
	public void pause() {
		shouldDestroy = false;
	}

	public int getPageNr() {
		return mPageNr;
	}

	public void setPageNr(int mPageNr) {
		this.mPageNr = mPageNr;
	}
	
}
