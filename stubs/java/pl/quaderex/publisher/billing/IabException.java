/*
 * Stand-in for the Google Play In-app Billing v3 helper's IabException (the Play Store billing
 * service is not rebuilt here): a failed synchronous billing call. The stand-in helper's calls do
 * not fail.
 */
package pl.quaderex.publisher.billing;

public class IabException extends Exception {

	private static final long serialVersionUID = 1L;
}
