package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Top bar of the card reader. Its library, info and contents buttons and the page spinner are its
 * children in the layout (action_bar_library, action_bar_info, action_bar_content,
 * action_bar_spinner); the screen looks them up and handles them.
 */
public class CustomTopBar extends MainTopBar {

	public CustomTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
