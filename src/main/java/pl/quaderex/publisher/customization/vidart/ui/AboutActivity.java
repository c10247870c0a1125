/*
 * Shows the about screen inside the shared frame: the right top-bar button closes it, and an info
 * text carries the app version and tappable web links.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class AboutActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_activity_about);
		
		getTopBarView().setLogoVisible(true);
		getTopBarView().setListenerForButtonRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();				
			}
		});
	
		// The resource must hold a format placeholder for the version. A SpannableString is used
		// because Linkify adds its URL spans onto a Spannable.
		SpannableString message = new SpannableString(String.format(getString(R.string.v_about_www), QuadeRexApp.getAppVersion()));
		Linkify.addLinks(message, Linkify.WEB_URLS);
		TextView text = (TextView) findViewById(R.id.textView_info);
		text.setText(message);
	}
}
