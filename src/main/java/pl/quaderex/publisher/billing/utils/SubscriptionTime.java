package pl.quaderex.publisher.billing.utils;

/**
 * Period of a bought subscription, start and end in milliseconds.
 */
public class SubscriptionTime {

	private long mStart;
	private long mEnd;

	public long getStart() {
		return mStart;
	}

	public void setStart(long start) {
		mStart = start;
	}

	public long getEnd() {
		return mEnd;
	}

	public void setEnd(long end) {
		mEnd = end;
	}
}
