/*
 * An empty FrameLayout: every constructor calls an init that does nothing, so the view shows only
 * children added by its layout or callers.
 */
package pl.quaderex.publisher.widget.style.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SettingsMenu extends FrameLayout {
	
	public SettingsMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SettingsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SettingsMenu(Context context) {
		super(context);
		init();
	}

	private void init() {
	}
	
}
