package pl.quaderex.publisher.ui.util;

import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.quaderex.publisher.main.QuadeRexApp;

public class WebViewRegisterClient extends WebViewClient {

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		// Answers the app's own content server with the fixed credentials; any other host gets the
		// default answer, which cancels.
		if (host.equals(Uri.parse(QuadeRexApp.getApkVersion().getMainContentLink()).getHost()))
			handler.proceed("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
		else
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
}
