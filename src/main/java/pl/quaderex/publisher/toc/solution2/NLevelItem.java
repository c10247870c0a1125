package pl.quaderex.publisher.toc.solution2;

import android.view.View;

/**
 * One row of a multi-level list. It wraps a data object (a section, category or item), knows its
 * parent row and builds its view through the given NLevelView. Rows start collapsed.
 */
public class NLevelItem implements NLevelListItem {

	private final Object mWrappedObject;
	private final NLevelItem mParent;
	private final NLevelView mNLevelView;
	private boolean mExpanded = false;

	public NLevelItem(Object wrappedObject, NLevelItem parent, NLevelView nLevelView) {
		mWrappedObject = wrappedObject;
		mParent = parent;
		mNLevelView = nLevelView;
	}

	public Object getWrappedObject() {
		return mWrappedObject;
	}

	@Override
	public View getView() {
		return mNLevelView.getView(this);
	}

	@Override
	public NLevelListItem getParent() {
		return mParent;
	}

	@Override
	public boolean isExpanded() {
		return mExpanded;
	}

	@Override
	public void toggle() {
		mExpanded = !mExpanded;
	}
}
