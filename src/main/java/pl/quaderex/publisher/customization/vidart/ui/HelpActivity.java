/*
 * Shows a help page as a WebView that displays one tutorial image from the app assets, scaled to
 * full width on a fixed background. It extends Activity directly, so it has no shared top bar.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_activity_help);
				
		preparePage();		
	}

	private void preparePage() {
		WebView wv = (WebView)findViewById(R.id.wb_help);
		String fileName = QuadeRexApp.getApkVersion().getTutorialFileName();
		String content = "<html><head></head><body style=\"background-color:#FBFAF8;  \"  ><img style=\"margin:0; padding:0; border:0; \" src=\"file:///android_asset/"+ fileName +"\" WIDTH=100%  alt=\"\"  /></body></html>";                    
		wv.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
