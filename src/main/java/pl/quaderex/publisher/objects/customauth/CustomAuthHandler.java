/*
 * Sends three kinds of request to the custom authentication server on background threads: an issue
 * access check, a download action report and an error report. Each one builds the same name/value
 * list from the device identifiers, the user's session id and the login result's id, adds its own
 * values, and sends an HTTPS GET to the configured custom authentication address followed by
 * "query.php?". The check and the download report parse the reply with Parser and pass it to a
 * callback in onPostExecute, which AsyncTask runs on the main thread. The error report ignores the
 * reply. The user must already hold a session id and a login result with an id.
 */
package pl.quaderex.publisher.objects.customauth;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.util.DeviceUtils;

public class CustomAuthHandler{

	

	/**
	 * Receives the parsed check on the main thread. The value can be null, because the parser's
	 * result is passed on even when it is null.
	 */
	public interface CustomIssueCheckHandler {
		public void onIssueChecked(CustomIssueCheck cic);
	}
	
	/**
	 * Called only with a non-null parsed result of a download action report.
	 */
	public interface CustomActionSendHandler {
		public void onDownloadActionSend(String info);
	}
	
	/**
	 * Does no null checks of its own, so customUser must already carry a login result. Its id is
	 * read on the worker thread. Here in_p7 is always "1", while the other two senders put the
	 * caller's action in that slot.
	 */
	public void checkIfCustomUserHassAccesToIssue(
			final CustomIssueCheckHandler customIssueCheckHandler,
			final CustomUser customUser,final String issuedId) {
		AsyncTask<Void, Void, CustomIssueCheck> task = new AsyncTask<Void, Void, CustomIssueCheck>() {

			
			@Override
			protected CustomIssueCheck doInBackground(Void... params) {
				ApiCommunication ac = new ApiCommunication();

				List<NameValuePair> datas = new ArrayList<NameValuePair>();
				// All three requests use this to_id02 value and the same in_p1 to in_p6 layout.
				// They differ only from in_p7 onward.
				datas.add(new BasicNameValuePair("to_id02","auth2_user_get_issue"));
				datas.add(new BasicNameValuePair("in_p1", DeviceUtils.getDeviceIdWithAppId()));
				datas.add(new BasicNameValuePair("in_p2", customUser.getSessionId()));
				// client IP
				datas.add(new BasicNameValuePair("in_p3","127.0.0.0"));
				// in_p4 is derived from the app name for custom authentication, which is
				// configured in the APK version object.
				datas.add(new BasicNameValuePair("in_p4",DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion()
							.getAppNameForCustomAuthentication())));
				
				datas.add(new BasicNameValuePair("in_p5", customUser.getLoginResult().getId()));
				datas.add(new BasicNameValuePair("in_p6", issuedId));
				datas.add(new BasicNameValuePair("in_p7","1"));
			

				// This blocking network call runs inside doInBackground, so it does not hold up
				// the main thread.
				String result = ac
						.sendGetByHttps(
								QuadeRexApp.getApkVersion()
										.getAddressForCustomAuthentication()
										+ "query.php?",
								datas);

				CustomIssueCheck check = new Parser()
						.parseCheckingIssue(result);

				// The reply does not supply the issue id. It is copied from the request so that
				// the callback can tell which issue this check belongs to.
				if (check != null) {
					check.setIssueId(issuedId);
				}

				return check;

			}

			@Override
			protected void onPostExecute(CustomIssueCheck result) {
				// The handler is optional. With null, the request is still sent and the result is
				// dropped.
				if (customIssueCheckHandler != null)
					customIssueCheckHandler.onIssueChecked(result);
			}

		};

		task.execute();
	}

	public void sendDonwloadAction(final CustomUser customUser,final String issuedId,final String action,final CustomActionSendHandler customActionSendHandler){
		// Checks every value that the background code reads from the user, plus the action and the
		// issue id. If any one is null, nothing is sent and only a verbose log line is written.
		if(action != null && issuedId != null &&  customUser != null && customUser.getSessionId() != null && customUser.getLoginResult() != null && customUser.getLoginResult().getId() != null){
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					ApiCommunication ac = new ApiCommunication();

					List<NameValuePair> datas = new ArrayList<NameValuePair>();
					datas.add(new BasicNameValuePair("to_id02", "auth2_user_get_issue"));
					datas.add(new BasicNameValuePair("in_p1",DeviceUtils.getDeviceIdWithAppId()));
					datas.add(new BasicNameValuePair("in_p2", customUser.getSessionId()));
					// client IP
					datas.add(new BasicNameValuePair("in_p3","127.0.0.0"));
					datas.add(new BasicNameValuePair("in_p4",DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion()
							.getAppNameForCustomAuthentication())));
					datas.add(new BasicNameValuePair("in_p5", customUser.getLoginResult().getId()));
					datas.add(new BasicNameValuePair("in_p6", issuedId));
					datas.add(new BasicNameValuePair("in_p7", action));
		
					String result = ac
							.sendGetByHttps(
									QuadeRexApp.getApkVersion()
											.getAddressForCustomAuthentication()
											+ "query.php?",
									datas);

					String check = new Parser()
							.parseDownloadAction(result);

				
					return check;

				}

				@Override
				protected void onPostExecute(String result) {
					// A null parse result is dropped silently, so the handler never sees a failed
					// report.
					if(customActionSendHandler!= null && result != null)
						customActionSendHandler.onDownloadActionSend(result);
				}

			};

			task.execute();
		}else{
			Log.v("custom", "DOWNLOAD ACTION CANT BE SEND");
		}
	}
	
	
	/**
	 * Sends a report and does not wait for an answer: no callback, and the reply is discarded. It
	 * uses the same guard as sendDonwloadAction, but a failed guard logs nothing. downloadId and
	 * message are sent as given, without a null check.
	 */
	public void sendErrorAction(final CustomUser customUser,final String issuedId,final String action,final String downloadId,final String message){
		if(action != null && issuedId != null &&  customUser != null && customUser.getSessionId() != null && customUser.getLoginResult() != null && customUser.getLoginResult().getId() != null){
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					ApiCommunication ac = new ApiCommunication();

					List<NameValuePair> datas = new ArrayList<NameValuePair>();
					datas.add(new BasicNameValuePair("to_id02", "auth2_user_get_issue"));
					datas.add(new BasicNameValuePair("in_p1",DeviceUtils.getDeviceIdWithAppId()));
					datas.add(new BasicNameValuePair("in_p2", customUser.getSessionId()));
					// client IP
					datas.add(new BasicNameValuePair("in_p3","127.0.0.0"));
					datas.add(new BasicNameValuePair("in_p4",DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion()
							.getAppNameForCustomAuthentication())));
					datas.add(new BasicNameValuePair("in_p5", customUser.getLoginResult().getId()));
					datas.add(new BasicNameValuePair("in_p6", issuedId));
					datas.add(new BasicNameValuePair("in_p7", action));
					// in_p8 and in_p9 appear only in the error report.
					datas.add(new BasicNameValuePair("in_p8", downloadId));
					datas.add(new BasicNameValuePair("in_p9", message));
		
					 ac
							.sendGetByHttps(
									QuadeRexApp.getApkVersion()
											.getAddressForCustomAuthentication()
											+ "query.php?",
									datas);

				
					return null;

				}

				
			};

			task.execute();
		}
	}
}
