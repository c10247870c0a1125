/*
 * Pages a fixed number of ImageItem fragments, creating each on first request and caching it in an
 * array indexed by page. Every fragment receives the same ImageItemrManager. That manager forwards
 * bitmap requests and touch, video, controls and swipe events to the ImageReaderPageAdpaterManager
 * registered through setOnTopBarButtonClicked. While none is registered, it returns null bitmaps
 * and ignores events. Callers push late bitmaps with setImageForFragment, drop a cached page with
 * destroyItem and set the chosen element with setCurrentChoice. Each of these acts only on a page
 * that is still cached.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import pl.quaderex.publisher.objects.readercomponets.Element;

public class ImageReaderPageAdpater extends FragmentStatePagerAdapter {

    public static final String IMAGE_PATH = "image_path";
    public static final String PAGE_NUMBER = "page_number";
    /**
     * Key of a flag that getItem sets to true only for page 0.
     */
    public static final String HAS_ELEMENTS = "image_elements";

    /**
     * Cache of created fragments; a null slot is built again on the next getItem.
     */
    Fragment [] mFragments;
    int mCount;
    private ImageReaderPageAdpaterManager mImageReaderPageAdpaterManager;

    public interface ImageReaderPageAdpaterManager {
        public Bitmap getBitmapForMe(int wch);
        public void startVideo(String element);
        public void controls();
        public void onElementTouch(Element el);
        public void onSwipe(int start, int end);
    }

    final ImageItem.ImageItemrManager imageItemManager = new ImageItem.ImageItemrManager() {

        @Override
        public Bitmap getBitmapForMe(int wch) {
            return mImageReaderPageAdpaterManager != null ? mImageReaderPageAdpaterManager.getBitmapForMe(wch) : null;
        }

        @Override
        public void startVideo(String element) {
            if(mImageReaderPageAdpaterManager != null)
                mImageReaderPageAdpaterManager.startVideo(element);
        }

        @Override
        public void controls() {
            if(mImageReaderPageAdpaterManager != null)
                mImageReaderPageAdpaterManager.controls();
        }

        @Override
        public void onElementTouch(Element el) {
            if(mImageReaderPageAdpaterManager != null)
                mImageReaderPageAdpaterManager.onElementTouch(el);
        }

        @Override
        public void onSwipe(int start, int end) {
            if(mImageReaderPageAdpaterManager != null)
                mImageReaderPageAdpaterManager.onSwipe(start, end);
        }
    };

    /**
     * Registers the manager that imageItemManager forwards to; null is ignored, so an existing
     * manager stays.
     */
    public void setOnTopBarButtonClicked(ImageReaderPageAdpaterManager manager) {
        if(manager != null)
            mImageReaderPageAdpaterManager = manager;
    }

    public ImageReaderPageAdpater(FragmentManager fm, int pages) {
        super(fm);
        mCount = pages;
        // The page count fixes the array length and getCount; for example, 12 pages gives slots 0
        // to 11.
        mFragments = new Fragment[mCount];
    }

    @Override
    public Fragment getItem(int wch) {

        Log.v("CURRENT DOMEK", ""+wch);

        // Reuses the cached fragment; a slot cleared by destroyItem gets a fresh one.
        if(mFragments[wch] != null) {
            return mFragments[wch];
        } else {
            final ImageItem fragment = new ImageItem();
            Bundle args = new Bundle();
            args.putInt(PAGE_NUMBER, wch);
            // Only the first page is flagged true.
            args.putBoolean(HAS_ELEMENTS, wch == 0 );
            fragment.setArguments(args);

            // The manager is set so the fragment can request its bitmap again in onCreateView; the
            // bitmap pushed below reaches no view yet, since the fragment's views are only made
            // there.
            fragment.setImageItemrManager(imageItemManager);

            mFragments[wch] = fragment;

            if(mImageReaderPageAdpaterManager != null)
                fragment.setImageBitmap(mImageReaderPageAdpaterManager.getBitmapForMe(wch));

            return mFragments[wch];
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Drops the cache; getItem and the setters all index this array, so call this only when the
     * adapter is no longer used.
     */
    public void destroy() {
        if(mFragments != null) {
            mFragments = null;
        }
    }

    public void destroyItem(int wch) {
        // Out-of-range indexes, negatives included, are ignored.
        if(wch < mFragments.length && wch > -1) {
            if(mFragments[wch] != null) {
                mFragments[wch] = null;
            }
        }
    }

    public void setImageForFragment(Bitmap bitmap, int wch) {
        // Only a cached fragment receives the bitmap; for an uncached page it is dropped, and
        // getItem fetches it again from the manager.
        if(mFragments[wch] != null)
            ((ImageItem) mFragments[wch]).setImageBitmap(bitmap);
    }

    /**
     * index selects the fragment. Its image view counts a sub-issue's first page (wch 0) from 1, as
     * the fragment's onCreateView does, and takes index itself on the further pages (ElementsHelper).
     */
    public void setCurrentChoice(int index, int wch) {
        // For example, index 4 with wch 0 passes 5 to the view, while index 4 with wch 2 passes 4.
        if((ImageItem) mFragments[index] != null) {
            ((ImageItem) mFragments[index]).setCurrentChoice(wch > 0 ? index : index + 1, wch);
        }
    }
}
