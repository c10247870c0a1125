/*
 * Serves as the base view for the left menu entries. In every constructor it registers itself as
 * its own click listener. A click reports the id stored through setId to an optional
 * OnMenuItemChanged callback. Subclasses must implement setId, which replaces View.setId and is
 * where each entry records mId and builds its content.
 */
package pl.quaderex.publisher.widget.style.leftmenu.inside;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LeftMenuItem extends FrameLayout implements
		View.OnClickListener {

	/**
	 * Stays 0 until a subclass setId assigns it, so a click before that reports 0.
	 */
	protected int mId;
	
	protected OnMenuItemChanged mOnMenuItemChanged = null;
	
	public LeftMenuItem(Context context) {
		super(context);

		initParent();
	}

	public LeftMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initParent();
	}

	public LeftMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initParent();
	}
	
	private void initParent() {
		setOnClickListener(this);
	}

	public OnMenuItemChanged getOnMenuItemChanged() {
		return mOnMenuItemChanged;
	}

	public void setOnMenuItemChanged(OnMenuItemChanged mOnMenuItemChanged) {
		this.mOnMenuItemChanged = mOnMenuItemChanged;
	}

	public interface OnMenuItemChanged {
		public void onItemCliked(int id);
	}

	@Override
	public void onClick(View v) {
		// With no callback set, the click is ignored.
		if(mOnMenuItemChanged != null) mOnMenuItemChanged.onItemCliked(mId);
	}

	@Override
	public abstract void setId(int id);
}
