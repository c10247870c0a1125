/*
 * Describes the network setting with three choices read from string resources: offline, Wi-Fi, and
 * Wi-Fi plus 3G. The chosen display text is saved through SettingsManager and looked up again to
 * preselect it.
 */
package pl.quaderex.publisher.customization.vidart.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class NetworkSetts extends MainSetting {

	@Override
	public String getTitle() {
		return QuadeRexApp.getContext().getString(R.string.sub_menu_network_title);
	}

	@Override
	public int getLastSelected() {
		// If the stored text no longer equals any current resource string, such as a text saved
		// under another language, the first choice is selected.
		return getNumberOfChoice(SettingsManager.getInstance(QuadeRexApp.getContext()).getNetworkSettings());
	}

	@Override
	public void saveOption(String option) {
		SettingsManager.getInstance(QuadeRexApp.getContext()).setNetworkSettings(option);
	}

	@Override
	public CharSequence[] getItmes() {
		CharSequence[] items = { 	QuadeRexApp.getContext().getString(R.string.option_offline),
									QuadeRexApp.getContext().getString(R.string.option_wifi),
									QuadeRexApp.getContext().getString(R.string.option_wifi_and_3G) };
		return items;
	}

}
