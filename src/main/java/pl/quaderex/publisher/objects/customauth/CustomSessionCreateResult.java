/*
 * Parsed reply to a session creation request: the new session id and a success flag that stays
 * false unless it is set.
 */
package pl.quaderex.publisher.objects.customauth;

public class CustomSessionCreateResult extends CustomAuthResult{
	private boolean isSuccess = false;

	private String mSessionid;

	public String getSessionid() {
		return mSessionid;
	}

	public void setSessionid(String sessionid) {
		this.mSessionid = sessionid;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
