/*
 * Supplies the browsing-type setting with a title and two option labels from string resources. The
 * selection is stored as label text through SettingsManager's getTypeBrowsing and setTypeBrowsing.
 */
package pl.quaderex.publisher.objects.settings;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class BrowsingTypeSetts extends MainSetting {

	@Override
	public CharSequence[] getItmes() {
		// Order matters: getLastSelected reports the index within this array.
		CharSequence [] items = {QuadeRexApp.getContext().getString(R.string.option_type_img), QuadeRexApp.getContext().getString(R.string.option_type_html)}; 
		return items;
	}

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



}
