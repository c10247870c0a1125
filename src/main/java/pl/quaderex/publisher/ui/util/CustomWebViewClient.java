/*
 * Returning true from shouldOverrideUrlLoading keeps the WebView from following any link the page
 * triggers.
 */
package pl.quaderex.publisher.ui.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom class for basic webView
 *
 */
public class CustomWebViewClient extends WebViewClient {	    
	   @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   return true;
	    }
}
