/*
 * Shows the registration web page in a WebView with JavaScript enabled. The page address ends with
 * the key from AppVersion.getKey(), and a progress bar stays visible until the WebView client
 * reports that the page has finished loading.
 */
package pl.quaderex.publisher.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.util.WebViewRegisterClient;
import pl.quaderex.publisher.versions.AppVersion;

public class RegisterActivity extends BaseActivity {
    private ProgressBar mLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        WebView web = (WebView) findViewById(R.id.wv_register);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setJavaScriptEnabled(true);
        mLoader = (ProgressBar) findViewById(R.id.pb_loader_about_activity);
        web.setWebViewClient(new WebViewRegisterClient());
        web.setWebViewClient(new CustomWebViewClient());
        QuadeRexApp.getApkVersion();
        web.loadUrl("https://api.publisher.example/pl/embed/registration/" + AppVersion.getKey());
        prepareTopBar();
    }

    @Override
    protected void onDestroy () {
        // Cleared so a page-finished callback that arrives after destruction skips the progress
        // bar.
        mLoader = null;
        super.onDestroy();
    }

    /**
     * Inner class, so it reads the activity's mLoader and hides it once a page has loaded.
     */
    public class CustomWebViewClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            if (mLoader != null) {
                mLoader.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }
}
