package pl.quaderex.publisher.zooming.pages.vertcial;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pager that stacks its pages vertically: one page fills the view, a vertical drag or fling moves
 * to the page above or below. The adapter builds the pages; only the current page and one page on
 * each side exist at a time, the others are handed back to the adapter's destroyItem. A child that
 * can still scroll vertically itself (a zoomed page) gets the drag first.
 */
public class VerticalViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		/**
		 * position is the page at the top of the view; positionOffset is the share of it scrolled
		 * away (0..1), positionOffsetPixels the same in pixels.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		/**
		 * 0 idle, 1 dragged by the user, 2 settling on a page.
		 */
		public void onPageScrollStateChanged(int state);
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Pages kept on each side of the current one. VerticalAdapter infers the current raw from the
	 * pages created and destroyed, which assumes exactly one.
	 */
	private static final int OFFSCREEN_PAGES = 1;
	private static final int MAX_SETTLE_DURATION = 600;
	private static final int MIN_FLING_DISTANCE_DP = 25;
	private static final int INVALID_POINTER = -1;

	/**
	 * A page object of the adapter with its position.
	 */
	private static class ItemInfo {
		Object object;
		int position;
	}

	private final List<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem = 0;
	private OnPageChangeListener mOnPageChangeListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private final int mFlingDistance;

	private VelocityTracker mVelocityTracker;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionY;
	private int mActivePointerId = INVALID_POINTER;

	public VerticalViewPager(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledPagingTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_FLING_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Destroys the pages of the previous adapter through it and shows the first page of the new
	 * one.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			mScroller.abortAnimation();
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		mCurItem = 0;
		if (mAdapter != null) {
			populate();
			requestLayout();
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * Positions beyond the adapter are clamped to its first or last page.
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, 0);
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, int velocity) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		boolean changed = item != mCurItem;
		mCurItem = item;
		populate();
		int destY = item * getPageHeight();
		if (smoothScroll) {
			smoothScrollTo(destY, velocity);
		} else {
			mScroller.abortAnimation();
			scrollTo(0, destY);
			pageScrolled(destY);
			setScrollState(SCROLL_STATE_IDLE);
		}
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * Destroys the pages outside the window around mCurItem, then creates the missing ones in
	 * ascending order.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int first = Math.max(0, mCurItem - OFFSCREEN_PAGES);
		int last = Math.min(count - 1, mCurItem + OFFSCREEN_PAGES);

		mAdapter.startUpdate(this);
		for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext();) {
			ItemInfo ii = it.next();
			if (ii.position < first || ii.position > last) {
				it.remove();
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int position = first; position <= last; position++) {
			if (infoForPosition(position) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = mAdapter.instantiateItem(this, position);
				mItems.add(ii);
			}
		}
		ItemInfo current = infoForPosition(mCurItem);
		if (current != null) {
			mAdapter.setPrimaryItem(this, mCurItem, current.object);
		}
		mAdapter.finishUpdate(this);
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	private int getPageHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the current page in view when the height changes, e.g. on rotation.
		if (h != oldh) {
			mScroller.abortAnimation();
			scrollTo(0, mCurItem * getPageHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageHeight = getPageHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = mAdapter == null ? null : infoForChild(child);
			if (ii != null && child.getVisibility() != GONE) {
				int top = getPaddingTop() + ii.position * pageHeight;
				child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
						top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			pageScrolled(mScroller.getCurrY());
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (mScrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	/**
	 * The duration grows with the distance and shrinks with the fling speed, up to
	 * MAX_SETTLE_DURATION.
	 */
	private void smoothScrollTo(int y, int velocity) {
		int startY = getScrollY();
		int dy = y - startY;
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int pageHeight = Math.max(1, getPageHeight());
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs((float) dy / velocity));
		} else {
			duration = (int) ((Math.abs((float) dy) / pageHeight + 1) * 200);
		}
		mScroller.startScroll(0, startY, 0, dy, Math.min(duration, MAX_SETTLE_DURATION));
		ViewCompat.postInvalidateOnAnimation(this);
	}

	private void pageScrolled(int scrollY) {
		int pageHeight = getPageHeight();
		if (mOnPageChangeListener == null || pageHeight <= 0) {
			return;
		}
		int position = scrollY / pageHeight;
		int offsetPixels = scrollY - position * pageHeight;
		mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / pageHeight, offsetPixels);
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			resetTouch();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			mIsUnableToDrag = false;
			// A touch during settling catches the page where it is.
			if (mScrollState == SCROLL_STATE_SETTLING
					&& Math.abs(mScroller.getFinalY() - mScroller.getCurrY()) > mTouchSlop) {
				mScroller.abortAnimation();
				startDrag();
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				break;
			}
			float x = ev.getX(index);
			float y = ev.getY(index);
			float dy = y - mLastMotionY;
			float yDiff = Math.abs(y - mInitialMotionY);
			float xDiff = Math.abs(x - mInitialMotionX);
			if (dy != 0 && canScroll(this, false, (int) dy, (int) x, (int) y)) {
				// The page under the finger scrolls itself, so this gesture is left to it.
				mIsUnableToDrag = true;
				return false;
			}
			if (yDiff > mTouchSlop && yDiff * 0.5f > xDiff) {
				startDrag();
				mLastMotionY = dy > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY - mTouchSlop;
			} else if (xDiff > mTouchSlop) {
				// A sideways gesture belongs to the horizontal pager around this one.
				mIsUnableToDrag = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}
		addMovement(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = ev.getX();
			mLastMotionY = mInitialMotionY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			// Catches a settling page; lifting the finger then settles it again.
			if (mScrollState == SCROLL_STATE_SETTLING) {
				mScroller.abortAnimation();
				startDrag();
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			int index = ev.findPointerIndex(mActivePointerId);
			if (index < 0) {
				break;
			}
			float y = ev.getY(index);
			if (!mIsBeingDragged) {
				float yDiff = Math.abs(y - mInitialMotionY);
				float xDiff = Math.abs(ev.getX(index) - mInitialMotionX);
				if (yDiff > mTouchSlop && yDiff > xDiff) {
					startDrag();
					mLastMotionY = y - mInitialMotionY > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY - mTouchSlop;
				}
			}
			if (mIsBeingDragged) {
				performDrag(y);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity(mActivePointerId);
				int index = ev.findPointerIndex(mActivePointerId);
				int totalDelta = index < 0 ? 0 : (int) (ev.getY(index) - mInitialMotionY);
				setCurrentItemInternal(determineTargetPage(velocity, totalDelta), true, velocity);
			}
			resetTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				setCurrentItemInternal(mCurItem, true, 0);
			}
			resetTouch();
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			int index = ev.getActionIndex();
			mLastMotionY = ev.getY(index);
			mActivePointerId = ev.getPointerId(index);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			int index = ev.findPointerIndex(mActivePointerId);
			if (index >= 0) {
				mLastMotionY = ev.getY(index);
			}
			break;
		}
		return true;
	}

	private void startDrag() {
		mIsBeingDragged = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	/**
	 * Scrolls by the finger's move, within the current page and its neighbours.
	 */
	private void performDrag(float y) {
		float deltaY = mLastMotionY - y;
		mLastMotionY = y;
		int pageHeight = getPageHeight();
		int lastPage = mAdapter.getCount() - 1;
		float topBound = Math.max(0, mCurItem - 1) * pageHeight;
		float bottomBound = Math.min(lastPage, mCurItem + 1) * pageHeight;
		float scrollY = Math.max(topBound, Math.min(bottomBound, getScrollY() + deltaY));
		// The fraction lost by the int scroll is kept for the next move.
		mLastMotionY += scrollY - (int) scrollY;
		scrollTo(getScrollX(), (int) scrollY);
		pageScrolled((int) scrollY);
	}

	/**
	 * A fling over the minimum distance goes on in its direction; otherwise the page that covers
	 * more than half of the view wins.
	 */
	private int determineTargetPage(int velocity, int totalDelta) {
		int pageHeight = Math.max(1, getPageHeight());
		int currentPage = getScrollY() / pageHeight;
		float pageOffset = (float) (getScrollY() - currentPage * pageHeight) / pageHeight;
		int target;
		if (Math.abs(totalDelta) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			// A finger moving down (positive velocity) brings the page above.
			target = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			target = Math.round(currentPage + pageOffset);
		}
		return target;
	}

	/**
	 * True when a child under (x, y), or v itself if checkV, can scroll vertically against dy.
	 */
	private boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int childX = x + scrollX;
				int childY = y + scrollY;
				if (childX >= child.getLeft() && childX < child.getRight()
						&& childY >= child.getTop() && childY < child.getBottom()
						&& canScroll(child, true, dy, childX - child.getLeft(), childY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollVertically(-dy);
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		int pointerIndex = ev.getActionIndex();
		if (ev.getPointerId(pointerIndex) == mActivePointerId) {
			int newIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionY = ev.getY(newIndex);
			mActivePointerId = ev.getPointerId(newIndex);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
		}
	}

	private void addMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void resetTouch() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		mActivePointerId = INVALID_POINTER;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
