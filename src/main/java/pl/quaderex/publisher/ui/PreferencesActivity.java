/*
 * Shows four setting summaries read from SettingsManager and lets the user change each one in a
 * single-choice dialog. clickHandler maps the tapped row to a MainSetting subclass, and showOption
 * builds the dialog from that object's title, items and last selected index. Picking an item saves
 * it and reloads every summary, so the screen always shows the stored values.
 */
package pl.quaderex.publisher.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.objects.settings.ArchieveSetts;
import pl.quaderex.publisher.objects.settings.BrowsingTypeSetts;
import pl.quaderex.publisher.objects.settings.MainSetting;
import pl.quaderex.publisher.objects.settings.NetworkSetts;
import pl.quaderex.publisher.objects.settings.RemoveSetts;

public class PreferencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        loadSettings();
    }


    /**
     * Reads all four values from SettingsManager again on each call, which is why it runs again
     * after every save.
     */
    private void loadSettings() {
        SettingsManager setts = SettingsManager.getInstance(this);

        ((TextView) findViewById(R.id.tv_setts_archieve_data)).setText(setts.getArchieveSettings());
        ((TextView) findViewById(R.id.tv_setts_network_data)).setText(setts.getNetworkSettings());
        ((TextView) findViewById(R.id.tv_setts_watching_data)).setText(setts.getTypeBrowsing());
        ((TextView) findViewById(R.id.tv_setts_removing_data)).setText(setts.getRemovesSettings());

    }


    public void clickHandler(View target) {
        // Row ids that match no case are ignored.
        switch (target.getId()) {
            case R.id.setts_layout_watching:
                showOption(new BrowsingTypeSetts());
                break;
            case R.id.setts_layout_network:
                showOption(new NetworkSetts());
                break;
            case R.id.setts_layout_archieve:
                showOption(new ArchieveSetts());
                break;
            case R.id.setts_layout_removing:
                showOption(new RemoveSetts());
                break;
        }
    }

    /**
     * The dialog opens with getLastSelected() checked. A tap saves that entry's text, not its
     * index, then refreshes the summaries and closes the dialog.
     */
    protected void showOption(final MainSetting setting) {

        final CharSequence items[] = setting.getItmes();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(setting.getTitle());
        builder.setSingleChoiceItems(items, setting.getLastSelected(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                setting.saveOption(items[item].toString());
                loadSettings();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
