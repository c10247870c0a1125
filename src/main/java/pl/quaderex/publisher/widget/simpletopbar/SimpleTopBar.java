/*
 * A top bar holding a horizontal container that setMode fills with one SimpleTopBarItemView per
 * name in the mode's string array, each item paired with the icon at the same index. A click on an
 * item passes that item's current drawable id to the OnClikSimpleTopBar listener. setItem relabels
 * the item whose index matches a given id in the mode's icon array. setMode has to run first,
 * because the container starts empty.
 */
package pl.quaderex.publisher.widget.simpletopbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.topbar.UtilsTopBar;

public class SimpleTopBar extends FrameLayout {

	public static final int MODE_TXT = 0;

	public static final int MODE_IMG = 1;

	public interface OnClikSimpleTopBar {
		public void onItemCliked(int drawableId);
	}

	/**
	 * Defaults to MODE_IMG, but no items exist until setMode is called.
	 */
	public int mCurrentMode = MODE_IMG;
	private LinearLayout mContainer = null;
	OnClikSimpleTopBar mOnClikSimpleTopBar = null;

	public SimpleTopBar(Context context) {
		super(context);
		init();
	}

	public SimpleTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimpleTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnClikSimpleTopBar(OnClikSimpleTopBar onClikSimpleTopBar) {
		this.mOnClikSimpleTopBar = onClikSimpleTopBar;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.simple_top_bar, this);
		mContainer = (LinearLayout) findViewById(R.id.am_items_container);
	}

	public void setMode(int mode) {
		this.mCurrentMode = mode;
		// Clearing first stops a mode switch from adding a second set of items.
		mContainer.removeAllViews();
		switch (mode) {
		case MODE_TXT:
			addElementsToContainer(R.array.menu_reading_options_name3_txt, UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_TXT);
			break;
		case MODE_IMG:
			addElementsToContainer(R.array.menu_reading_options_name4_img, UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_IMG);
			break;
		}
	}

	/**
	 * icons needs at least as many entries as the names array, since icons[i] is read for each
	 * name.
	 */
	private void addElementsToContainer(int idNamesList, int[] icons) {
		String[] listNames = getContext().getResources().getStringArray(idNamesList);
		for (int i = 0; i < listNames.length; i++) {
			SimpleTopBarItemView itemOption = new SimpleTopBarItemView(getContext(), mOnSimpleTopBarItemViewChanged);
			itemOption.setText(listNames[i]);
			itemOption.setImage(icons[i]);
			// Items are appended in the order of the names array, so child index matches icon index.
			mContainer.addView(itemOption);
		}
	}

	/**
	 * Listeners get the drawable id, not the item index, so each item is identified by its icon.
	 */
	SimpleTopBarItemView.OnSimpleTopBarItemViewChanged mOnSimpleTopBarItemViewChanged = new SimpleTopBarItemView.OnSimpleTopBarItemViewChanged() {
		@Override
		public void clikedOnItem(int drawableId) {
			if (SimpleTopBar.this.mOnClikSimpleTopBar != null) {
				SimpleTopBar.this.mOnClikSimpleTopBar.onItemCliked(drawableId);
			}
		}
	};

	/**
	 * The match uses the mode's fixed icon array, not the icon an item shows now. For example,
	 * once the item at index 2 is given icon Y in place of X, a later call with lastDrawableId Y
	 * finds nothing unless Y is also in that array.
	 */
	public void setItem(int textId, int iconId, int lastDrawableId) {
		int[] icons = null;

		switch (mCurrentMode) {
		case MODE_TXT:
			icons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_TXT;
			break;
		case MODE_IMG:
			icons = UtilsTopBar.LIST_ICONS_FOR_READING_ACTION_MENU_IMG;
			break;
		}

		for (int i = 0; i < icons.length; i++) {
			if (icons[i] == lastDrawableId) {
				SimpleTopBarItemView itemView = (SimpleTopBarItemView) mContainer.getChildAt(i);
				itemView.setText(getContext().getString(textId));
				itemView.setImage(iconId);
			}
		}

	}

	public void destroy() {
	}

	/**
	 * The fade animation is attached to the bar before the visibility change, so the change is
	 * animated.
	 */
	public void show() {
		setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		setVisibility(View.GONE);
	}

	public int getCurrentMode() {
		return mCurrentMode;
	}

}
