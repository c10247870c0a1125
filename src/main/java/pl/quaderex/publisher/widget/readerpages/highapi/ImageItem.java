/*
 * Shows one reader page as a vertical ListView whose rows come from a BookletsListAdapter, and
 * moves between rows on vertical flings, on direction clicks from rows, or when the host asks for
 * a position. Row callbacks reach an anonymous listener that forwards most of them to an optional
 * ImageItemrManager. Each row change is reported to both the manager and the adapter. A Handler
 * queues delayed point refreshes, retries of setCurrentChoice while the adapter is missing, and
 * auto-advance steps. setListSize must run before onCreateView for the size to reach the adapter,
 * and destroy drops queued messages before releasing the list, adapter and manager.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ScreenConfiguration;

/**
 * Main Fragment in Image Flip View reader
 */
public class ImageItem extends FragmentItemForReader {
	/**
	 * Set once in the constructor; when true, onFling returns false, so vertical flings never
	 * change the row.
	 */
	private boolean isBiorented = false;
	ListView list;
	BookletsListAdapter mAdapter;
	View mRootView;
	private ImageItemrManager mImageItemrManager;
	/**
	 * Adapter callbacks: onSwipe moves the list itself and ignores the row argument, the others go
	 * to the manager only while one is set, and getPage/getPosition expose this fragment's current
	 * page and row.
	 */
	private BookletsListAdapter.ListItemStateChangedManager mListItemStateChangedManager = new BookletsListAdapter.ListItemStateChangedManager() {

		public void startVideo(final String urlOfAnimation) {
			if (mImageItemrManager != null) {
				mImageItemrManager.startVideo(urlOfAnimation);
			}
		}

		public void onSwipe(final int direction, final int row) {
			ImageItem.this.slideInDirection(direction);
		}

		public void onElementTouch(final Element element) {
			if (mImageItemrManager != null) {
				mImageItemrManager.onElementTouch(element);
			}
		}

		public void controls() {
			if (mImageItemrManager != null) {
				mImageItemrManager.controls();
			}
		}

		// Yields null while no manager has been set or after destroy.
		public Bitmap getBitmapForMe(final int orientation, final int pageId, final int rowNumber) {
			return mImageItemrManager != null ? mImageItemrManager.getBitmapForMe(orientation, pageId, rowNumber)
					: null;
		}

		public int getPage() {
			return currentPage;
		}

		public int getPosition() {
			return currentPOsition;
		}

		// -78 and -77 are passed unchanged to the manager as page-change requests, -76 moves to
		// the next row, -75 to the previous one, and any other value does nothing.
		public void onDirectionClicked(final int direction) {

			switch (direction) {
			case -78:
				if (mImageItemrManager != null) {
					mImageItemrManager.demandChangePage(-78);
				}
				break;
			case -77:
				if (mImageItemrManager != null) {
					mImageItemrManager.demandChangePage(-77);
				}
				break;
			case -76:
				ImageItem.this.slideInDirection(ImageItem.DIRECTION_DOWN);
				break;
			case -75:
				ImageItem.this.slideInDirection(ImageItem.DIRECTION_UP);
				break;
			}

		}

	};
	private GestureDetectorCompat mGestureDetectorCompat;

