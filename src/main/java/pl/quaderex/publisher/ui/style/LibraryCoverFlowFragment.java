package pl.quaderex.publisher.ui.style;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.quaderex.publisher.widget.style.LibraryPagerView;

/**
 * Cover-flow library screen: the covers in a LibraryPagerView, one page each. The sibling of
 * LibraryBlockFragment for list type 1.
 */
public class LibraryCoverFlowFragment extends LibraryFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LibraryPagerView view = new LibraryPagerView(inflater.getContext());
		mSeletedView = view;
		setCellsListener();
		mSeletedView.setContent(mContent);
		// As in LibraryBlockFragment, the handler hears only of a view with nothing to show yet.
		if (mLibraryFragmentHandler != null
				&& (mContent == null || mContent.size() == 0))
			mLibraryFragmentHandler.onViewLoaded();
		return view;
	}
}
