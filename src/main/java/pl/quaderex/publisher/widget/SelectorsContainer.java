/*
 * A row of indicator dots. setDots rebuilds the row with a given count of unselected dot images,
 * and setActiveDot highlights one of them by index and clears the rest. The list is filled in the
 * same order the dots are added as children, so an index in setActiveDot matches the on-screen
 * position. After destroy the list is null, so the container must not be reused.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pl.veltetor.androidmagazine.R;

public class SelectorsContainer extends LinearLayout {
	public static int FIRST_DOT = 0;
	private ArrayList<IndicatorDot> mDotList = new ArrayList<IndicatorDot>();

	public SelectorsContainer(Context context) {
		super(context);

	}

	public SelectorsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setDots(int number) {
		// Clearing both the views and the list first makes repeated calls replace the dots rather
		// than append; a count of zero or less leaves the row empty.
		removeAllViews();
		mDotList.clear();
		for (int i = 0; i < number; i++) {
			IndicatorDot indicatorDot = new IndicatorDot(getContext());
			mDotList.add(indicatorDot);
		}
		addDots();
	}

	private void addDots() {

		for (IndicatorDot dot : mDotList) {
			addView(dot);

		}

	}

	private class IndicatorDot extends ImageView {

		public IndicatorDot(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public IndicatorDot(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public IndicatorDot(Context context) {
			super(context);
			init();
		}

		public void init() {
			// Gives every dot 2 px of padding on each side to space out its neighbours, and each
			// new dot starts unselected.
			setPadding(2, 2, 2, 2);

			setStatus(false);
		}

		public void setStatus(boolean status) {
			if (status) {
				setImageResource(R.drawable.ic_bullet_selected);
			} else {
				setImageResource(R.drawable.ic_bullet);
			}
		}
	}

	public void setActiveDot(int number) {
		for (IndicatorDot dot : mDotList) {
			dot.setStatus(false);
		}

		// number must be between 0 and the dot count minus 1; otherwise ArrayList.get throws
		// IndexOutOfBoundsException.
		mDotList.get(number).setStatus(true);

	}

	public void destroy() {
		removeAllViews();
		if (mDotList != null) {
			mDotList.clear();
			mDotList = null;
		}

	}
}
