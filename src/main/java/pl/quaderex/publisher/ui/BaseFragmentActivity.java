/*
 * Wraps each subclass layout inside a shared shell layout that holds a top bar and a content
 * container. onCreate sets window features and fullscreen flags before it inflates the shell, so a
 * later setContentView from a subclass lands inside the container instead of replacing the shell.
 * Top bar events pass through one listener to overridable hooks. startNextActivity picks the next
 * screen from a stage string, and one loading dialog is shared by show and hide and dismissed on
 * pause and destroy.
 */
package pl.quaderex.publisher.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.widget.topbar.TopBarView;
import pl.quaderex.publisher.widget.topbar.style.TopBarStyledView;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Stage keys that startNextActivity compares against; any other value starts nothing.
	 */
	public static final String OPEN_EXPLORER = "explore_activity";
	public static final String OPEN_DETAILS = "booklet_activity";
	public static final String OPEN_READER = "reader_activity";

	protected TopBarView mTopBarView;
	protected TopBarStyledView mTopBarStyled = null;

	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, which is why this runs
		// ahead of the shell layout. High-API devices get an overlaid action bar, and other
		// devices have the title removed.
		if (QuadeRexApp.isDeviceHighApi()) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		} else {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		// On low-API devices this requests the no-title feature a second time, through the
		// activity method.
		if (!QuadeRexApp.isDeviceHighApi()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Older platforms lack setSystemUiVisibility, so the NoSuchMethodError is swallowed and
		// the window stays non-fullscreen.
		try {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		} catch (NoSuchMethodError e) {
		}

		// A background id of zero keeps the window's default background.
		if (QuadeRexApp.getApkVersion().getBackgroundId() != 0) {
			getWindow().setBackgroundDrawable(
					ContentManger.getBackgroundDrawable(this));
		}

		// This calls the superclass directly, because the overridden setContentView inflates into
		// R.id.content, which only exists once this shell is in place.
		super.setContentView(R.layout.base);

		mTopBarView = (TopBarView) findViewById(R.id.topbar);
		mTopBarView.setOnTopBarAction(mOnTopBarAction);
		mTopBarView.setMoreAvailability(false);
	}

	protected void prepareSimplestTopBar() {
		// Shows the alternate top bar from the shell; its right button closes the activity.
		pl.quaderex.publisher.customization.vidart.TopBarView topbar = (pl.quaderex.publisher.customization.vidart.TopBarView) findViewById(R.id.tb_poor_version);
		topbar.setVisibility(View.VISIBLE);
		topbar.setLogoVisible(true);
		topbar.setListenerForButtonRight(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void prepareStyledTopBar() {
		mTopBarStyled = (TopBarStyledView) findViewById(R.id.tb_styled);
		// The default top bar is hidden either way, so a layout without tb_styled ends up with no
		// visible top bar.
		if (null != mTopBarStyled) {
			mTopBarStyled.setVisibility(View.VISIBLE);
		}
		mTopBarView.setVisibility(View.GONE);
	}

	/**
	 * Only item clicks, back and action-menu buttons act; search events are only logged.
	 */
	private final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {
		@Override
		public void onSearchStopClicked() {
			Log.v("Menu", "onSearchStopClicked");
		}

		@Override
		public void onSearchStartClicked(String query) {
			Log.v("Menu", "onSearchStartClicked");
		}

		@Override
		public void onActionDialogShowed() {
		}

		@Override
		public void onMoreClicked() {
		}

		@Override
		public void onLogoClicked() {
		}

		@Override
		public void onItemCliked(int buttonId) {
			onTopBarItemCliked(buttonId);
		}

		@Override
		public void onRssClicked() {
		}

		@Override
		public void onBackClicked() {
			finish();

		}

		@Override
		public void onActionMenuButtonCliced(String buttonName) {
			Log.v("AcionMenu", buttonName);
			behaveInDependsOfItem(buttonName);
		}
	};

	/**
	 * Finds the position of buttonName in menu_reading_options; the last match wins, and a name
	 * that is absent falls back to index 0. Only position 3 has an effect: it flips the stored
	 * boolean keyed by the button name. For example, a name at index 3 toggles that key, while one
	 * at index 1 does nothing.
	 */
	protected void behaveInDependsOfItem(String buttonName) {
		SettingsManager setts = SettingsManager.getInstance(QuadeRexApp
				.getContext());
		String[] listId = QuadeRexApp.getContext().getResources()
				.getStringArray(R.array.menu_reading_options);
		int index = 0;
		for (int i = 0; i < listId.length; i++) {
			if (buttonName.equals(listId[i])) {
				index = i;
			}
		}

		switch (index) {
		case 3:
			setts.saveAndGetNewInverseBoolValueForKey(buttonName);
			break;

		default:
			break;
		}
	}

	/**
	 * Subclass hook, called with the button id for each top bar item click.
	 */
	protected void onTopBarItemCliked(int buttonId) {
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so it does not outlive the activity window.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		super.onDestroy();
	}

	protected void prepareTopBar() {

		// Fetches the top bar again and rewires the listener, then applies the single-bar
		// action-menu margin and turns off the second bar.
		mTopBarView = (TopBarView) findViewById(R.id.topbar);
		mTopBarView.setOnTopBarAction(mOnTopBarAction);
		mTopBarView.setMarginForActionMenu((int) getResources().getDimension(
				R.dimen.margin_top_action_mennu_from_single_topar));
		mTopBarView.diseableSecondBar();
	}

	protected void removeCrumbHolder() {
		if (mTopBarView != null) {
			mTopBarView.removeCrumbPlaceHolder();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) findViewById(R.id.content);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Appends to whatever the container already holds, whereas the View overload clears it
		// first.
		layoutInflater.inflate(layoutResID, content);
	}

	@Override
	public void setContentView(View view) {
		ViewGroup content = (ViewGroup) findViewById(R.id.content);

		// Clearing first makes the given view the container's only child, and it fills the
		// container.
		content.removeAllViews();
		content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public TopBarView getTopBarView() {
		return mTopBarView;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The reader stage is handed to manageOpeningReader, which does nothing here. The "bool" extra
	 * is added only when loadMenu is true, so a receiver sees it missing rather than false.
	 */
	public void startNextActivity(String transportedId, String nextMenuStage,
			boolean loadMenu) {

		if (nextMenuStage.equals(OPEN_EXPLORER)) {
			Log.v("ePUB", "starting new Activity");
			Intent nextActivity = new Intent(this, PagesActivity.class);
			nextActivity.putExtra("transported_id", transportedId);
			if (loadMenu) {
				nextActivity.putExtra("bool", loadMenu);
			}
			startActivity(nextActivity);
		} else if (nextMenuStage.equals(OPEN_READER)) {
			// opening epub
			manageOpeningReader(transportedId);
		} else if (nextMenuStage.equals(OPEN_DETAILS)) {
			Log.v("ePUB", "open details");
			Intent nextActivity = new Intent(this, DetailsActivity.class);
			nextActivity.putExtra("transported_id", transportedId);
			startActivity(nextActivity);
		}
	}

	protected void manageOpeningReader(String transportedId) {
	}

	@Override
	protected void onPause() {
		// A later showLoadingDialog after resume builds a new dialog, because the reference is
		// cleared here.
		hideLoadingDialog();
		super.onPause();
	}

	public void showLoadingDialog() {
		// Creates at most one dialog; calls made while one is held do nothing.
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogHelper.showLoadingDialog(this, true);
		}
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

}
