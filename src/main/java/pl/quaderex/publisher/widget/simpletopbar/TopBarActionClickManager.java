/*
 * Turns a clicked resource id into a call on TopBarActionHelper. The two reading-option array ids
 * close with OPEN_TXT or OPEN_IMG, the back icon closes with CLOSE, and the contents icon opens
 * the table of contents. Any other id does nothing.
 */
package pl.quaderex.publisher.widget.simpletopbar;

import pl.veltetor.androidmagazine.R;

public class TopBarActionClickManager {

	/**
	 * Reason codes passed to closeActivity.
	 */
	public static final int CLOSE = 1;
	public static final int OPEN_TXT = 2;
	public static final int OPEN_IMG = 3;

	public interface TopBarActionHelper {
		public void closeActivity(int mode);

		public void showTableOfContent();

		public void startSeach();

		public String whatShouldSend();

		public String getIdAndChangeStateTo(int mode, int actualStartPage);
	};

	private TopBarActionHelper mTopBarActionHelper = null;

	public TopBarActionClickManager(TopBarActionHelper topBarActionHelper) {
		this.mTopBarActionHelper = topBarActionHelper;
	}

	/**
	 * mode is not read; only id selects the action, and a null helper makes every case a no-op.
	 */
	public void onItemCliked(int id, int mode) {
		switch (id) {
		case R.array.menu_reading_options_txt:
			if (mTopBarActionHelper != null) mTopBarActionHelper.closeActivity(OPEN_TXT);
			break;
		case R.array.menu_reading_options_img:
			if (mTopBarActionHelper != null) mTopBarActionHelper.closeActivity(OPEN_IMG);
			break;
		case R.drawable.icn_back:
			if (mTopBarActionHelper != null) mTopBarActionHelper.closeActivity(CLOSE);
			break;
		case R.drawable.icn_menu_contents:
			if (mTopBarActionHelper != null) mTopBarActionHelper.showTableOfContent();
			break;
		}
	}
}
