package pl.quaderex.publisher.widget.animatedlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * ExpandableListView whose groups open and close with a height animation. While a group animates,
 * its adapter shows one stand-in row holding the real children, and that row's height grows from
 * 0 to their total height or shrinks back. The adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter mAdapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (AnimatedExpandableListAdapter) adapter;
		mAdapter.mListView = this;
	}

	public void expandGroupWithAnimation(int groupPos) {
		// A group whose header is off screen opens at once.
		if (isGroupHeaderVisible(groupPos)) {
			mAdapter.startAnimation(groupPos, true);
		}
		expandGroup(groupPos);
	}

	public void collapseGroupWithAnimation(int groupPos) {
		if (!isGroupExpanded(groupPos)) {
			return;
		}
		if (isGroupHeaderVisible(groupPos)) {
			// The group is collapsed for real when the animation ends.
			mAdapter.startAnimation(groupPos, false);
			mAdapter.notifyDataSetChanged();
		} else {
			collapseGroup(groupPos);
		}
	}

	private boolean isGroupHeaderVisible(int groupPos) {
		int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		return flatPos >= getFirstVisiblePosition() && flatPos <= getLastVisiblePosition();
	}

	/**
	 * Base of the adapters of this list. Subclasses give their children through getRealChildView
	 * and getRealChildrenCount; the list's own child calls are answered here.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private final SparseArray<GroupInfo> mGroupInfo = new SparseArray<GroupInfo>();
		private final SparseArray<ValueAnimator> mAnimators = new SparseArray<ValueAnimator>();
		private AnimatedExpandableListView mListView;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		private GroupInfo getGroupInfo(int groupPosition) {
			GroupInfo info = mGroupInfo.get(groupPosition);
			if (info == null) {
				info = new GroupInfo();
				mGroupInfo.put(groupPosition, info);
			}
			return info;
		}

		private void startAnimation(int groupPosition, boolean expanding) {
			GroupInfo info = getGroupInfo(groupPosition);
			info.animating = true;
			info.expanding = expanding;
			info.firstChildPosition = 0;
		}

		private void stopAnimation(int groupPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			info.animating = false;
			info.dummyHeight = -1;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			GroupInfo info = getGroupInfo(groupPosition);
			return info.animating ? info.firstChildPosition + 1 : getRealChildrenCount(groupPosition);
		}

		/**
		 * One more type than the subclass has, for the stand-in row.
		 */
		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return getGroupInfo(groupPosition).animating ? 1 : 0;
		}

		@Override
		public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			final GroupInfo info = getGroupInfo(groupPosition);
			if (!info.animating) {
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			final LinearLayout dummy = new LinearLayout(parent.getContext());
			dummy.setOrientation(LinearLayout.VERTICAL);
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int totalHeight = 0;
			int count = getRealChildrenCount(groupPosition);
			for (int i = info.firstChildPosition; i < count; i++) {
				View child = getRealChildView(groupPosition, i, i == count - 1, null, dummy);
				dummy.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				child.measure(widthSpec, heightSpec);
				totalHeight += child.getMeasuredHeight();
			}
			// It goes on from the height the previous row reached.
			int from = info.dummyHeight != -1 ? info.dummyHeight : (info.expanding ? 0 : totalHeight);
			int to = info.expanding ? totalHeight : 0;
			dummy.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, from));

			// A row rebuilt during the animation replaces the previous row and its animator.
			ValueAnimator previous = mAnimators.get(groupPosition);
			if (previous != null) {
				previous.removeAllListeners();
				previous.removeAllUpdateListeners();
				previous.cancel();
			}
			ValueAnimator animator = ValueAnimator.ofInt(from, to);
			mAnimators.put(groupPosition, animator);
			animator.setDuration(ANIMATION_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					info.dummyHeight = (Integer) animation.getAnimatedValue();
					dummy.getLayoutParams().height = info.dummyHeight;
					dummy.requestLayout();
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mAnimators.remove(groupPosition);
					stopAnimation(groupPosition);
					if (!info.expanding && mListView != null) {
						mListView.collapseGroup(groupPosition);
					}
					notifyDataSetChanged();
				}
			});
			animator.start();
			return dummy;
		}
	}
}
