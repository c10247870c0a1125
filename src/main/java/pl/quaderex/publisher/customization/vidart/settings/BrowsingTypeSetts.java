/*
 * Describes the browsing-type setting: an image choice and an HTML choice from string resources.
 * The displayed text of the chosen item is stored through SettingsManager and matched back to an
 * index when the dialog opens again.
 */
package pl.quaderex.publisher.customization.vidart.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class BrowsingTypeSetts extends MainSetting {

	@Override
	public String getTitle() {
		return QuadeRexApp.getContext().getString(R.string.menu_browse_type);
	}

	@Override
	public int getLastSelected() {
		return getNumberOfChoice(SettingsManager.getInstance(QuadeRexApp.getContext()).getTypeBrowsing());
	}

	@Override
	public void saveOption(String option) {
		SettingsManager.getInstance(QuadeRexApp.getContext()).setTypeBrowsing(option);
	}

	@Override
	public CharSequence[] getItmes() {
		// Order matters, because index 0 here is what an unmatched stored value selects.
		CharSequence[] items = { 	QuadeRexApp.getContext().getString(R.string.option_type_img),
									QuadeRexApp.getContext().getString(R.string.option_type_html) };
		return items;
	}

}
