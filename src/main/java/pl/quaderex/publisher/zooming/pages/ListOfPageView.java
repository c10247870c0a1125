/*
 * Shows one page as a vertically scrolling list of rows, a CustomListView backed by a
 * PageListAdapter, and turns gestures into row steps or page changes. The adapter receives
 * mOnZoomScrollChanged. Its goUp and goDown step mCurrentItem and smooth-scroll the list, while
 * goLeft, goRight, taps and bitmap requests go up to the IMultiPage owner. onScroll keeps
 * mCurrentItem and the adapter in step with the first visible row. The list and adapter exist only
 * after create, so most methods do nothing before it. destroy drops every callback and clears the
 * adapter cache.
 */
package pl.quaderex.publisher.zooming.pages;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.PageListAdapter;
import pl.quaderex.publisher.zooming.widget.CustomListView;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;

public class ListOfPageView implements IPage {
    private CustomListView mList;
    private GestureDetectorCompat mGestureDetectorCompat;
    /**
     * Returned as is by release and getState; nothing in this class puts values into it.
     */
    private Bundle mState = new Bundle();
    private Handler mHandler;
    /**
     * Message code that ends the slide lock: slideInDirection posts it and destroy removes it.
     */
    private static final int ACTION = 927;
    /**
     * Row that goUp and goDown step from; their checks keep it between 0 and the list count minus
     * one.
     */
    private int mCurrentItem = 0;
    /**
     * Both values come from the constructor and are handed to the PageListAdapter in create.
     */
    private int mSizeOfList = 1;
    private int mPageNr = 0;
    /**
     * Set when setCurrentItem arrives before create has built the adapter.
     */
    private boolean mWasStrart = false;
    /**
     * Slide lock: slideInDirection acts only while this is true, and the ACTION message sets it
     * back to true.
     */
    private boolean mCanDoAction;

    /**
     * Fling directions for slideInDirection; UP is chosen when the fling's start Y is smaller than
     * its end Y.
     */
    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;
    private IMultiPage mOnListOfPageChanged;
    private PageListAdapter mPageListAdapter;

