/*
 * Start screen with buttons that open the help, settings, favourites, newest and archive screens.
 * The layout comes from the app's apk version object, and the top bar is hidden. clickHandler
 * picks the action by view id. The favourites, newest and archive buttons first need SD card
 * storage, and show an info dialog without it. LoadTask checks on a background thread whether a
 * publication has anything to show, then opens PagesActivity or reports that there is nothing.
 * onDestroy closes its loading dialog if a task is held.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.customization.vidart.FavouritesManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.ui.FavouriteActivity;
import pl.quaderex.publisher.ui.PagesActivity;
import pl.quaderex.publisher.util.StorageManger;

public class StartActivity extends BaseActivity {

	/**
	 * Task whose loading dialog must be closed in onDestroy; null when no task is held.
	 */
	private LoadTask mLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id depends on the apk version, so every id handled in clickHandler must exist
		// in each such layout.
		setContentView(QuadeRexApp.getApkVersion()
				.getStartActivityContentViewId());
		getTopBarView().setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		if (mLoadTask != null) {
			// Runs the task's dialog-hiding callback so no loading dialog is left behind when the
			// activity goes away.
			mLoadTask.onCancelled();
			mLoadTask = null;
		}
		super.onDestroy();
	}

	/**
	 * 
	 * Waits for clicks on buttons in StartView
	 * 
	 * @param target
	 *            - View
	 */
	public void clickHandler(View target) {
		// Ids not listed below fall through and do nothing.
		switch (target.getId()) {
		case R.id.btn_main_view_help:
			startTutorialActivity();
			break;
		case R.id.btn_main_view_settings:
			Intent settingsActivity = new Intent(this, PreferencesActivity.class);
			startActivity(settingsActivity);
			break;
		case R.id.btn_main_view_favourite:
			// Favourites, newest and archive all read from SD card storage, so without it only the
			// no-SD-card dialog is shown.
			if (StorageManger.isSdCardAvalible()) {
				tryToStartFavourite();
			} else {
				showNoSdCardDialog();
			}
			break;
		case R.id.btn_main_view_newest:
			if (StorageManger.isSdCardAvalible()) {
				// The id passed on is the publisher constant rather than a single magazine; the
				// type string tells PagesActivity which list to build.
				tryToStartExolorerActivity("TYPE_NEWEST", Constant.PUBLISHER);
			} else {
				showNoSdCardDialog();
			}
			break;
		case R.id.btn_main_view_archieve:
			if (StorageManger.isSdCardAvalible()) {
				tryToStartExolorerActivity("TYPE_DOWNLOADED", Constant.PUBLISHER);
			} else {
				showNoSdCardDialog();
			}
			break;
		}
	}

	/**
	 * shows a dialog, there is no SD card to use
	 */
	private void showNoSdCardDialog() {
		showInfoDialog(getString(R.string.dialog_info_title) ,getString(R.string.dialog_no_sd_card));
	}

	
	/**
	 * starts the favourites activity if there is any favourite, otherwise
	 * shows an info dialog.
	 */
	private void tryToStartFavourite() {

		
		// A fresh manager per click, so the check reflects the favourites as they are now.
		FavouritesManager favourite = new FavouritesManager();
		if (favourite.isThereAnyFavourite()) {
			Intent favActivity = new Intent(this, FavouriteActivity.class);
			// Key and value are plain literals that the favourites screen must read with the same
			// strings.
			favActivity.putExtra("TYPE_READING_ARTICLE", "TYPE_READING_FAVOURITE");
			startActivity(favActivity);
		} else {
			showInfoDialog(getString(R.string.dialog_info_title) ,getString(R.string.dialog_no_fav));
		}

	}

	/**
	 * starts HelpActivity
	 */
	private void startTutorialActivity() {
		Intent helpActivity = new Intent(this, HelpActivity.class);
		startActivity(helpActivity);
		// Must follow startActivity; the new screen fades in while this one holds still.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/** Checks in the background whether there is anything to show, then starts PagesActivity */
	public class LoadTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Id and type are fixed at construction and reused by onPostExecute to open the same
		 * screen that was validated.
		 */
		private final String mId;
		private final String mTypeActivity;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
		 * so the result is seen on the main thread.
		 */
		private boolean mCondition = false;

		public LoadTask(String id, String typeActivity) {
			mId = id;
			mTypeActivity = typeActivity;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected void onCancelled() {
			hideLoadingDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			hideLoadingDialog();
			// Set only when the Validator found content for this id and type.
			if (mCondition == true) {
				startExplorerActivity(mTypeActivity, mId);
			} else {

				showInfoDialog(getString(R.string.dialog_info_title) ,getString(R.string.dialog_nothing_to_show));
			}
		}

		@Override
		protected Object doInBackground(final Object... args) {
			Validator valid = new Validator();
			IGetObject parent = valid.prepareObject(mId, mTypeActivity, false);
			mCondition = valid.isAnythingToShow(parent);
			return null;
		}

		
	}

	/**
	 * tries to start PagesActivity
	 * 
	 * @param typeActivity
	 *            - type of activity ("TYPE_DOWNLOADED",
	 *            "TYPE_NEWEST", etc.)
	 * @param id
	 *            - magazine id
	 */
	private void tryToStartExolorerActivity(String typeActivity, String id) {
		// Opens the screen directly, with no background check or loading dialog.
		startExplorerActivity(typeActivity, id);

	}

	/**
	 * starts PagesActivity
	 * 
	 * @param typeActivity
	 *            - type of activity ("TYPE_DOWNLOADED",
	 *            "TYPE_NEWEST", etc.)
	 * @param id
	 *            - magazine id
	 */
	private void startExplorerActivity(String typeActivity, String id) {
		Intent newIntent = new Intent(this, PagesActivity.class);
		// PagesActivity reads the extras "transported_id" and "TYPE_ACTIVITY".
		newIntent.putExtra("transported_id", id);
		newIntent.putExtra("TYPE_ACTIVITY", typeActivity);
		startActivity(newIntent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
