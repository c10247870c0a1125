/*
 * Describes the removal setting: never, or one of three periods from string resources. The
 * selected display text is saved through SettingsManager and mapped back to an index for the
 * dialog.
 */
package pl.quaderex.publisher.customization.vidart.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class RemoveSetts extends MainSetting {

	@Override
	public String getTitle() {
		return QuadeRexApp.getContext().getString(R.string.sub_menu_archive_sub_remove);
	}

	@Override
	public int getLastSelected() {
		return getNumberOfChoice(SettingsManager.getInstance(QuadeRexApp.getContext()).getRemovesSettings());
	}

	@Override
	public void saveOption(String option) {
		SettingsManager.getInstance(QuadeRexApp.getContext()).setRemovesSettings(option);
	}

	@Override
	public CharSequence[] getItmes() {
		// The never entry comes first, so the same stored option_14 text resolves to index 2 here
		// but to index 1 in ArchieveSetts.
		CharSequence[] items = { 	QuadeRexApp.getContext().getString(R.string.option_never),
									QuadeRexApp.getContext().getString(R.string.option_7),
									QuadeRexApp.getContext().getString(R.string.option_14),
									QuadeRexApp.getContext().getString(R.string.option_30) };
		return items;
	}

}
