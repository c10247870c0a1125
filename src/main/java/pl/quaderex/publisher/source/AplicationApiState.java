/*
 * Fetches the application state description from the server in the background, parses it and
 * copies the parsed values into the app-wide version object, the settings and the statistic
 * interval, then notifies a listener on the main thread. Each call to upadteAplicationState builds
 * a new AsyncTask and runs it on one shared single-thread executor, so overlapping updates run one
 * after another.
 */
package pl.quaderex.publisher.source;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.AplicationState;

public class AplicationApiState {

    /**
     * Shared by every instance, so tasks from all callers queue on the same worker thread in
     * submission order.
     */
    static Executor sExecutor = Executors.newSingleThreadExecutor();

    private OnAplicationStateChanged mOnAplicationStateChanged;

    public static interface OnAplicationStateChanged {
        public void onAplicationStatusLoaded();
    };

    public AplicationApiState(OnAplicationStateChanged onAplicationStateChanged) {
        mOnAplicationStateChanged = onAplicationStateChanged;
    }

    /**
     * Starts the fetch and returns at once; the listener fires later from onPostExecute.
     */
    public void upadteAplicationState() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                Log.e("ApplicationApiState", "onPreExecute");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Log.e("ApplicationApiState", "doInBackground");

                SourceManager sourceManager = new SourceManager();

                String descritpionOfState = sourceManager.getAplicationState();

                // With no description the task ends early, but onPostExecute still runs and the
                // listener is still called.
                if (descritpionOfState == null) {
                    return false;
                }

                Parser parser = new Parser();

                AplicationState aplicationState = parser.parseApliactionState(descritpionOfState);

                if (aplicationState != null) {

                    QuadeRexApp.getApkVersion().setApliactionState(aplicationState);
                    // Strings are copied only when non-null and non-empty, so an empty field keeps
                    // the previous value; orientation below is always copied.
                    if (aplicationState.getRss() != null && aplicationState.getRss().length() > 0) {
                        QuadeRexApp.getApkVersion().setRss(aplicationState.getRss());
                    }
                    // Values of 60 or less are ignored; a larger value is multiplied by 1000, so
                    // 120 becomes 120000.
                    if (aplicationState.getStatsInterval() > 60) {
                        QuadeRexApp.sStatisticInterval = aplicationState.getStatsInterval() * 1000;
                    }
                    if (aplicationState.getId() != null && aplicationState.getId().length() > 0) {
                        QuadeRexApp.getApkVersion().setAplicationId(aplicationState.getId());
                    }
                    if (aplicationState.getDescription() != null && aplicationState.getDescription().length() > 0) {
                        SettingsManager.getInstance(QuadeRexApp.getContext())
                                .setDescription(aplicationState.getDescription());
                    }
                    if (aplicationState.getPublisherId() != null && aplicationState.getPublisherId().length() > 0) {
                        QuadeRexApp.getApkVersion().setPublisherId(aplicationState.getPublisherId());
                    }
                    QuadeRexApp.getApkVersion().setOrientation(aplicationState.getOrientation());
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Log.e("ApplicationApiState", "onPostExecute");

                // Called whatever the background result was, including when no state was loaded.
                if (mOnAplicationStateChanged != null) {
                    mOnAplicationStateChanged.onAplicationStatusLoaded();
                }

            }
        };

        task.executeOnExecutor(sExecutor);
    }

}
