/*
 * Plain holder for one access entry: a string id, an int authorization type and a list of
 * AccessDetails, all set through setters and null or zero until then.
 */
package pl.quaderex.publisher.authorization;

import java.util.List;

public class AccessItem
{
	/**
	 * Codes for the authorization type; nothing in this class checks the stored type against them.
	 */
	public static int ACESS_BY_SUBSCRIPTION = 1;
	public static int ACCES_BY_SINGLE_BOUGHT = 2;
	
	private List<AccessDetails> mListOfDetails;
	protected int mTypeOfAuhorization;
	protected String mId;
	
	
	public AccessItem()
	{
	}


	public String getId()
	{
		return mId;
	}


	public void setId(String id)
	{
		this.mId = id;
	}


	public int getTypeOfAuhorization()
	{
		return mTypeOfAuhorization;
	}


	public void setTypeOfAuhorization(int typeOfAuhorization)
	{
		this.mTypeOfAuhorization = typeOfAuhorization;
	}


	public List<AccessDetails> getListOfDetails()
	{
		return mListOfDetails;
	}


	public void setListOfDetails(List<AccessDetails> listOfDetails)
	{
		this.mListOfDetails = listOfDetails;
	}
	
	
}
