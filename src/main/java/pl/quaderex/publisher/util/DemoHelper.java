/*
 * Stores a demo status callback and a booklet id, and builds a booklet manager listener whose
 * methods do nothing here; the object argument is not stored. destroy clears the callback, the
 * listener and the id.
 */
package pl.quaderex.publisher.util;

import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.ui.util.BookletManager;

public class DemoHelper {

	private DemoStatusChanged mDemoStatusChanged = null;
	private String mId  = null;

	public DemoHelper(IGetObject object, DemoStatusChanged demoStatusChanged,String idBooklet) {
		mDemoStatusChanged = demoStatusChanged;
		mId = idBooklet;
	}

	public void destroy() {
		mDemoStatusChanged = null;
		mOnBookletManagerStateChanged = null;
		mId = null;
	}

	BookletManager.onBookletManagerStateChanged mOnBookletManagerStateChanged = new BookletManager.onBookletManagerStateChanged() {

		@Override
		public void onStateChanged(String state) {

		}

		@Override
		public void onDownloadAnotherElement(int whichOne, int howMany,
				BookletManager bookletManager) {

		}

		@Override
		public void onBookletChecked(boolean downloaded, BookletManager bookletManager) {
		}

	};

	/**
	 * Reports whether a demo exists and is downloaded for the given booklet id.
	 */
	public interface DemoStatusChanged {
		public void onDemoChecked(boolean demoExists, boolean isDemoDownloaded, String idBooklet);
	}

}
