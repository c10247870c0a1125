/*
 * Reader base built on FragmentActivity that repeats the booklet loading, loading dialog and top
 * bar wiring of the plain activity bases. Unlike BaseActivity it installs no base layout and sets
 * the window background to a BackgroundDrawable built from the library image. Subclasses must set
 * their own layout before calling prepareTopBar, which looks the top bar up by id. Reading-option
 * ids are mapped to a position, and position 3 flips a stored setting and then calls
 * onTypeReadingChange.
 */
package pl.quaderex.publisher.main;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.BackgroundDrawable;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.widget.topbar.TopBarView;

/**
 * Macierzysta Aktywność dla czytnika
 */

public class BaseReaderFragmentActivity extends FragmentActivity
{

    protected Booklet mBooklet;
    protected TopBarView mTopBarView;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BackgroundDrawable(this,R.drawable.library,R.drawable.library));
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here keeps a dialog still showing at destroy time from outliving the activity
        // window.
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Back finishes the activity, action-menu ids are only logged, and every other event logs or
     * does nothing.
     */
    private final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction()
    {
        @Override
        public void onBackClicked()
        {
            BaseReaderFragmentActivity.this.finish();
        }

        @Override
        public void onSearchStartClicked(String phrase)
        {
            Log.v("Menu", "onSearchStartClicked");
        }

        @Override
        public void onSearchStopClicked()
        {
            Log.v("Menu", "onSearchStopClicked");
        }

        @Override
        public void onActionMenuButtonCliced(String idButton)
        {
            Log.v("AcionMenu", idButton);
        }

        @Override
        public void onMoreClicked()
        {
        }



        @Override public void onActionDialogShowed()
        {

        }

        @Override
        public void onRssClicked()
        {

        }

        @Override
        public void onItemCliked(int id)
        {

        }

        @Override
        public void onLogoClicked()
        {

        }

    };

    /**
     * The subclass layout must already contain R.id.topbar, because the calls after the lookup use
     * the result directly.
     */
    protected void prepareTopBar()
    {
        mTopBarView = (TopBarView) findViewById(R.id.topbar);
        mTopBarView.setOnTopBarAction(mOnTopBarAction);
        mTopBarView.setMarginForActionMenu((int) getResources().getDimension(R.dimen.margin_top_action_mennu_from_single_topar));
        mTopBarView.diseableSecondBar();
    }

    /**
     * Uses the same lookup as BaseActivity, where the last matching position wins and unknown ids
     * give 0, then hands the result to chooseWhatToDo.
     */
    protected void behaveInDependsOfItem(String idButton)
    {
        String[] listId = QuadeRexApp.getContext().getResources().getStringArray(R.array.menu_reading_options);
        int forSwitch=0;
        for(int i =0; i<listId.length;i++)
        {
            if(idButton.equals(listId[i]))
                forSwitch=i;
        }
        chooseWhatToDo(forSwitch,idButton);
    }

    /**
     * Only id 3 acts: it flips the boolean setting stored under idButton, then calls
     * onTypeReadingChange so the subclass can react to the new mode; other ids do nothing.
     */
    protected void chooseWhatToDo(int id, String idButton)
    {
        switch (id){
            case 3:
                Log.v("", "item clicked");
                SettingsManager.getInstance(QuadeRexApp.getContext()).saveAndGetNewInverseBoolValueForKey(idButton);
                onTypeReadingChange();
                break;
        }
    }

    /**
     * Empty hook called right after the reading setting flips.
     */
    protected void onTypeReadingChange()
    {

    }


    /**
     * Takes the booklet at once from GeneralBooklet and fires onFinishedDataLoading without
     * showing the loading dialog.
     */
    public void tryToPrepareIssueId()
    {
        mBooklet = GeneralBooklet.getBooket();
        onFinishedDataLoading();
    }

    public void noStartedValues()
    {
        Toast simple = Toast.makeText(QuadeRexApp.getContext(), "brak danych", 1000);
        simple.show();
    }

    public void onFinishedDataLoading()
    {

    }

    /**
     * Wraps the loading dialog around a background step that does no work: onPreExecute shows the
     * dialog, and onPostExecute hides it and calls onFinishedDataLoading on the enclosing
     * activity.
     */
    public class LoadTaskLoadingData extends AsyncTask<Object, Object, Object>
    {
        private final WeakReference<BaseReaderFragmentActivity> mLoadTask;

        public LoadTaskLoadingData(BaseReaderFragmentActivity activity)
        {
            super();

            mLoadTask = new WeakReference<BaseReaderFragmentActivity>(activity);
        }
        @Override protected void onPreExecute()
        {
            mLoadTask.get().showLoadingDialog();
        }

        @Override protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override protected void onPostExecute(Object aBoolean)
        {
            mLoadTask.get().hideLoadingDialog();
            BaseReaderFragmentActivity.this.onFinishedDataLoading();
        }

        @Override protected Object doInBackground(Object... params)
        {
            return null;
        }


    }

    /**
     * The null check keeps a single dialog, and hideLoadingDialog clears the reference so the next
     * call builds a fresh one.
     */
    public void showLoadingDialog()
    {
        if (mLoadingDialog == null)
        {
            mLoadingDialog =
                    DialogHelper.showLoadingDialog(this, true);
        }
    }

    public void hideLoadingDialog()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
