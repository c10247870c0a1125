/*
 * Makes a left-menu entry whose layout is inflated on its first setId call, not in the
 * constructor, so the view has no children until then. Clicks report the stored id through the
 * inherited callback.
 */
package pl.quaderex.publisher.widget.style.leftmenu.inside;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import pl.veltetor.androidmagazine.R;

public class MenuContentSelector extends LeftMenuItem {

	public MenuContentSelector(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public MenuContentSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public MenuContentSelector(Context context) {
		super(context);

		init();
	}

	/**
	 * Keeps repeated setId calls from inflating a second copy of the selector layout into this
	 * view.
	 */
	private boolean mInflated;

	private void init() {

	}

	/**
	 * Stores the id and inflates the layout only once.
	 */
	@Override
	public void setId(int id) {
		this.mId = id;
		if (!mInflated) {
			mInflated = true;
			LayoutInflater.from(getContext()).inflate(R.layout.left_menu_selector,
					this);
		}
	}

}
