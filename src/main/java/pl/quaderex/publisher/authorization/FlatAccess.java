package pl.quaderex.publisher.authorization;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * Access of a user to one object of a library layer (title, issue, booklet), with its period.
 * Stored in table "access" (table id 17); its object id is the element's id, so the access rows
 * of one user for other elements do not count as this row.
 */
public class FlatAccess implements IDaoObject
{
	private int mUserId;
	/**
	 * Library layer of the element: 2 issues, 3 booklets (see Parser.getLayerType).
	 */
	private int mLayerType;
	private String mElementId;
	private String mFrom;
	private String mTo;
	private boolean mTime;
	private String mName;
	private String mSource;

	public FlatAccess()
	{
	}

	public int getUserId()
	{
		return mUserId;
	}

	public void setUserId(int userId)
	{
		mUserId = userId;
	}

	public int getLayerType()
	{
		return mLayerType;
	}

	public void setLayerType(int layerType)
	{
		mLayerType = layerType;
	}

	public String getElementId()
	{
		return mElementId;
	}

	public void setElementId(String elementId)
	{
		mElementId = elementId;
	}

	public String getFrom()
	{
		return mFrom;
	}

	public void setFrom(String from)
	{
		mFrom = from;
	}

	public String getTo()
	{
		return mTo;
	}

	public void setTo(String to)
	{
		mTo = to;
	}

	public boolean isTime()
	{
		return mTime;
	}

	public void setTime(boolean time)
	{
		mTime = time;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getSource()
	{
		return mSource;
	}

	public void setSource(String source)
	{
		mSource = source;
	}

	@Override
	public int getDataManagerTableId()
	{
		return 17;
	}

	@Override
	public String getDataManagerNameTable()
	{
		return "access";
	}

	@Override
	public String getObjectId()
	{
		return mElementId;
	}
}
