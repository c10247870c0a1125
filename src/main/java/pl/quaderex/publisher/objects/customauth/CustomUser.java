/*
 * Holds a user's credentials, session id and login result. CustomAuthHandler reads the session id
 * and the login result's id for every request it sends.
 */
package pl.quaderex.publisher.objects.customauth;

public class CustomUser {
	private String mLogin;
	private String mPassword;
	private String mSessionId;
	private CustomLoginResult mLoginResult;
	
	/**
	 * Leaves every field null. The setters must fill in the session id and the login result before
	 * any request is sent.
	 */
	public CustomUser() {
		super();
	}
	public CustomUser(String login, String password, String sessionid) {
		super();
		this.mLogin = login;
		this.mPassword = password;
		this.mSessionId = sessionid;
	}
	
	
	public String getSessionId() {
		return mSessionId;
	}
	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}
	public String getLogin() {
		return mLogin;
	}
	public void setLogin(String login) {
		this.mLogin = login;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}
	/**
	 * Until this is set, getLoginResult returns null and the handler skips download and error
	 * reports.
	 */
	public void setLoginResult(CustomLoginResult loginResult){
		mLoginResult = loginResult;
	}
	
	public CustomLoginResult getLoginResult(){
		return mLoginResult;
	}
}
