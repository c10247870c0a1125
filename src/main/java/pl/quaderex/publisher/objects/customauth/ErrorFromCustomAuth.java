/*
 * One error entry from a server reply, holding a description, an origin, a code and a numeric
 * destiny.
 */
package pl.quaderex.publisher.objects.customauth;

public class ErrorFromCustomAuth {

	/**
	 * The only destiny value this class names. mErrorDestiny holds whatever int is set, so other
	 * values pass through without a name.
	 */
	public static final int ERROR_DESTINY_USER = 2;

	private String mErrorDescription;
	private String mErrorFrom;
	private int mErrorDestiny;
	private String mErrorCode;

	public String getErrorDescription() {
		return mErrorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.mErrorDescription = errorDescription;
	}

	public String getErrorFrom() {
		return mErrorFrom;
	}

	public void setErrorFrom(String errorFrom) {
		this.mErrorFrom = errorFrom;
	}

	public int getErrorDestiny() {
		return mErrorDestiny;
	}

	public void setErrorDestiny(int errorDestiny) {
		this.mErrorDestiny = errorDestiny;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(String errorCode) {
		this.mErrorCode = errorCode;
	}

}
