/*
 * Adds booklet loading to the base activity; the booklet comes from GeneralBooklet, and
 * onFinishedDataLoading is the hook subclasses override to react.
 */
package pl.quaderex.publisher.main;

import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;

public class BaseReaderActivity extends BaseActivity{


    protected Booklet mBooklet;


    public void tryToPrepareIssueId()
    {
        // Loads at once and fires the hook right away, without showing the loading dialog.
        mBooklet = GeneralBooklet.getBooket();
        onFinishedDataLoading();
    }

    public void noStartedValues()
    {
        Toast simple = Toast.makeText(QuadeRexApp.getContext(), "brak danych", Toast.LENGTH_SHORT);
        simple.show();
    }

    public void onFinishedDataLoading()
    {

    }

    /**
     * Shows the loading dialog before running, then hides it and calls onFinishedDataLoading
     * afterwards; doInBackground does no work and returns null.
     */
    public class LoadTaskLoadingData extends AsyncTask<Object, Object, Object> {
        private final WeakReference<BaseReaderActivity> mLoadTask;

        public LoadTaskLoadingData(BaseReaderActivity activity) {
            super();

            mLoadTask = new WeakReference<BaseReaderActivity>(activity);
        }
        @Override protected void onPreExecute() {
            mLoadTask.get().showLoadingDialog();
        }

        @Override protected void onCancelled() {
            super.onCancelled();
        }

        @Override protected void onPostExecute(Object aBoolean) {
            mLoadTask.get().hideLoadingDialog();
            BaseReaderActivity.this.onFinishedDataLoading();
        }

        @Override protected Object doInBackground(Object... params) {

            return null;
        }


    }
}
