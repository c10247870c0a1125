/*
 * Supplies the removal setting with a title and four option labels from string resources. The
 * stored text is read and written through SettingsManager's getRemovesSettings and
 * setRemovesSettings.
 */
package pl.quaderex.publisher.objects.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class RemoveSetts extends MainSetting{

	@Override
	public CharSequence[] getItmes() {
		// The first label sits at position 0, which is also what getNumberOfChoice returns for an
		// unknown stored value.
		CharSequence [] items = {QuadeRexApp.getContext().getString(R.string.option_never), QuadeRexApp.getContext().getString(R.string.option_7), QuadeRexApp.getContext().getString(R.string.option_14), QuadeRexApp.getContext().getString(R.string.option_30)}; 
		return items;
	}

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


}