    public ListOfPageView(IMultiPage onListOfPageChange, int sizeOfList, int pageNumber) {
        mCanDoAction = true;
        // A no-argument Handler uses the constructing thread's Looper; it only clears the slide
        // lock.
        mHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case ACTION:
                        mCanDoAction = true;

                        break;

                    default:
                        break;
                }

            }
        };
        mSizeOfList = sizeOfList;
        mPageNr = pageNumber;
        setOnListOfPageChanged(onListOfPageChange);
    }

    public void setOnListOfPageChanged(IMultiPage onListOfPageChanged) {
        this.mOnListOfPageChanged = onListOfPageChanged;
    }

    @Override
    public View create(Context context) {
        // Each call builds a new list and a new adapter; the adapter gets the callback set whose
        // vertical steps move this list.
        mList = new CustomListView(context);
        mPageListAdapter = new PageListAdapter(context, mPageNr, mOnZoomScrollChanged,
                mSizeOfList);
        // Bitmap requests from the adapter go through mOnPageDemand to the IMultiPage owner.
        mPageListAdapter.setPageDemandListener(mOnPageDemand);
        mList.setAdapter(mPageListAdapter);
        // Applies a setCurrentItem made before the adapter existed, but it always selects row 0,
        // not the number that was passed.
        if (mWasStrart) {
            mPageListAdapter.setCurrentlyChoosenPage(0);
        }
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // goUp and goDown step from mCurrentItem, so it follows the first visible row.
                mCurrentItem = firstVisibleItem;
                if (mPageListAdapter != null) {
                    // The adapter also follows the first visible row.
                    mPageListAdapter.setCurrentItem(firstVisibleItem);
                }
                Log.v("", "onScroll " + firstVisibleItem);
            }
        });
        return mList;
    }


    /**
     * Only onFling acts; the other callbacks log or return false, so those events are not
     * consumed.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(DEBUG_TAG, "onSingleTapUp: " + e.toString());
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + e.toString());
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Example: down at y=400 and up at y=250 gives a gap of 150, over 80, so the direction
            // is DOWN (next row). Down at 250 and up at 400 gives UP.
            if (Math.abs(e1.getY() - e2.getY()) > 80.0F) {
                int direction = DIRECTION_DOWN;
                if (e1.getY() < e2.getY()) {
                    direction = DIRECTION_UP;
                }
                if (Math.abs(e1.getY() - e2.getY()) > 80.0F) {
                    slideInDirection(direction);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void setImageByPack(IBitmapPack pack) {
        if (mPageListAdapter != null) {
            mPageListAdapter.setImageFromPack(pack);
        }
    }

    @Override
    public void init(View root) {
    }

    @Override
    public Bundle release() {
        return mState;
    }

    @Override
    public void destroy() {
        // Pending ACTION messages are removed and every callback is nulled, so later calls on this
        // page find nulls and do nothing.
        if (mHandler != null) {
            mHandler.removeMessages(ACTION);
            mHandler = null;
        }
        mOnListOfPageChanged = null;
        mOnPageDemand = null;
        mOnZoomScrollChanged = null;

        if (mList != null) {
            mList.setOnScrollListener(null);
            mList = null;
        }
        if (mPageListAdapter != null) {
            mPageListAdapter.clearCache(true, null);
            mPageListAdapter = null;
        }
    }

    @Override
    public Bundle getState() {
        return mState;
    }

    @Override
    public void reloadConfig() {
        if (mPageListAdapter != null) {
            // Has no effect before create or after destroy.
            mPageListAdapter.noticeConfigurationChanged(false);
        }
    }

    /**
     * Callbacks handed to the adapter in create. Vertical steps scroll this list, horizontal steps
     * and taps go to the IMultiPage owner, and scale changes go back to the adapter.
     */
    ZoomScrollView.OnZoomScrollChanged mOnZoomScrollChanged = new ZoomScrollView.OnZoomScrollChanged() {

        @Override
        public void goUp() {
            Log.v("", "ZoomScrollView goUp");
            if (mList != null) {
                // Stops at row 0. Example: mCurrentItem 3 becomes 2, and row 2 is scrolled to the
                // top of the list over 500 ms.
                if (mCurrentItem > 0) {
                    mCurrentItem--;
                    mList.smoothScrollToPositionFromTop(mCurrentItem, 0, 500);
                }
            }
        }

        @Override
        public void goRight() {
            Log.v("", "ZoomScrollView goRight");
            if (mOnListOfPageChanged != null) {
                mOnListOfPageChanged.onRightSwipe();
            }
        }

        @Override
        public void goLeft() {
            Log.v("", "ZoomScrollView goLeft");
            if (mOnListOfPageChanged != null) {
                mOnListOfPageChanged.onLeftSwipe();
            }
        }

        @Override
        public void goDown() {
            Log.v("", "ZoomScrollView goDown");
            if (mList != null) {
                int all = mList.getCount();
                // Steps only while a next row exists. With 5 rows and mCurrentItem 4, the check 5
                // > 5 fails and nothing moves.
                if (all > mCurrentItem + 1) {
                    mCurrentItem++;
                    mList.smoothScrollToPositionFromTop(mCurrentItem, 0, 500);
                }
            }
        }

        @Override
        public void onLongTouchedElement(Element element) {
        }

        @Override
        public void onTapAtElement(Element element) {
            if (mOnListOfPageChanged != null) {
                mOnListOfPageChanged.tapOnElement(element);
            }
        }

        @Override
        public void onScale(boolean zoomIn) {
            if (mPageListAdapter != null) {
                mPageListAdapter.onScale(zoomIn);
            }
        }
    };

    private void slideInDirection(int direction) {
        // A slide that arrives while the lock is held is dropped, not queued.
        if (mCanDoAction) {
            if (mOnZoomScrollChanged != null) {
                if (direction == ListOfPageView.DIRECTION_UP) {
                    mOnZoomScrollChanged.goUp();
                } else {
                    mOnZoomScrollChanged.goDown();
                }
            }
            // Block further slides until the delayed ACTION message re-enables them
            mCanDoAction = false;
            if (mHandler != null) {
                // After 927 ms, handleMessage sets mCanDoAction back to true.
                mHandler.sendEmptyMessageDelayed(ACTION, 927);
            }
        }

    }


    /**
     * Passes adapter bitmap requests to the owner; they are dropped once destroy has nulled the
     * owner.
     */
    PageListAdapter.OnPageDemand mOnPageDemand = new PageListAdapter.OnPageDemand() {

        @Override
        public void getBitmapForPage(IBitmapPack pack) {
            if (mOnListOfPageChanged != null) {
                mOnListOfPageChanged.getBitmapForPage(pack);
            }
        }

    };

    @Override
    public void setCurrentItem(int nr) {
        // With an adapter, the number goes straight to it; before create, only the flag is kept
        // and nr itself is lost.
        if (mPageListAdapter != null) {
            mPageListAdapter.setCurrentlyChoosenPage(nr);
        } else {
            mWasStrart = true;
        }

    }

    @Override
    public IPage getPage() {
        return null;
    }

    /**
     * Element statuses, image refreshes, resume and pause have no effect on this page type.
     */
    @Override
    public void setStatusForElements(ElementStatus setStatusForElements) {

    }

    @Override
    public void refresh(ImageReloader reloader) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
