/*
 * Shows a list fragment and reports each item click to the host activity as a category and
 * position pair. A global layout listener adjusts the list's top margin each time its layout
 * changes. The host activity is checked when the fragment attaches and must implement
 * OnItemSelectedListener. The layout listener is built once in the constructor, registered once
 * the list view exists and removed when the view is destroyed, so both calls use the same
 * instance.
 */
package pl.quaderex.publisher.ui.highapi.elementsshow;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

public class TableOfContentes extends ListFragment implements ActionBar.TabListener {

	private int mCurPosition = 0;
	private int mCategory = 0;
	private final boolean mDualFragments = false;
	OnItemSelectedListener mListener;
	ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	public TableOfContentes() {
		// Kept in a field rather than created inline, so that onDestroyView can unregister the
		// identical object it registered.
		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int actionBarHeight = getActivity().getActionBar().getHeight();
				ListView listView = getListView();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView
						.getLayoutParams();
				// Setting the params lays the list out again and calls this anew, so they are set
				// only when the margin has changed.
				int oldMargin = layoutParams.topMargin;

				if (layoutParams.topMargin != actionBarHeight) {
					layoutParams.topMargin = actionBarHeight;
				}
				if (!getActivity().getActionBar().isShowing()) {
					layoutParams.topMargin = 0;
				}
				layoutParams.topMargin = 0;
				if (layoutParams.topMargin != oldMargin) {
					listView.setLayoutParams(layoutParams);
				}
			}
		};
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(int c, int p);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, at attach time, with the
			// activity named in the message, instead of at the first click.
			mListener = (OnItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A transparent cache colour hint lets the list's background show through while scrolling
		// instead of a solid fill.
		getListView().setCacheColorHint(0);

		// Registered here rather than in onAttach because getListView needs the fragment's view to
		// exist already.
		ViewTreeObserver vto = getListView().getViewTreeObserver();
		vto.addOnGlobalLayoutListener(mLayoutListener);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("listPosition", mCurPosition);
		outState.putInt("category", mCategory);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// mCategory is passed unchanged as the first argument, and position is the row's index in
		// the list adapter.
		mListener.onItemSelected(mCategory, position);
		mCurPosition = position;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration from onActivityCreated, so the observer does not keep a
		// reference to this fragment after its view is gone.
		getListView().getViewTreeObserver().removeOnGlobalLayoutListener(
				mLayoutListener);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

}
