/*
 * Plain holder pairing an int layer type with a list of AccessItem entries, filled through
 * setters; until then the type is zero and the list null.
 */
package pl.quaderex.publisher.authorization;

import java.util.List;

public class AccessGroup
{
	private int mLayerType;
	private List<AccessItem> mListOfAccess;
	
	
	
	public AccessGroup()
	{
	}

	public int getLayerType()
	{
		return mLayerType;
	}

	public void setLayerType(int layerType)
	{
		this.mLayerType = layerType;
	}

	public List<AccessItem> getListOfAccess()
	{
		return mListOfAccess;
	}

	public void setListOfAccess(List<AccessItem> listOfAccess)
	{
		this.mListOfAccess = listOfAccess;
	}
	
}
