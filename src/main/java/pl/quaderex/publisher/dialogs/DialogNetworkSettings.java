/*
 * Lets the user pick how the app may use the network, from three radio buttons. onCreate inflates
 * the layout, restores the stored choice through SettingsManager, then listens for changes. Each
 * change reports a statistics action and saves the chosen option's localized label as the new
 * setting. Pressing back reopens the main settings dialog, so this dialog behaves as a sub-page of
 * it.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.statistics.StatsManager;

public class DialogNetworkSettings extends Dialog {
    
    public DialogNetworkSettings(Context context) {
        
        super(context, R.style.dialog_style);
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_netowrk_settings);
        
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_for_netowrk_setting);
        
        // The saved choice is restored before the listener is attached, so the setChecked call
        // does not fire it. Opening the dialog therefore sends no statistics event and does not
        // rewrite the setting.
        setCurrentSelection();
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                
                // The stored value is the display text of a string resource, not a code. Saved
                // settings only match later if those resources keep the same text.
                switch (checkedId) {
                    case R.id.rb_network_setting_wifi_and_3g:
                        StatsManager.getInstance().sendAction("network", "settings", "WiFI3G");
                        SettingsManager.getInstance(DialogNetworkSettings.this.getContext()).setNetworkSettings(DialogNetworkSettings.this.getContext().getString(R.string.option_wifi_and_3G));
                        break;
                        
                    case R.id.rb_network_setting_wifi:
                        StatsManager.getInstance().sendAction("network", "settings", "WiFi");
                        SettingsManager.getInstance(DialogNetworkSettings.this.getContext()).setNetworkSettings(DialogNetworkSettings.this.getContext().getString(R.string.option_wifi));
                        break;
                        
                    case R.id.rb_network_setting_no_connect:
                        StatsManager.getInstance().sendAction("network", "settings", "Off");
                        SettingsManager.getInstance(DialogNetworkSettings.this.getContext()).setNetworkSettings(DialogNetworkSettings.this.getContext().getString(R.string.option_wifi_no_connection));
                        break;
                }
            }
        });
        
    }
    
    private void setCurrentSelection() {
        
        SettingsManager settings = SettingsManager.getInstance(getContext());
        String currentSelection = settings.getNetworkSettings();
        
        // Only the Wi-Fi and no-connection labels are matched here; any other stored value leaves
        // the radio group in the state the layout defines.
        if (currentSelection.equals(getContext().getString(R.string.option_wifi))) {
            RadioButton btnWifi = (RadioButton) findViewById(R.id.rb_network_setting_wifi);
            btnWifi.setChecked(true);
        }
        else if (currentSelection.equals(getContext().getString(R.string.option_wifi_no_connection))) {
            RadioButton btnNoCon = (RadioButton) findViewById(R.id.rb_network_setting_no_connect);
            btnNoCon.setChecked(true);
        }
        
    }
    
    @Override
    public void onBackPressed() {
        
        // The base call dismisses this dialog before the settings dialog is shown again.
        super.onBackPressed();
        DialogHelper.showSettingsDialog(getContext());
        
    }
}
