/*
 * Stand-in for the Google Play In-app Billing v3 helper's IabResult (the helper talks to the Play
 * Store billing service, which is not rebuilt here): the outcome of one billing operation.
 */
package pl.quaderex.publisher.billing;

/**
 * Response 0 (IabHelper.BILLING_RESPONSE_RESULT_OK) is a success, anything else a failure.
 */
public class IabResult {

	/** Read by PurchaseManager directly. */
	int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
