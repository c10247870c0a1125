/*
 * Shows the main settings menu with two rows: one opens the network settings dialog, the other
 * opens an email composer for support. A shared click listener routes both rows by view id. A text
 * view shows the stored network option as its saved label. Choices made in the network dialog
 * return here through its back button.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.statistics.StatsManager;

public class DialogSettings extends Dialog {
    
    public DialogSettings(Context context) {
        
        super(context, R.style.dialog_style);
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_settings);
        
        RelativeLayout layoutNetowrk = (RelativeLayout) findViewById(R.id.rl_dialog_settings_network);
        RelativeLayout layoutContact = (RelativeLayout) findViewById(R.id.rl_dialog_settings_contact);
        
        layoutNetowrk.setOnClickListener(mListener);
        layoutContact.setOnClickListener(mListener);
        
        TextView currentNetworkSetting = (TextView) findViewById(R.id.tv_dialog_setting_currnet_netowrk_option);
        // The setting is stored as the same localized label that the network dialog saves, so it
        // can be shown as is.
        currentNetworkSetting.setText(SettingsManager.getInstance(getContext()).getNetworkSettings());
        
    }
    
    View.OnClickListener mListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {
                case R.id.rl_dialog_settings_contact:

                    StatsManager.getInstance().sendAction("contact", "settings", "");

                    // This will give a list of installed apps to choose for email
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    // EXTRA_EMAIL expects a String array, so the single support address is wrapped
                    // in one.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{QuadeRexApp.getApkVersion().getSupportEmail()});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, QuadeRexApp.getApkVersion().getSupportEmailTitle());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, QuadeRexApp.getApkVersion().getSupportEmailText());
                    // Wrapping the intent in a chooser lets the user pick the mail app each time
                    // instead of using a saved default.
                    getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    
                    break;
                case R.id.rl_dialog_settings_network:
                    DialogHelper.showDialogNetowrkSettings(getContext());
                    // This dialog is dismissed once the network dialog is requested, so only one
                    // settings dialog stays open. The network dialog reopens this one on back
                    // press.
                    DialogSettings.this.dismiss();
                    break;
                    
            }
        }
    };
    
    @Override
    public void onDetachedFromWindow() {
        
        // After detaching, this field no longer refers to the listener; the two rows still hold
        // their own reference to it.
        mListener = null;
    }
}
