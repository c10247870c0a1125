package pl.quaderex.publisher.zooming.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * List of the zoomable rows of one page (ListOfPageView). The rows scroll it themselves through
 * smoothScrollToPositionFromTop when they report a vertical swipe.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}
}
