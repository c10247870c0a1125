package pl.quaderex.publisher.ui.util;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewRegisterClient extends WebViewClient {

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		// Answers every HTTP auth challenge with the same fixed credentials, whatever the host or
		// realm.
		handler.proceed("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
	}
}
