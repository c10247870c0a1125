/*
 * Contract for an authorization request: its link, a send string and name-value parameters.
 */
package pl.quaderex.publisher.authorization;

import java.util.List;

import org.apache.http.NameValuePair;

public interface AuthorizationItem
{
	public String getLink();
	public String getSendString();
	
	public List<NameValuePair> getValues();
	

}
