/*
 * Parsed answer to an issue access check: an availability flag, two download counts and the issue
 * id. The issue id is copied in from the request by CustomAuthHandler, not read from the reply.
 */
package pl.quaderex.publisher.objects.customauth;

public class CustomIssueCheck extends CustomAuthResult {
	private int mHowManyDownloads;
	private int mAvalibleDownloads;
	/**
	 * Defaults to false, so a check whose parser never sets this flag reports the issue as
	 * unavailable.
	 */
	private boolean mIsAvalible = false;
	private String mIssueId;

	public String getIssueId() {
		return mIssueId;
	}

	public void setIssueId(String issueId) {
		this.mIssueId = issueId;
	}

	public boolean isAvalible() {
		return mIsAvalible;
	}

	public void setAvalible(boolean isAvalible) {
		this.mIsAvalible = isAvalible;
	}

	public int getHowManyDownloads() {
		return mHowManyDownloads;
	}

	public void setHowManyDownloads(int howManyDownloads) {
		this.mHowManyDownloads = howManyDownloads;
	}

	public int getAvalibleDownloads() {
		return mAvalibleDownloads;
	}

	public void setAvalibleDownloads(int avalibleDownloads) {
		this.mAvalibleDownloads = avalibleDownloads;
	}

}
