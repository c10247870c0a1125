/*
 * Supplies one choice setting with a title and three option labels read from string resources. The
 * stored value from SettingsManager is mapped back to a list position, and the picked label is
 * written back as its text.
 */
package pl.quaderex.publisher.objects.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ArchieveSetts extends MainSetting{

	@Override
	public CharSequence[] getItmes() {
		CharSequence [] items = {QuadeRexApp.getContext().getString(R.string.option_7), QuadeRexApp.getContext().getString(R.string.option_14), QuadeRexApp.getContext().getString(R.string.option_30)}; 
		return items;
	}

	@Override
	public String getTitle() {
		return QuadeRexApp.getContext().getString(R.string.setts_archieve);
	}


	@Override
	public int getLastSelected() {
		// Falls back to position 0 when the stored text matches none of the current labels.
		return getNumberOfChoice(SettingsManager.getInstance(QuadeRexApp.getContext()).getArchieveSettings());
	}


	@Override
	public void saveOption(String option) {
		SettingsManager.getInstance(QuadeRexApp.getContext()).setArchieveSettings(option);
	}


}
