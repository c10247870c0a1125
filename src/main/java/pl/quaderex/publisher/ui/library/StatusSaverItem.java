package pl.quaderex.publisher.ui.library;

/**
 * Saved download state of one library object: its id, status (CellView.STATUS_* values) and
 * download progress in percent.
 */
public class StatusSaverItem
{
	private String mId;
	public int mStatus;
	public int mDownloadProgress;

	public StatusSaverItem(String id, int status, int downloadProgress)
	{
		mId = id;
		mStatus = status;
		mDownloadProgress = downloadProgress;
	}

	public String getId()
	{
		return mId;
	}

	public int getStatus()
	{
		return mStatus;
	}

	public void setStatus(int status)
	{
		mStatus = status;
	}

	public int getDownloadProgress()
	{
		return mDownloadProgress;
	}

	public void setDownloadProgress(int downloadProgress)
	{
		mDownloadProgress = downloadProgress;
	}
}
