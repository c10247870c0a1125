/*
 * Mutable record of one booklet's download: a status code, the booklet id, the issue id and
 * whether it is downloaded. Both constructors set the same four values, so the field defaults of
 * 0, null and false only show through the setters' absence of calls, never after construction.
 */
package pl.quaderex.publisher.source;

/**
 * Class stores download status of booklet
 */
public class DownloadStatus {

    private int mStatus = 0;

    private String mBookletID = null;

    private boolean isDownloaded = false;

    private String mIssueId = null;

    public DownloadStatus (int status, String itemId, boolean isDownloaded, String issueID) {
        mStatus = status;
        mBookletID = itemId;
        mIssueId = issueID;
        setDownloaded(isDownloaded);
    }

    public DownloadStatus (int status, String itemId, boolean isDownloaded, String issueID, boolean isDemo) {
        mStatus = status;
        mBookletID = itemId;
        mIssueId = issueID;
        setDownloaded(isDownloaded);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Returns the id passed to the constructor as itemId or set later by setBookletId.
     */
    public String getBookletId() {
        return mBookletID;
    }

    public void setBookletId(String itemId) {
        mBookletID = itemId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String issueId) {
        this.mIssueId = issueId;
    }

}
