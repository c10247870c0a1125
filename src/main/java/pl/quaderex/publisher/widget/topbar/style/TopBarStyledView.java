package pl.quaderex.publisher.widget.topbar.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Styled top bar of the base layout (tb_styled). The layout gives its look and content; a screen
 * only shows it in place of the default bar.
 */
public class TopBarStyledView extends FrameLayout {

	public TopBarStyledView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
