/*
 * Settings screen where each setting row opens a single-choice dialog driven by a MainSetting
 * object. That object reads the stored option to preselect it and writes the picked option back.
 * Other rows open the about screen or start a help e-mail. Only the network value is shown on
 * screen, and it is reloaded after every pick.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.objects.settings.BrowsingTypeSetts;
import pl.quaderex.publisher.objects.settings.MainSetting;
import pl.quaderex.publisher.objects.settings.NetworkSetts;
import pl.quaderex.publisher.objects.settings.RemoveSetts;

public class PreferencesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, since BaseActivity inflates this layout into its
		// content container.
		setContentView(R.layout.v_activity_preferences);
		
		loadSettings();
		
		getTopBarView().setLogoVisible(true);
		
		getTopBarView().setListenerForButtonRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});			
	}

	private void loadSettings() {
		SettingsManager setts = SettingsManager.getInstance(this);
		TextView network = (TextView)findViewById(R.id.tv_setts_network_data);
		network.setText( setts.getNetworkSettings() );
	}
	
	/*
	 * Handle click events
	 */
	public void clickHandler(View target) {
		
		switch (target.getId()) {
		
		case R.id.setts_layout_watching: {
			showOption( new BrowsingTypeSetts() );
			break;
		}		
		
		case R.id.setts_layout_network: {
			showOption( new NetworkSetts() );
			break;
		}
		
		case R.id.setts_layout_removing: {
			showOption( new RemoveSetts() );
			break;
		}
		
		case R.id.setts_layout_info: {			
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);	
			 
			break;
		}
		
		case R.id.setts_layout_problem: {
			sendEmail("", getString(R.string.contact_help_title) ,getString(R.string.contact_help_address))	;
			break;
		}
		
		default:
			break;
		}
	}
	
	/*
	 * Shows a dialogue to select settings option
	 */
	protected void showOption(final MainSetting setting) {
		final CharSequence[] items = setting.getItmes();
 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(setting.getTitle());
		// The preselected index comes from matching the stored text against items, so an unknown
		// stored value preselects the first item.
		builder.setSingleChoiceItems(items, setting.getLastSelected(), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// The saved value is the displayed, localized text rather than the index;
		    	// getNumberOfChoice matches this text later.
		    	setting.saveOption( items[item].toString() );
		    	loadSettings();
		        dialog.dismiss();
		    }
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
}
