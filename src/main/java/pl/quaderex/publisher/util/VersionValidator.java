package pl.quaderex.publisher.util;

import android.os.AsyncTask;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.source.Parser;

/**
 * Checks in the background whether the server bans this version of the app (its versionName)
 * and tells the helper on the main thread.
 */
public class VersionValidator {

	public interface ApplicationVersionHelper {
		/**
		 * @param value false when the installed version is banned
		 */
		public void isApplicationValid(boolean value);
	}

	private ApplicationVersionHelper mApplicationVersionHelper;

	public VersionValidator(ApplicationVersionHelper applicationVersionHelper) {
		mApplicationVersionHelper = applicationVersionHelper;
	}

	public void checkMyVersion() {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return isVersionValid();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (mApplicationVersionHelper != null) {
					mApplicationVersionHelper.isApplicationValid(result);
				}
			}
		}.execute();
	}

	/**
	 * Only a version found on the server's list is invalid. When the list cannot be fetched the
	 * version counts as valid, so the app still starts offline.
	 */
	private boolean isVersionValid() {
		// BANNED_VERSIONS starts with a slash, the short link ends with one
		String link = QuadeRexApp.getApkVersion().getMainLinkShort()
				+ Constant.BANNED_VERSIONS.substring(1);
		String response = new ApiCommunication().sendGet(link);
		if (response == null) {
			return true;
		}
		String myVersion = QuadeRexApp.getAppVersion();
		for (String banned : new Parser().parseBannedVersions(response)) {
			if (banned != null && banned.equals(myVersion)) {
				return false;
			}
		}
		return true;
	}
}
