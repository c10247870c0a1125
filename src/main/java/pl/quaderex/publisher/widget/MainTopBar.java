package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Common base of the top bars (TopBarView, CustomTopBar). Subclasses put their layout into it, and
 * screens hold the bar under this type to show, hide and clear it.
 */
public class MainTopBar extends FrameLayout {

	public MainTopBar(Context context) {
		super(context);
	}

	public MainTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
