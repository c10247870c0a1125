/*
 * Shared base for most parsed reply types. It holds the list of errors that the server returned
 * with the reply.
 */
package pl.quaderex.publisher.objects.customauth;

import java.util.List;

public class CustomAuthResult {
	List<ErrorFromCustomAuth> mErrorFromCustomAuth;

	public List<ErrorFromCustomAuth> getErrorFromCustomAuth() {
		return mErrorFromCustomAuth;
	}

	public void setErrorFromCustomAuth(
			List<ErrorFromCustomAuth> errorFromCustomAuth) {
		this.mErrorFromCustomAuth = errorFromCustomAuth;
	}
}
