/*
 * Adapts a booklet's pages to a FragmentStatePagerAdapter, keeping each page fragment in an array
 * indexed by pager position. getItem builds a fragment the first time a position is asked for and
 * reuses it afterwards. The type it builds depends on the screen mode, on whether the booklet has
 * a single sub-issue, and on whether the page is wrapped. Fragment callbacks go through an inner
 * ImageItemrManager to the host manager set by setOnTopBarButtonClicked, and the host's flip,
 * pause and configuration events come back through the public methods to the cached fragments.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.util.ScreenConfiguration;

public class ImageReaderPageAdpater extends FragmentStatePagerAdapter {

	private ImageReaderPageAdpaterManager mImageReaderPageAdpaterManager;
	/**
	 * Indexed by pager position; an entry is null until getItem builds it or after destroyItem
	 * clears it.
	 */
	FragmentItemForReader mFragments[];
	/**
	 * The value getCount reports; it can be smaller than the array length (see the constructor).
	 */
	int mCount;
	public static final String IMAGE_PATH = "image_path";
	public static final String PAGE_NUMBER = "page_number";
	public static final String HOW_MANY_PAGES = "how many pages";
	public static final String HAS_ELEMENTS = "image_elements";
	boolean isFromBackFilp = false;
	// forwards fragment callbacks to the current manager, if any
	ImageItemrManager imageItemManager = new ImageItemrManager() {

		@Override
		public void startVideo(String path) {
			if (mImageReaderPageAdpaterManager != null) {
				mImageReaderPageAdpaterManager.startVideo(path);
			}
		}

		@Override
		public void controls() {
			if (mImageReaderPageAdpaterManager != null) {
				mImageReaderPageAdpaterManager.controls();
			}
		}

		@Override
		public void onElementTouch(Element e) {
			if (mImageReaderPageAdpaterManager != null) {
				mImageReaderPageAdpaterManager.onElementTouch(e);
			}
		}

		@Override
		public void onSwipe(int swipeDir, int raw) {
			if (mImageReaderPageAdpaterManager != null) {
				mImageReaderPageAdpaterManager.onSwipe(swipeDir, raw);
			}
		}

		@Override
		public Bitmap getBitmapForMe(int page, int raw, int size) {
			if (mImageReaderPageAdpaterManager != null) {
				return mImageReaderPageAdpaterManager.getBitmapForMe(page, raw, size);
			}
			return null;
		}

		@Override
		public void setCurrentChoice(int page, int raw) {
			if (mImageReaderPageAdpaterManager != null) {
				mImageReaderPageAdpaterManager.setCurrentChoice(page, raw);
			}
		}

		@Override
		public void demandChangePage(int direction) {
			if (mImageReaderPageAdpaterManager != null) {
				mImageReaderPageAdpaterManager.demandChangePage(direction);
			}
		}

		@Override
		public Bitmap getSecondBitmap(int page, int raw, int size) {
			if (mImageReaderPageAdpaterManager != null) {
				return mImageReaderPageAdpaterManager.getSecondBmp(page, raw, size);
			}
			return null;
		}
	};
    boolean isBiOriented = false;
    boolean firstRequest = true;
    boolean hasBookletSinglePdf =false;
    int mRawSize;

	public ImageReaderPageAdpater(final FragmentManager fm,
			final int howManyPages) {
		super(fm);
		mCount = howManyPages;
        mNumberOfPages = howManyPages;
		mFragments = new FragmentItemForReader[mCount];

        // With null arguments this only reads the current screen mode, which also decides the
        // fragment type in getItem.
        int mode = ContentManger.getConfigurationOfScreen(null,null);
         if(mode == ScreenConfiguration.SCREEN_MODE_BIORIENTED){
             isBiOriented = true;
         }

        Booklet booklet = GeneralBooklet.getBooket();
        // A booklet with exactly one sub-issue logs its "open pdf" event once here; for other
        // booklets, sendStat logs it per page as pages are chosen.
        if(booklet.getmSubIssuesList().size() == 1){
           hasBookletSinglePdf = true;
           StatsManager.getInstance().sendAction("open", "pdf", booklet.getmSubIssuesList().get(0).getSubIssueId());
        }

         // The array keeps the full page count while the pager sees a single item. For example, 20
         // pages in this mode give an array of 20, getCount 1, and one DoublePageView told the
         // issue has 20 pages.
         if(mode == ScreenConfiguration.SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND){
             mCount = 1;
         }
	}

    /**
     * Its initializer runs before the constructor body, so the page count assigned there is the
     * value that stays.
     */
    private int mNumberOfPages =0;

	/**
	 * A null argument is ignored, so an existing manager stays in place; only destroy clears it.
	 */
	public void setOnTopBarButtonClicked(
			final ImageReaderPageAdpaterManager imageReaderPageAdpaterManager) {
		if (imageReaderPageAdpaterManager != null) {
			mImageReaderPageAdpaterManager = imageReaderPageAdpaterManager;
		}
	}

    private final boolean isDoublePageTest = false;

	@Override
	public Fragment getItem(final int whichOne) {
        Log.v("CURRENT DOMEK", "" + whichOne);

        FragmentItemForReader ifr;
		// A cached fragment is returned as it is, without new arguments or a new bitmap.
		if(null != mFragments[whichOne]){
			ifr = mFragments[whichOne];
		}else{
            boolean isBigImage = Dao.getInstance(QuadeRexApp.getContext()).isThisPageWrapped(whichOne);
			final Bundle args = new Bundle();
			args.putInt(PAGE_NUMBER, whichOne);
			// In the double-page mode this is 1, not the page count.
			args.putInt(HOW_MANY_PAGES, mCount);

            int mode = ContentManger.getConfigurationOfScreen(null,null);
            // Checks run in this order: double-page mode, then bi-oriented (RotateImage only for a
            // single-sub-issue booklet), then a wrapped page gets BigImageItem, and otherwise
            // ImageItem.
            if(mode == ScreenConfiguration.SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND){
                ifr = new DoublePageView();
                ((DoublePageView)ifr).setSizeOfIssue(mNumberOfPages);
            }else  if (isBiOriented) {
                if(hasBookletSinglePdf){
                    ifr = new RotateImage();
                }else {
                    ifr = new ImageItem();
                }
            }else if(isBigImage){
                ifr = new BigImageItem();
            }else {
                ifr = new ImageItem();
            }

            ifr.setListSize(mImageReaderPageAdpaterManager.getSizeForPage(whichOne));
			ifr.setArguments(args);
			ifr.setImageItemrManager(imageItemManager);
			// Cached before the bitmap is set, so later setImageForFragment calls for this
			// position reach the fragment.
			mFragments[whichOne] = ifr;
            if(mImageReaderPageAdpaterManager != null){
                ifr.setImageBitmap(mImageReaderPageAdpaterManager.getBitmapForMe(whichOne));
            }
		}

        // Runs on the first getItem call for any position, but forwards only if the fragment at
        // position 0 is already cached; the flag is cleared either way.
        if(firstRequest){
            Log.d("","zz doing");
            setCurrentChoice(0,0);
            firstRequest = false;
        }
        return ifr;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public void destroy() {
		if (mFragments != null) {
			for (final FragmentItemForReader frag : mFragments) {
				if (frag != null) {
					frag.destroy();
				}
			}
			mFragments = null;
		}
		mImageReaderPageAdpaterManager = null;
		imageItemManager = null;
	}

	/**
	 * Takes only a position, so it is separate from the pager's own three-argument destroyItem; an
	 * out-of-range position does nothing.
	 */
	public void destroyItem(final int whichOne) {
		if (whichOne < mFragments.length && whichOne > -1) {
			if (mFragments[whichOne] != null) {
				mFragments[whichOne].destroy();
				mFragments[whichOne] = null;
			}
		}
	}

	public void setImageForFragment(final Bitmap bmp, final int whichOne) {
		if (mFragments[whichOne] != null) {
			mFragments[whichOne].setImageBitmap(bmp);
		}
	}

	public void setImageForFragment(final Bitmap bmp, final int whichOne,
			final int raw) {
		if (mFragments[whichOne] != null) {
			mFragments[whichOne].setImageBitmap(bmp, raw);
		}
	}

	/**
	 * Logs the page statistic before notifying the fragment, even when that fragment is not
	 * cached.
	 */
	public void currentlyChoosen(final int whichOne) {
        sendStat(whichOne);
        if (mFragments[whichOne] != null) {
			mFragments[whichOne].currentlyChoosen();
		}
	}

	public void setCurrentChoice(final int raw, final int choice) {
		if (mFragments[raw] != null) {
			mFragments[raw].setCurrentChoice(raw, choice);
		}
	}

	public void setReturnValues(final int raw, final int choice) {
		if (mFragments[raw] != null) {
			// Set only when a cached fragment receives the values.
			isFromBackFilp = true;
			mFragments[raw].setReturnValues(raw, choice);
		}
	}

	public void noticeTopBarStateChanged(final boolean isHidden,
			final int currentPage) {
		// Does nothing when the array is null after destroy or when the page is out of range.
		if (mFragments != null && mFragments.length > 0
				&& mFragments.length > currentPage) {
			if (mFragments[currentPage] != null) {
				mFragments[currentPage].noticeTopBarStateChanged(isHidden);
			}
		}
	}

	/**
	 * The page and its two neighbours each receive the centre page number. For page 5, fragments
	 * 4, 5 and 6 all get refreshAfterFlip(5); at page 0 the index -1 is skipped by the range
	 * check.
	 */
	public void refreshAfterFlip(final int page) {
		mFragments[page].refreshAfterFlip(page);
		int pos = page - 1;
		if (pos < mFragments.length && pos > -1) {
			if (mFragments[page - 1] != null) {
				mFragments[page - 1].refreshAfterFlip(page);
			}
		}
		pos = page + 1;
		if (pos < mFragments.length && pos > -1) {
			if (mFragments[page + 1] != null) {
				mFragments[page + 1].refreshAfterFlip(page);
			}
		}
	}

	public void stopRecording(final int page) {
		Log.v("", "MANAGE stopRecording" + page);
		// Unlike pause and resume, this checks the range first, so an invalid page is ignored.
		if (page < mFragments.length && page > -1) {
			Log.v("", "MANAGE stopingRecording" + page);
			if (mFragments[page] != null) {
				Log.v("", "MANAGE stopingRecording2" + page);
				mFragments[page].stopRecording();
			}
		}
	}

	public void pause(final int page) {
		if (mFragments[page] != null) {
			mFragments[page].pause();
		}

	}

	public void resume(final int page) {
		if (mFragments[page] != null) {
			mFragments[page].resume();
		}
	}

	/**
	 * Works like refreshAfterFlip but tolerates an uncached centre page, and the fragments receive
	 * no page number.
	 */
	public void flipping(final int page) {
		if (mFragments[page] != null) {
			mFragments[page].flipping();
		}
		int pos = page - 1;
		if (pos < mFragments.length && pos > -1) {
			if (mFragments[page - 1] != null) {
				mFragments[page - 1].flipping();
			}
		}
		pos = page + 1;
		if (pos < mFragments.length && pos > -1) {
			if (mFragments[page + 1] != null) {
				mFragments[page + 1].flipping();
			}
		}

	}

    private void sendStat(int position){
        Booklet booklet = GeneralBooklet.getBooket();
        // The position is used as an index into the sub-issue list, so each page maps to a
        // sub-issue here; single-sub-issue booklets were logged once in the constructor.
        if(booklet.getmSubIssuesList().size()!=1){
            String title = booklet.getmSubIssuesList().get(position).getSubIssueId();
           StatsManager.getInstance().sendAction("open", "pdf", title);
        }
    }

	/**
	 * Implemented by the host; the anonymous ImageItemrManager above forwards fragment requests to
	 * it.
	 */
	public interface ImageReaderPageAdpaterManager {
		public Bitmap getBitmapForMe(int page);

		public void onElementTouch(Element e);

		public void setCurrentChoice(final int raw, final int choice);

		public void demandChangePage(int time);

		public void onSwipe(final int swipeDir, final int raw);

		public void controls();

		public void startVideo(String path);

        public int getSizeForPage(int position);

        public Bitmap getBitmapForMe(int position,int choice,int raw);

        public Bitmap getSecondBmp(int choice,int raw,int position);
    }

	/**
	 * The same neighbour pattern as refreshAfterFlip: positions pos-1 and pos+1 receive pos, not
	 * their own index.
	 */
	public void configurationChanged(final int pos, final boolean isPaused) {
		mFragments[pos].configurationChanged(pos, isPaused);
		int nextPos = pos - 1;
		if (nextPos < mFragments.length && nextPos > -1) {
			if (mFragments[nextPos] != null) {
				mFragments[nextPos].configurationChanged(pos, isPaused);
			}
		}
		nextPos = pos + 1;
		if (nextPos < mFragments.length && nextPos > -1) {
			if (mFragments[nextPos] != null) {
				mFragments[nextPos].configurationChanged(pos, isPaused);
			}
		}

	}

	/**
	 * reloadConfig does nothing, whatever isTrimmed is.
	 */
	DoublePageView.DoublePageHandler mDoublePageHandler = new DoublePageView.DoublePageHandler() {

		@Override
		public void reloadConfig(boolean isTrimmed) {
			
		}
	};
}