	/**
	 * Created lazily on the first touch of the list.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		/**
		 * Any single tap toggles the controls through the manager, and returning true marks the
		 * tap as consumed.
		 */
		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			if (mImageItemrManager != null) {
				mImageItemrManager.controls();
			}
			Log.d(DEBUG_TAG, "onSingleTapUp: " + e.toString());
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + e.toString());
			return true;
		}

		/**
		 * Only the vertical distance counts: 100 or less and more than 500 are both ignored. In
		 * between, a finger moving down gives DIRECTION_UP, e.g. y 200 to 400 (distance 200) moves
		 * back one row.
		 */
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

			if (isBiorented) {
				return false;
			}
			// A fling with a missing event is consumed without moving.
			if (e1 == null || e2 == null) {
				return true;
			}
			int direction;
			if (Math.abs(e1.getY() - e2.getY()) > 500) {// fast flip is ignored
				return true;
			} else if (Math.abs(e1.getY() - e2.getY()) > 100) {
				direction = e1.getY() < e2.getY() ? DIRECTION_UP : DIRECTION_DOWN;
			} else {
				return true;
			}
			slideInDirection(direction);
			return true;
		}
	}

	/**
	 * These values are added to currentPOsition, so DOWN selects the next row and UP the previous
	 * one.
	 */
	public static final int DIRECTION_DOWN = 1;
	public static final int DIRECTION_UP = -1;

	/**
	 * The screen mode is read once here, so the fling rule stays fixed for the fragment's life.
	 */
	public ImageItem() {
		final int screenConfiguration = ContentManger.getConfigurationOfScreen(null, null);
		if (screenConfiguration == ScreenConfiguration.SCREEN_MODE_BIORIENTED) {
			isBiorented = true;
		}
	}

	/**
	 * sets manager, ignored when null
	 */
	@Override
	public void setImageItemrManager(final ImageItemrManager mImageItemrManager) {
		// Passing null keeps the existing manager; only destroy clears it.
		if (mImageItemrManager != null) {
			this.mImageItemrManager = mImageItemrManager;
		}
	}

	/**
	 * sets size of list of elements
	 * 
	 * @param listSize
	 *            number of elements
	 */
	@Override
	public void setListSize(final int listSize) {
		this.listSize = listSize;
	}

	/**
	 * free resources, stop handler messages and remove references
	 */
	@Override
	public void destroy() {
		// Queued messages are removed first so that no delayed SHOW_POINTS, SWITCH or TRY_AGAIN
		// runs after the adapter and list are released.
		if (mHandler != null) {
			mHandler.removeMessages(SWITCH);
			mHandler.removeMessages(CAN_SWITCH);
			mHandler.removeMessages(SHOW_POINTS);
			mHandler.removeMessages(TRY_AGAIN);
			mHandler = null;
		}
		mGestureDetectorCompat = null;
		mImageItemrManager = null;
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
		if (list != null) {
			list.clearAnimation();
			list.setAdapter(null);
			list.setOnTouchListener(null);
			list.removeAllViewsInLayout();
			list = null;
		}
		if (mRootView != null) {
			mRootView = null;
		}
		mListItemStateChangedManager = null;
	}

	/**
	 * Page number taken from the arguments in onCreateView and sent with every current-choice
	 * update.
	 */
	int currentPage = 0;

	private int howManyPagesInIssue = 0;
	private boolean isAfterFilp = false;

	private final int SWITCH = 1;

	private final int CAN_SWITCH = 2;

	private final int SHOW_POINTS = 10;
	private final int TRY_AGAIN = 35;
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment, so every
	 * message below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private class ImageItemHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SWITCH:
				slideToNext();
				break;
			// Resends the stored page and row, not the values first passed to setCurrentChoice, so
			// it repeats every 35 ms while the adapter is still missing.
			case TRY_AGAIN:
				Log.d("", "zz running");
				setCurrentChoice(currentPage, currentPOsition);
				break;
			case CAN_SWITCH:
				canSlideToNext = true;
				break;
			// Refreshes the adapter's elements for the current page and row.
			case SHOW_POINTS:
				Log.v("Lokoing for points", "page" + currentPage + " pos" + currentPOsition);
				mAdapter.setElementsForPage(currentPage, currentPOsition);
				break;
			}
		}
	}

	private Handler mHandler = new ImageItemHandler();
	boolean isFirstTimeHandled = true;
	int currentPOsition = 0;
	int listSize = 0;

	/**
	 * side single frame, depending of current list position / next element
	 * may cause animation
	 */
	protected void slideToNext() {
		// The first call at row 0 only waits 2500 ms. Each later call scrolls to the current row
		// and then increments it. With listSize 3 it scrolls to rows 0, 1 and 2, then stops with
		// currentPOsition at 3.
		if (currentPOsition == 0 && isFirstTimeHandled) {
			isFirstTimeHandled = false;
			mHandler.sendEmptyMessageDelayed(SWITCH, 2500);
		} else if (listSize >= currentPOsition + 1) {
			list.smoothScrollToPositionFromTop(currentPOsition++, 0, 2000);
			mHandler.sendEmptyMessageDelayed(SWITCH, 2500);
		}
	}

	/**
	 * possible help method to sliding to give position
	 * 
	 * @param position
	 *            position to slide
	 */
	protected void slideToPosition(final int position) {
		Log.v("", "sliding slideToPosition");
		if (list != null) {
			boolean fast = false;
			// A jump of more than one row is applied at once with setSelection. Adjacent rows
			// animate for 500 ms, or 600 ms on tablets. From row 1, row 4 jumps and row 2
			// animates.
			if (Math.abs(position - currentPOsition) > 1) {
				fast = true;
			}
			final int old = currentPOsition;
			// The position is stored without a check against listSize.
			currentPOsition = position;
			int time = 500;
			if (DeviceUtils.isTablet(null)) {
				time = 600;
			}
			Log.v("Animation time", "" + time);
			if (fast == true) {
				time = 0;
			}
			if (old < currentPOsition) {
				if (fast == true) {
					list.setSelection(currentPOsition);
				} else {
					list.smoothScrollToPositionFromTop(currentPOsition, 0, time);
				}
			} else {
				if (fast == true) {
					list.setSelection(currentPOsition);
				} else {
					list.smoothScrollToPositionFromTop(currentPOsition, 0, time);
				}
			}
			// The point refresh is queued 10 ms later, then the manager and the adapter get the
			// new row.
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(SHOW_POINTS, 10);
			}
			if (mImageItemrManager != null) {
				mImageItemrManager.setCurrentChoice(currentPage, currentPOsition);
			}
			mAdapter.setCurrentChoice(currentPage, currentPOsition);
		}
	}

	/**
	 * slide to next / previous element
	 * 
	 * @param direction
	 *            requested direction
	 */
	private void slideInDirection(final int direction) {
		Log.v("", "sliding slideInDirection");
		// The move is accepted only when the new index stays within 0 to listSize - 1; with
		// listSize 5, row 4 plus DIRECTION_DOWN gives 5 and is rejected.
		if (canSlideToNext == true) {
			final int old = currentPOsition;
			if ((currentPOsition + direction) > -1) {
				if ((currentPOsition + direction) < listSize) {
					currentPOsition = currentPOsition + direction;
					int time = 500;
					if (DeviceUtils.isTablet(null)) {
						time = 600;
					}
					Log.v("Animation time", "" + time);
					if (old < currentPOsition) {
						list.smoothScrollToPositionFromTop(currentPOsition, 0, time);
					} else {
						list.smoothScrollToPositionFromTop(currentPOsition, 0, time);
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(SHOW_POINTS, 10);
					}
				}
			}
			// Runs even when the move was rejected, which resends the unchanged row.
			if (mImageItemrManager != null) {
				mImageItemrManager.setCurrentChoice(currentPage, currentPOsition);
			}
			mAdapter.setCurrentChoice(currentPage, currentPOsition);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Reads the page number, the flip flag and the issue page count from the arguments before
		// building the adapter.
		mRootView = inflater.inflate(R.layout.card_front_fragment, container, false);
		final Bundle bundle = this.getArguments();
		currentPage = bundle.getInt("page_number");
		isAfterFilp = bundle.getBoolean("image_elements");
		howManyPagesInIssue = bundle.getInt("how many pages");
		mAdapter = new BookletsListAdapter(mRootView.getContext(), currentPage);
		mAdapter.setListItemStateChangedManager(mListItemStateChangedManager);
		// Carries the value given to setListSize earlier, so that call must come before this
		// method.
		mAdapter.setSize(listSize);
		mAdapter.setParentListSize(howManyPagesInIssue);
		list = (ListView) mRootView.findViewById(R.id.list_booklets);
		setList();
		// After a flip to a nonzero page, the list slides to the row whose index equals the page
		// number, and the flag is cleared.
		if (currentPage != 0 && isAfterFilp == true) {
			slideToPosition(currentPage);
			isAfterFilp = false;
		}

		return mRootView;
	}

	public void setList() {
		Log.v("info",
				"setting list====================================================================================================");

		// The listeners are attached only when both the adapter and the list exist.
		if (mAdapter != null && list != null) {
			list.setAdapter(mAdapter);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				}

				public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
						final int totalItemCount) {

				}
			});

			list.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (mGestureDetectorCompat == null) {
						mGestureDetectorCompat = new GestureDetectorCompat(v.getContext(), new MyGestureListener());
					}
					// The detector's result decides whether the event counts as consumed or the
					// list handles it itself.
					return mGestureDetectorCompat.onTouchEvent(event);

				}
			});
			// The first point refresh comes 1000 ms after the list is wired.
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(SHOW_POINTS, 1000);
			}
		}
	}

	boolean canSlideToNext = true;

	/**
	 * marks this fragment as the current choice
	 */
	@Override
	public void currentlyChoosen() {
		// Pushes the current page and row to the manager and the adapter, then queues a point
		// refresh.
		if (mImageItemrManager != null) {
			mImageItemrManager.setCurrentChoice(currentPage, currentPOsition);
		}
		if (mAdapter != null) {
			mAdapter.setCurrentChoice(currentPage, currentPOsition);
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(SHOW_POINTS, 10);
		}

	}

	/**
	 * set new bitmap for current row
	 * 
	 * @param bitmap
	 *            image
	 */
	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		if (mAdapter != null) {
			// Uses the row the list currently shows.
			mAdapter.setImageBitmap(bitmap, currentPOsition);
		}
	}

	/**
	 * set new bitmap for given row
	 * 
	 * @param bitmap
	 *            image
	 * @param secondaryPosition
	 *            row
	 */
	@Override
	public void setImageBitmap(final Bitmap bitmap, final int secondaryPosition) {
		if (mAdapter != null) {
			mAdapter.setImageBitmap(bitmap, secondaryPosition);
		}
	}

	/**
	 * sets point for review / options activation, retries later when the
	 * adapter is not ready yet
	 * 
	 * @param page
	 *            page
	 * @param position
	 *            row
	 */
	@Override
	public void setCurrentChoice(final int page, final int position) {
		Log.v("", "setCurrentChoice page " + page + "  raw " + position);
		// When the adapter is missing, TRY_AGAIN retries after 35 ms with the stored page and row.
		if (mAdapter != null) {
			mAdapter.setCurrentChoice(page, position);
		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(TRY_AGAIN, 35);
			}
		}
	}

	/**
	 * slides to returned row
	 */
	@Override
	public void setReturnValues(final int page, final int raw) {
		// The page argument is ignored; only the row moves the list.
		slideToPosition(raw);
	}

	/**
	 * notice list about top bar visibility change
	 */
	@Override
	public void noticeTopBarStateChanged(final boolean isVisible) {
		if (mAdapter != null) {
			mAdapter.noticeTopBarStateChanged(isVisible);
		}
	}

	/**
	 * used for refreshing scoring point icons
	 */
	@Override
	public void refreshAfterFlip(final int page) {
		Log.v("", "FrameMultimedia points refreshAfterFlip" + page);
		mAdapter.setElementsForPage(currentPage, currentPOsition);
		// When the app version hides icons, the current choice is also resent to the adapter.
		if (!QuadeRexApp.getApkVersion().getAreIconsVisible()) {
			setCurrentChoice(currentPage, currentPOsition);
		}
	}

	/**
	 * stops recording in list
	 */
	@Override
	public void stopRecording() {
		// The calls from here on reach the adapter with no null check, so they are only valid
		// between onCreateView and destroy.
		mAdapter.stopRecording();
	}

	/**
	 * pauses list
	 */
	@Override
	public void pause() {
		mAdapter.pause();
	}

	/**
	 * resumes list
	 */
	@Override
	public void resume() {
		mAdapter.resume();
	}

	/**
	 * let list know that user start / keeps flipping
	 */
	@Override
	public void flipping() {
		mAdapter.flipping();
	}

	@Override
	public void configurationChanged(final int currentPage, final boolean isPaused) {
		if (mAdapter != null) {
			// True only for this fragment's own page while playback is not paused.
			final boolean isCurrentChoosen = this.currentPage == currentPage && isPaused == false;
			mAdapter.noticeConfigurationChanged(isCurrentChoosen);
		}
	}
}
