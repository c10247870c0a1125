package pl.quaderex.publisher.authorization;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the crypt parameter of the login and register links and the md5 of the stats session.
 */
public class Encrytpion
{
	private static final String CHARSET = "UTF-8";

	public Encrytpion()
	{
	}

	/**
	 * @return the three values joined with new lines, as URL safe Base64 without padding
	 */
	public String encryption(String first, String second, String third)
	{
		String joined = first + "\n" + second + "\n" + third;
		try
		{
			return Base64.encodeToString(joined.getBytes(CHARSET),
					Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return lowercase hex MD5 of the UTF-8 bytes of the value
	 */
	public String md5(String value)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(value.getBytes(CHARSET));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
