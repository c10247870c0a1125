/*
 * Inflates a list header that holds one exhibition cell, a web view showing the stored
 * subscription CMS HTML, and a subscription button that passes clicks to an optional handler. The
 * owning list calls updateExhibitionCell to fill the cell. It calls setStatus to push a status or
 * download-progress update, which reaches the cell only when its object id matches. refreshCell
 * later redraws the cell, either from the pending value or from the status saved in StatusSaver
 * for the cell's object id.
 */
package pl.quaderex.publisher.widget.style.central;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.CmsSection;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;

public class LibraryNetHeaderListView extends FrameLayout {

	/**
	 * The exhibition cell from the inflated layout; it is null if the layout lacks that id, and
	 * each method here checks for that before using it.
	 */
	private MulticoverCellView mCellView = null;

	public LibraryNetHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LibraryNetHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LibraryNetHeaderListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The handler is read only when the button is clicked, so setting it before init gives the
	 * same result as calling setNetHeaderHandler later.
	 */
	public LibraryNetHeaderListView(Context context,
			NetHeaderHandler netHeaderHandler) {
		super(context);
		mNetHeaderHandler = netHeaderHandler;
		init(context);
	}

	public void setNetHeaderHandler(NetHeaderHandler netHeaderHandler) {
		mNetHeaderHandler = netHeaderHandler;
	}

	public interface NetHeaderHandler {
		public void onSubscriptionClicked();
	}

	/**
	 * When null, subscription button clicks are ignored.
	 */
	private NetHeaderHandler mNetHeaderHandler;

	private void init(Context context) {
		// Passing this as root attaches the inflated layout directly inside this FrameLayout, so
		// the findViewById calls below search it.
		LayoutInflater.from(getContext()).inflate(R.layout.library_list_header,
				this);
		mCellView = (MulticoverCellView) findViewById(R.id.mcv_library_exhibition);
		WebView web = (WebView) findViewById(R.id.wv_cms_section);
		if (web != null) {
			// Transparent, so the header's own background shows behind the HTML.
			web.setBackgroundColor(Color.TRANSPARENT);
			// If no section of this type is stored, or it has no content, the web view is left
			// empty.
			CmsSection cms = Dao.getInstance(getContext())
					.selectCmsSectionByType("SUBSCRIPTION_SECTION");
			if (cms != null) {
				if (cms.getContent() != null) {
					web.loadData(cms.getContent(), "text/html; charset=UTF-8",
							"UTF-8");
				}
			}
		}
		Button btnSubscription = (Button) findViewById(R.id.btn_header_subscription);
		if (btnSubscription != null) {
			btnSubscription.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mNetHeaderHandler != null) {
						mNetHeaderHandler.onSubscriptionClicked();
					}

				}
			});
		}

	}

	/**
	 * Marks the cell as an exhibition cell and forces mode 2 first. Only when the content's mode
	 * differs from 2 are the mode, id, listener and content applied. Example: content in mode 1 is
	 * set to 2, then to 1, and then its content is loaded; content in mode 2 stays in mode 2 and
	 * keeps whatever it showed before.
	 */
	public void updateExhibitionCell(MultiCoverActivity.CellContent cellContent, String id,
			MulticoverCellView.CellViewActionListener cellViewActionListener) {
		Log.v("", "HEADER STATUS ");
		if (mCellView != null) {
			mCellView.setEchibitionCell(true);
			mCellView.setViewMode(2);
			if (cellContent.getViewMode() != 2) {

				mCellView.setViewMode(cellContent.getViewMode());
				mCellView.setPathId(id);
				if (cellViewActionListener != null) {
					// A null listener keeps the one set on an earlier call.
					mCellView.setCellViewActionListener(cellViewActionListener);
				}
				mCellView.setContent(cellContent, 800);
			} else {
				mCellView.setViewMode(2);

			}

		}
	}

	/**
	 * Ignores the update unless the cell shows an object whose id equals the item's id. A null
	 * value means a status change; any other value is passed on as download progress.
	 */
	public void setStatus(StatusSaverItem statusItem, String value) {
		Log.v("", "HEADER STATUS ");
		if (mCellView != null && mCellView.getCellContent() != null
				&& mCellView.getCellContent().getObject() != null
				&& mCellView.getCellContent().getObject().getObjectId() != null) {
			Log.v("",
					"HEADER STATUS " + statusItem.mStatus + " id "
							+ mCellView.getCellContent().getObject()
									.getObjectId());
			if (mCellView.getCellContent().getObject().getObjectId()
					.equals(statusItem.getId())) {
				if (value == null) {
					mCellView.setStatus(statusItem);
				} else {
					mCellView.setDownloadProgress(value);
				}
			}
		}
	}

	/**
	 * The Handler binds to the looper of the thread that builds this view, and callHandler posts
	 * mHideRunnable on it to run refreshCell after the given delay.
	 */
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			refreshCell();
		}
	};
	private String value = null;

	private void callHandler(int delay) {

		mHideHandler.postDelayed(mHideRunnable, delay);
	}

	/**
	 * With no pending value, the status is read back from StatusSaver by the cell's object id;
	 * otherwise the pending value is shown as progress.
	 */
	protected void refreshCell() {
		if (value == null) {
			if (mCellView != null && mCellView.getCellContent() != null
					&& mCellView.getCellContent().getObject() != null
					&& mCellView.getCellContent().getObject().getObjectId() != null) {

				mCellView.setStatus(StatusSaver.getStatusSaver()
						.getSavedStatus(
								mCellView.getCellContent().getObject()
										.getObjectId()));
			}

		} else {
			mCellView.setDownloadProgress(value);
		}
		// Cleared, so the next refresh falls back to the saved status.
		value = null;
	}
}
