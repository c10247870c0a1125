/*
 * Plain holder of application settings: feed address, ids, orientation, description, stats
 * interval and an ads flag, read and written only through its getters and setters.
 */
package pl.quaderex.publisher.objects;

public class AplicationState{

	private String mRss;
	private String mId;
	private String mPublisherId;
	/**
	 * Defaults until set: orientation 1, description null, stats interval -1, ads flag false; the
	 * ids and feed address stay null.
	 */
	private int mOrientation = 1;
	private String mDescription = null;
	private int mStatsInterval = -1;

	private boolean hasSamsungAds = false;
	
	public int getOrientation()
	{
		return mOrientation;
	}

	public void setOrientation(int mOrientation)
	{
		this.mOrientation = mOrientation;
	}

	public String getRss()
	{
		return mRss;
	}

	public void setRss(String rss)
	{
		this.mRss = rss;
	}

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		this.mId = id;
	}

	public String getPublisherId()
	{
		return mPublisherId;
	}

	public void setPublisherId(String publisherId)
	{
		this.mPublisherId = publisherId;
	}
	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String mDescription)
	{
		this.mDescription = mDescription;
	}

	public int getStatsInterval()
	{
		return mStatsInterval;
	}

	public void setStatsInterval(int mStatsInterval)
	{
		this.mStatsInterval = mStatsInterval;
	}

	public boolean hasSamsungAds()
	{
		return hasSamsungAds;
	}

	public void setHasSamsungAds(boolean hasSamsungAds)
	{
		this.hasSamsungAds = hasSamsungAds;
	}
}
