/*
 * Keeps one DownloadStatus and one change listener per booklet id in a lazily created singleton.
 * getMyStatus returns a known status; on a first lookup with an issue id it asks a
 * DownloadSupervisor to prepare the booklet's state and registers a new status, which
 * changeMyStatus turns into a started download. The supervisor reports back through
 * mDownloadHelper, which updates statuses and forwards them to the booklet's listener.
 * releaseInstance empties everything, so the next getInstance starts fresh.
 */
package pl.quaderex.publisher.customization.vidart;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;

public class StatesManager {

	/**
	 * Created lazily in getInstance, without locking.
	 */
	private static StatesManager mInstance;

	private List<DownloadStatus> mStatuses = null;

	private List<ManagerOfStateInterface> mManagers = null;

	private DownloadSupervisor mDownloadSupervisor = null;

	DownloadSupervisor.DownloadHelper mDownloadHelper = new DownloadSupervisor.DownloadHelper() {

		@Override
		public void onBookletDownloadProgressChanged(int progress,
				String bookletID, String issueId) {
			// Only completion is acted on. The stored status becomes downloaded with status 2, and
			// its listener, if any, is told; other progress values are ignored.
			if (progress == 100) {
				DownloadStatus status = getMyStatus(bookletID, issueId);
				if (status != null) {
					status.setDownloaded(true);
					status.setStatus(2);
					OnStatesMangerChanged onStatesMangerChanged = getOnStatesMangerChanged(bookletID);
					if (onStatesMangerChanged != null)
						onStatesMangerChanged.onStateChanged(status);
				}
			}
		}

		@Override
		public void checkedStatusOfIssue(DownloadStatus downloadStatus) {

			// The listener is told before changeMyStatus runs, and changeMyStatus stores the
			// status only for a new booklet id, so this report never replaces a known entry.
			OnStatesMangerChanged onStatesMangerChanged = getOnStatesMangerChanged(downloadStatus
					.getBookletId());
			if (onStatesMangerChanged != null)
				onStatesMangerChanged.onStateChanged(downloadStatus);
			changeMyStatus(downloadStatus);
		}

		@Override
		public String getMainObjectPath() {
			return null;
		}

	};

	private StatesManager() {
		mStatuses = new ArrayList<DownloadStatus>();
		mManagers = new ArrayList<ManagerOfStateInterface>();
	}

	public static StatesManager getInstance() {
		if (mInstance == null) {
			mInstance = new StatesManager();
		}

		return mInstance;
	}

	public void releaseInstance() {
		if (mStatuses != null) {
			mStatuses.clear();
			mStatuses = null;
		}
		if (mManagers != null) {
			mManagers.clear();
			mManagers = null;
		}
		if (mDownloadSupervisor != null) {
			mDownloadSupervisor.destroy();
			mDownloadSupervisor = null;
		}
		mInstance = null;
	}

	/**
	 * Get Status for Item. If the booklet is not known yet and an issue id
	 * is given, its state is prepared and null is returned.
	 * 
	 * @param bookletId
	 *            booklet id
	 * @param issueId
	 *            issue id, may be null
	 * @return known status or null
	 */
	public DownloadStatus getMyStatus(String bookletId, String issueId) {
		// Matches by booklet id only, and the first match wins.
		for (DownloadStatus itemStatus : mStatuses) {
			if (bookletId.equals(itemStatus.getBookletId())) {
				return itemStatus;
			}
		}
		// On a miss with an issue id, state is prepared and status 4 is registered, which
		// changeMyStatus turns into 1 and a download. This call still returns null; a later call
		// returns the stored entry. Without an issue id a miss does nothing.
		if (issueId != null) {
			prepareSateOfItem(issueId, bookletId);
			changeMyStatus(new DownloadStatus(4,
					bookletId, false, issueId));
		}
		return null;
	}

	private void prepareSateOfItem(String issueId, String bookletId) {
		if (mDownloadSupervisor == null)
			mDownloadSupervisor = new DownloadSupervisor(mDownloadHelper);

		mDownloadSupervisor.prepareStateOfBooklet(bookletId, issueId);
	}

	/**
	 * Adds only unknown booklet ids that have a non-null issue id. A new entry that is neither
	 * downloaded nor already at 1 is set to 1 and queued; otherwise it is stored without starting
	 * a download.
	 */
	public void changeMyStatus(DownloadStatus status) {
		boolean alreadyExist = false;
		for (DownloadStatus itemStatus : mStatuses) {

			if (status.getBookletId().equals(itemStatus.getBookletId())) {
				alreadyExist = true;
			}
		}
		if (!alreadyExist && status.getIssueId() != null) {

			if (!status.isDownloaded()
					&& status.getStatus() != 1) {
				status.setStatus(1);

				addElementToDownload(status);
			}

			mStatuses.add(status);
		}
	}

	/**
	 * mDownloadSupervisor is created only in prepareSateOfItem, so this relies on that having run
	 * first.
	 */
	private void addElementToDownload(DownloadStatus status) {
		mDownloadSupervisor.downloadIssue(status.getIssueId(),
				status.getBookletId(), true);
	}

	/**
	 * Keeps one listener per booklet id: a repeat call replaces the stored listener instead of
	 * adding a second entry.
	 */
	public void setOnStatesMangerChanged(
			OnStatesMangerChanged onStatesMangerChanged, String bookletId,
			String issueId) {
		boolean found = false;
		for (ManagerOfStateInterface item : mManagers) {
			if (item.getBookletId().equals(bookletId)) {
				found = true;
				item.setOnStatesMangerChanged(onStatesMangerChanged);
			}
		}
		if (!found) {
			mManagers.add(new ManagerOfStateInterface(bookletId, issueId,
					onStatesMangerChanged));
		}
	}

	public interface OnStatesMangerChanged {
		void onStateChanged(DownloadStatus status);
	}

	private OnStatesMangerChanged getOnStatesMangerChanged(String booketId) {

		for (ManagerOfStateInterface item : mManagers) {
			if (item.getBookletId().equals(booketId)) {
				return item.getOnStatesMangerChanged();
			}
		}
		return null;
	}

	private class ManagerOfStateInterface {

		private String mBookletId = null;
		private OnStatesMangerChanged mOnStatesMangerChanged = null;

		public ManagerOfStateInterface(String bookletId, String issueId,
				OnStatesMangerChanged onStatesMangerChanged) {

			mBookletId = bookletId;
			mOnStatesMangerChanged = onStatesMangerChanged;
		}

		public String getBookletId() {
			return mBookletId;
		}

		public OnStatesMangerChanged getOnStatesMangerChanged() {
			return mOnStatesMangerChanged;
		}

		public void setOnStatesMangerChanged(
				OnStatesMangerChanged onStatesMangerChanged) {
			mOnStatesMangerChanged = onStatesMangerChanged;
		}

	}
}
