/*
 * Tutorial screen: on creation it shows a TutorialFragment under a top bar with login and both
 * menu buttons hidden, and sets the tutorial condition setting to false. Back and logo taps on the
 * top bar both go through onBackPressed. When the intent carried the tutorial extra as true, back
 * starts the app's start activity with the start id and finishes this one instead of the default
 * back handling.
 */
package pl.quaderex.publisher.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.BaseFragmentActivityHighApi;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.widget.topbar.TopBarView;

public class TutorialActivity extends BaseFragmentActivityHighApi {

	private boolean isFromSplash = false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		// Defaults to false, so without the extra back behaves as usual.
		isFromSplash  = getIntent().getBooleanExtra("tutorial", false);
		
		setTopBr();
		setSwitch();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_tutorial_frame, new TutorialFragment())
				.commit();
	}
	private void setSwitch() {
		// Runs on every creation, so one visit is enough to clear the condition.
		SettingsManager.getInstance(QuadeRexApp.getContext()).setConditionValueForTutorial(false);
	}
	private void setTopBr() {
		// The null check lets a layout without a top bar skip this setup.
		TopBarView mTopBarView = (TopBarView) findViewById(R.id.topbar);
		if (mTopBarView != null) {
			mTopBarView.setOnTopBarAction(mOnTopBarAction);
			mTopBarView.hideLoginButton();
			mTopBarView.hideLeftMenuButton();
			mTopBarView.hideRightMenuButton();
		}
	}

	/**
	 * Only back and logo taps do anything; the other top-bar callbacks are left empty.
	 */
	private final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {

		@Override
		public void onSearchStartClicked(String phraze) {

		}

		@Override
		public void onSearchStopClicked() {

		}

		@Override
		public void onBackClicked() {
			TutorialActivity.this.onBackPressed();
		}

		@Override
		public void onActionMenuButtonCliced(String text) {

		}

		@Override
		public void onMoreClicked() {

		}

		@Override
		public void onActionDialogShowed() {

		}

		@Override
		public void onRssClicked() {

		}

		@Override
		public void onItemCliked(int itemNr) {

		}

		@Override
		public void onLogoClicked() {
			TutorialActivity.this.onBackPressed();
		}
	};
	
	@Override
	public void onBackPressed() {
		
		if(isFromSplash){
			Intent anotherActivity = QuadeRexApp.getApkVersion().getStartActivity(this);
			anotherActivity.putExtra("transported_id", Constant.START_ID);
			startActivity(anotherActivity);
	        // Called right after startActivity: the start screen slides in from the bottom while
	        // this one zooms out.
	        overridePendingTransition(R.anim.bottom_in, R.anim.zoom_exit);
			finish();
		}else{
			super.onBackPressed();
		}
	}
}
