/*
 * Library fragment that shows cells in a net view with a header. It inflates its layout, takes the
 * view_net view as the inherited selected view, gives it itself as header handler, the stored cell
 * listener and the current content, and passes header subscription taps on to the fragment
 * handler. loadView runs from onCreateView and again from onViewCreated, so the same view is bound
 * twice per creation.
 */
package pl.quaderex.publisher.ui.style;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.style.central.LibraryNetHeaderListView;
import pl.quaderex.publisher.widget.style.central.MulticoverNetViewWithHeader;

public class LibraryBlockFragment extends LibraryFragment implements
		LibraryNetHeaderListView.NetHeaderHandler {
	public static final String TAG = LibraryBlockFragment.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.library_block_fragment,
				container, false);
		loadView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadView(view);
	}

	protected void loadView(View view) {
		if (view != null) {
			// The casts assume view_net in the layout is a MulticoverNetViewWithHeader; any other
			// type throws ClassCastException.
			mSeletedView = (MulticoverNetViewWithHeader) view
					.findViewById(R.id.view_net);
			((MulticoverNetViewWithHeader) mSeletedView).setVisibility(View.VISIBLE);
			((MulticoverNetViewWithHeader) mSeletedView).setHeaderHandler(this);
			setCellsListener();
			mSeletedView.setContent(mContent);
			// The handler hears onViewLoaded only when there is no content yet, that is a null or
			// empty list.
			if (mLibraryFragmentHandler != null
					&& (mContent == null || mContent.size() == 0))
				mLibraryFragmentHandler.onViewLoaded();
		}
	}

	/**
	 * Does nothing before a view is loaded; the current content is passed along with the flag.
	 */
	public void setHeaderVisibility(boolean visible) {
		if (mSeletedView != null)
			((MulticoverNetViewWithHeader) mSeletedView).setHeaderVisibility(
					visible, mContent);
	}

	@Override
	public void onSubscriptionClicked() {
		if (mLibraryFragmentHandler != null) {
			mLibraryFragmentHandler.onSubscriptionHeaderClicked();
		}

	}

}
