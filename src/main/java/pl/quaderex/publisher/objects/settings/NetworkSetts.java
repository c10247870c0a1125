/*
 * Supplies the network setting with a title and three option labels from string resources. The
 * stored value from SettingsManager's getNetworkSettings is mapped to a position, and a choice is
 * saved as its label text.
 */
package pl.quaderex.publisher.objects.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class NetworkSetts  extends MainSetting{

	@Override
	public CharSequence[] getItmes() {
		// getLastSelected returns positions in this array, so reordering it changes which stored
		// value maps where.
		CharSequence [] items = {QuadeRexApp.getContext().getString(R.string.option_offline), QuadeRexApp.getContext().getString(R.string.option_wifi), QuadeRexApp.getContext().getString(R.string.option_wifi_and_3G)}; 
		return items;
	}

	@Override
	public String getTitle() {
		return QuadeRexApp.getContext().getString(R.string.sub_menu_network_title);
	}


	@Override
	public int getLastSelected() {
		return getNumberOfChoice(SettingsManager.getInstance(QuadeRexApp.getContext()).getNetworkSettings());
	}


	@Override
	public void saveOption(String option) {
		SettingsManager.getInstance(QuadeRexApp.getContext()).setNetworkSettings(option);
	}

}
