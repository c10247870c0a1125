/*
 * Licence period and access flag attached to a login result. The period bounds are stored as
 * longs, and access stays false until it is set.
 */
package pl.quaderex.publisher.objects.customauth;

public class CustomLicence {

	private long mFrom;
	private long mTo;
	private boolean mHasAccess = false;

	public long getFrom() {
		return mFrom;
	}

	public void setFrom(long from) {
		this.mFrom = from;
	}

	public long getTo() {
		return mTo;
	}

	public void setTo(long to) {
		this.mTo = to;
	}

	public boolean hasAccess() {
		return mHasAccess;
	}

	public void setHasAccess(boolean hasAccess) {
		this.mHasAccess = hasAccess;
	}

}
