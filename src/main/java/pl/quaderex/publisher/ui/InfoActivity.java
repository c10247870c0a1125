/*
 * Before super.onCreate it forces portrait on tablets that start in landscape and landscape on
 * phones that start in portrait, then shows the info layout.
 */
package pl.quaderex.publisher.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.util.DeviceUtils;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int nowOrientation = getResources().getConfiguration().orientation;

        if (DeviceUtils.isTablet(null)) {
            if (nowOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            if (nowOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_view);
    }
}
