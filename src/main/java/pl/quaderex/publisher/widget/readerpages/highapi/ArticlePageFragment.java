/*
 * Shows one article as an HTML page in a WebView with JavaScript enabled and navigation routed
 * through CustomWebViewClient. The article markup comes from the fragment arguments. The CSS comes
 * from the Style record that Dao finds for the current booklet's issue id, and the default font
 * size comes from SettingsManager.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.CustomWebViewClient;

public class ArticlePageFragment extends Fragment {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView
                = inflater.inflate(
                        R.layout.fragment_article_page, container, false);
        WebView mWebView = (WebView)rootView.findViewById(R.id.artile_web_view);
        Bundle MyArgs = this.getArguments();
		mWebView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = mWebView.getSettings();
		mWebView.setWebViewClient(new CustomWebViewClient());
		webSettings.setLoadWithOverviewMode(true);

		// A Style that carries only the booklet id serves as the lookup key for
		// selectObjectWithId, and the result is cast back to Style.
		Style objTemp = new Style();
		objTemp.setBookletId(GeneralBooklet.getBooket().getIssueId());
		Dao dao = Dao.getInstance(QuadeRexApp.getContext());

		Style style = (Style) dao.selectObjectWithId(objTemp);
		String css = style.getContentStyle();

		// The CSS goes into a style element in the head. The article body is wrapped in a div with
		// a 20px margin and an inner div that justifies text, indents first lines by 20px and sets
		// 1.5em line spacing.
		String html = "<html><head><style type='text/css'> " + css + "</style></head><body>";
		html += "<div style=\"margin:20px\">\r\n";
		html += "<div style=\"text-align: justify;text-indent: 20px;line-height:1.5em; margin-bottom:20px;\">" + MyArgs.getString("") + "</body></html>";
		// The font size from the reader settings is applied both before and after the page is
		// loaded.
		mWebView.getSettings().setDefaultFontSize(SettingsManager.getInstance(QuadeRexApp.getContext()).getSizeSetting());
		mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		mWebView.getSettings().setDefaultFontSize(SettingsManager.getInstance(QuadeRexApp.getContext()).getSizeSetting());
        return rootView;
    }
}
