/*
 * Describes the archive setting for the preferences dialog. It supplies a title and three choices
 * from string resources. It finds the index of the stored choice and saves the chosen text through
 * the SettingsManager singleton.
 */
package pl.quaderex.publisher.customization.vidart.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ArchieveSetts extends MainSetting {

	@Override
	public String getTitle() {
		return QuadeRexApp.getContext().getString(R.string.setts_archieve);
	}

	@Override
	public int getLastSelected() {
		// If the stored text equals the second item, this returns 1. Text that matches no item
		// gives 0.
		return getNumberOfChoice(SettingsManager.getInstance(QuadeRexApp.getContext()).getArchieveSettings());
	}

	@Override
	public void saveOption(String option) {
		SettingsManager.getInstance(QuadeRexApp.getContext()).setArchieveSettings(option);
	}

	@Override
	public CharSequence[] getItmes() {
		CharSequence[] items = { 	QuadeRexApp.getContext().getString(R.string.option_7),
									QuadeRexApp.getContext().getString(R.string.option_14),
									QuadeRexApp.getContext().getString(R.string.option_30) };
		return items;
	}

}
