/*
 * Activity whose only work is setting the multi-tab layout as its content when created; the rest
 * comes from FragmentActivity.
 */
package pl.quaderex.publisher.ui.tabs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import pl.veltetor.androidmagazine.R;

public class MultiTabActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_multi_tab);
	    }

}
