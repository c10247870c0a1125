package pl.quaderex.publisher.authorization;

/**
 * One period of access (from, to, time access flag) of an AccessItem.
 */
public class AccessDetails
{
	private String mFrom;
	private String mTo;
	private boolean mTimeAccess;

	public AccessDetails()
	{
	}

	public void setFrom(String from)
	{
		mFrom = from;
	}

	public void setTo(String to)
	{
		mTo = to;
	}

	public void setTimeAccess(boolean timeAccess)
	{
		mTimeAccess = timeAccess;
	}
}
