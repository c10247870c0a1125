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

	private void init() {

	}

	/**
	 * Inflates on every call, so a second call adds a second copy of the layout. mId is never set
	 * here, so clicks report 0.
	 */
	@Override
	public void setId(int id) {
		LayoutInflater.from(getContext()).inflate(R.layout.left_menu_selector,
				this);
	}

}
