/*
 * Shows the about screen, either from a stored description or from a remote page. onCreate reads
 * the description from SettingsManager. A non-empty description is wrapped in minimal HTML and
 * rendered locally. A missing or empty one makes the screen load a web page instead, and the
 * progress bar is hidden once loading ends. After the layout is chosen, onCreate prepares the top
 * bar, shows the build version label and hides the menus and the login button.
 */
package pl.quaderex.publisher.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.util.WebViewRegisterClient;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.versions.AppVersion;

public class AboutActivity extends BaseActivity {
    private ProgressBar mLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String about = SettingsManager.getInstance(QuadeRexApp.getContext()).getDescription();
        if (about == null || about.length() == 0) {
            loadWeb();
        } else {
            loadText(about);
        }
        // Runs after loadText or loadWeb because those set the content view; the top bar and
        // version label lookups below depend on that layout already being in place.
        prepareTopBar();
        TextView version = (TextView) findViewById(R.id.tv_build_version);
        version.setVisibility(View.VISIBLE);
        version.setText(getResources().getString(R.string.build_version) + DeviceUtils.getVersionNameForAbout());
        hideMenusAndLoginButton();
        if (mTopBarView != null) {
            if (QuadeRexApp.getApkVersion().getCustomizedTopBarViewId() == -1) {
                mTopBarView.diseableMenuButton();
            } else {
                mTopBarView.changeMenuButtonToBackButton();
            }
        }
    }

    private void loadText(String about) {
        setContentView(R.layout.activity_about);
        WebView description = (WebView) findViewById(R.id.tv_about);
        description.setScrollbarFadingEnabled(true);
        if (description != null) {
            description.loadDataWithBaseURL(null, getHtmlFromDescription(about), "text/html", "utf-8", null);
        }
    }

    private String getHtmlFromDescription(String about) {
        // The description is inserted without escaping, so any markup it holds is rendered as
        // HTML.
        String html = "<html><head></head><body>" + about + "</body></html>";
        return html;
    }

    private void loadWeb() {
        setContentView(R.layout.activity_register);
        WebView web = (WebView) findViewById(R.id.wv_register);
        mLoader = (ProgressBar) findViewById(R.id.pb_loader_about_activity);
        web.setWebViewClient(new WebViewRegisterClient());
        // Replaces the client set just above, so only this one handles page events and hides the
        // loader when a page finishes.
        CustomWebViewClient c = new CustomWebViewClient();
        web.setWebViewClient(c);
        // The URL is the main content link followed by pl/embed/publisher/ and the app key; for
        // example, link L and key K give Lpl/embed/publisher/K.
        web.loadUrl(new StringBuilder(String.valueOf(QuadeRexApp.getApkVersion().getMainContentLink())).append("pl/embed/publisher/")
                .append(AppVersion.getKey()).toString());
    }

    @Override
    protected void onDestroy() {
        // Clearing the reference makes a late onPageFinished skip the progress bar.
        mLoader = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        QuadeRexApp.reportResume();
        super.onResume();
    }

    @Override
    protected void onTopBarLogoClicked() {
        // The top bar logo acts as a back action here.
        onBackPressed();
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // mLoader stays null in the text layout and after onDestroy, so this check covers both
            // cases.
            if (mLoader != null) {
                mLoader.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }
}
