/*
 * Parsed reply to a session check. It holds two flags, both false by default: whether the session
 * is still valid and whether the client should log out automatically.
 */
package pl.quaderex.publisher.objects.customauth;

public class CustomSessonCheckResult extends CustomAuthResult {

	boolean isSessionValid = false;
	private boolean shouldAutoLogout = false;

	public boolean isSessionValid() {
		return isSessionValid;
	}

	public void setSessionValid(boolean isSessionValid) {
		this.isSessionValid = isSessionValid;
	}

	public boolean isShouldAutoLogout() {
		return shouldAutoLogout;
	}

	public void setShouldAutoLogout(boolean shouldAutoLogout) {
		this.shouldAutoLogout = shouldAutoLogout;
	}

}
