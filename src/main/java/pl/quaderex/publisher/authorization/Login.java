/*
 * Builds the authorization link from an encryption value set beforehand; until setEncryption gets
 * a non-null value, getLink returns an empty string.
 */
package pl.quaderex.publisher.authorization;

import java.util.List;

import org.apache.http.NameValuePair;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.DeviceUtils;

public class Login implements AuthorizationItem
{
	private String mEncryption = null;

	@Override
	public String getLink()
	{		
		String key = "";
		if (mEncryption != null)
		{
			String deviceUID = "&device_uid="+ DeviceUtils.getDeviceIdFromManager();
			// Yields the short main link followed by "auth?crypt=<value>&device_uid=<device id>".
			key = QuadeRexApp.getApkVersion().getMainLinkShort() + "auth?crypt="+mEncryption+deviceUID;
		}
		
		return key;
	}

	public void setEncryption(String enc)
	{
		mEncryption = enc;
	}

	@Override
	public List<NameValuePair> getValues()
	{
		return null;
	}

	@Override
	public String getSendString()
	{
		return null;
	}
	
}
