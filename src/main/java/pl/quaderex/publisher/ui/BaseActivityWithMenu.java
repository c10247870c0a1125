/*
 * Base screen for activities with a left drawer menu and an optional right one, each sized to a
 * share of the device width. onCreate sets the shared layout, lets setMenus find the drawers, then
 * wires the DrawerLayout and start values. Subclasses inflate their content into content_frame
 * afterwards and override shareContent, addNote and checkIfParentisDownlaodedAndAvalible, which do
 * nothing here. Top bar buttons toggle the drawers or open the login dialog, and drawer events
 * keep one drawer open at a time while the top bar shows which one is open.
 */
package pl.quaderex.publisher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogAddingBookmark;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.dialogs.DialogLogin;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.tutorial.TutorialActivity;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.widget.style.leftmenu.LeftDrawerMenu;
import pl.quaderex.publisher.widget.style.rightmenu.RightDrawerMenu;

public class BaseActivityWithMenu extends BaseActivity implements DrawerLayout.DrawerListener, DialogLogin.DialogLoginHelper,
		IOpenObject {

	protected LeftDrawerMenu mLeftMenu = null;
	protected DrawerLayout mDrawerLayout = null;
	protected RightDrawerMenu mRightMenu = null;
	public static boolean sShouldShowHeader = false;

	/**
	 * Share, add bookmark, about and tutorial call into this activity; the other left menu actions
	 * do nothing here.
	 */
	private LeftDrawerMenu.ILeftMenuHandler mILeftMenuHandler = new LeftDrawerMenu.ILeftMenuHandler() {

		@Override
		public void setFilterForBought(boolean addToFilter) {

		}

		@Override
		public void showSettings() {

		}

		@Override
		public void share() {
			shareContent();
		}

		@Override
		public void changeViewType(int type) {

		}

		@Override
		public void addBookmark() {
			// The bookmark dialog's result goes to addNote, so a note is saved only by subclasses
			// that override it.
			DialogHelper.showAddBookmarkDialog(BaseActivityWithMenu.this, new DialogAddingBookmark.AddingBookmarkHandler() {

				@Override
				public void onNoteCreated(String title, String description) {
					addNote(title, description);
				}
			});
		}

		@Override
		public void showAbout() {
			openAbout();
		}

		@Override
		public void refresh() {

		}

		@Override
		public void showTutorial() {
			openTutorial();
		}

		@Override
		public void changeContentType(int type) {

		}

		@Override
		public void onRssItemSelected(String address) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setMenus runs before the DrawerLayout is looked up and before setStartValues, which
		// reads mLeftMenu.
		setContentView(R.layout.style_customized_library_both_side_menu);

		setMenus();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerLayout.setDrawerListener(this);
		setStartValues();
	}

	/**
	 * Inflates a layout as children of content_frame, which exists only after onCreate has set the
	 * shared layout.
	 */
	protected void addViewToContainer(int layoutID) {
		ViewGroup v = (ViewGroup) findViewById(R.id.content_frame);
		LayoutInflater.from(this).inflate(layoutID, v);
	}

	protected void shareContent() {

	}

	protected void addNote(String title, String description) {

	}

	/**
	 * Opens the about screen and records a statistics action only when a connection is available;
	 * otherwise shows a short toast.
	 */
	protected void openAbout() {
		if (QuadeRexApp.isConnection()) {
			Intent registerActivity = new Intent(this, AboutActivity.class);
			startActivity(registerActivity);
			overridePendingTransition(R.anim.fade, 0);
			StatsManager.getInstance().sendAction("info", "menu", "");
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
		}
	}

	protected void openTutorial() {
		Intent registerActivity = new Intent(this, TutorialActivity.class);
		startActivity(registerActivity);
		overridePendingTransition(R.anim.fade, 0);
	}

	/**
	 * Both drawers must exist in the layout, as their layout params are read without checks. Each
	 * gets 50% of the device width on tablets and 80% otherwise, e.g. 1080 px becomes 864 px on a
	 * phone.
	 */
	protected void setMenus() {
		mLeftMenu = (LeftDrawerMenu) findViewById(R.id.left_drawer);
		mLeftMenu.setILeftMenuHandler(mILeftMenuHandler);
		mRightMenu = (RightDrawerMenu) findViewById(R.id.right_drawer);

		int width = DeviceUtils.getDeviceWidth();
		float menuWidth;
		if (DeviceUtils.isTablet(null)) {
			menuWidth = 0.5F * width;
		} else {
			menuWidth = 0.8F * width;
		}
		DrawerLayout.LayoutParams params = ((DrawerLayout.LayoutParams) mLeftMenu.getLayoutParams());
		params.width = (int) (menuWidth);
		mLeftMenu.setLayoutParams(params);
		DrawerLayout.LayoutParams rightPrams = ((DrawerLayout.LayoutParams) mRightMenu.getLayoutParams());
		rightPrams.width = (int) (menuWidth);
		mRightMenu.setLayoutParams(rightPrams);
	}

	protected void setStartValues() {
		if (mLeftMenu != null) {
			// Restores the left menu's list type from the stored settings.
			int type = SettingsManager.getInstance(this).getListType();
			mLeftMenu.setStartValues(type);
		}
	}

	/**
	 * Buttons are identified by their drawable resource ids; the account button closes both
	 * drawers before showing the login dialog.
	 */
	@Override
	protected void onTopBarItemCliked(int selectedButon) {
		switch (selectedButon) {
		case R.drawable.icn_menu_gray:
			if (mLeftMenu.isShown()) {
				closeLeftMenu();
			} else {
				openLeftMenu();
			}
			break;
		case R.drawable.icn_user_gray:
			Log.v("", "selectedButon account" + selectedButon);
			this.closeRightMenu();
			this.closeLeftMenu();
			OnAccountClicked();
			break;
		case R.drawable.icn_zakladki_gray:
			if (mRightMenu != null) {
				if (mRightMenu.isShown()) {
					closeRightMenu();
				} else {
					openRightMenu();
				}
			}
			break;
		}
	}

	protected void OnAccountClicked() {
		DialogHelper.showLoginDialog(BaseActivityWithMenu.this, this);
	}

	protected void closeLeftMenu() {
		mDrawerLayout.closeDrawer(mLeftMenu);
	}

	protected void closeRightMenu() {
		if (mRightMenu != null) {
			mDrawerLayout.closeDrawer(mRightMenu);
		}
	}

	protected void openLeftMenu() {

		mDrawerLayout.openDrawer(mLeftMenu);
		if (mRightMenu != null) {
			mDrawerLayout.closeDrawer(mRightMenu);
		}
	}

	protected void openRightMenu() {
		mDrawerLayout.openDrawer(mRightMenu);
		mDrawerLayout.closeDrawer(mLeftMenu);
	}

	// DrawerLayout.DrawerListener#onDrawerClosed()
	@Override
	public void onDrawerClosed(View drawerView) {
		// Either drawer closing clears the top bar selection with -1.
		if (drawerView instanceof LeftDrawerMenu) {
			mTopBarView.reselectOtherButtonsFromGroup(-1);
		} else if (drawerView instanceof RightDrawerMenu) {
			mTopBarView.reselectOtherButtonsFromGroup(-1);
		}

	}

	// DrawerLayout.DrawerListener#onDrawerOpened()
	@Override
	public void onDrawerOpened(View drawerView) {
		// Opening one drawer closes the other and selects its top bar button, so the bar matches
		// the drawer shown.
		if (drawerView instanceof LeftDrawerMenu) {

			this.closeRightMenu();
			mTopBarView.reselectOtherButtonsFromGroup(R.drawable.icn_menu_gray);
		} else if (drawerView instanceof RightDrawerMenu) {

			this.closeLeftMenu();
			mTopBarView.reselectOtherButtonsFromGroup(R.drawable.icn_zakladki_gray);
		}

	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		
	}
	
	@Override
	public void onDrawerStateChanged(int newState) {
		
	}
	
	/**
	 * Passes the content to WebActivity under the "rss_content" extra.
	 */
	protected void showRssItem(String content) {
		Intent rssActivity = new Intent(this, WebActivity.class);
		rssActivity.putExtra("rss_content", content);
		startActivity(rssActivity);
	}

	/**
	 * Called by the login dialog so the top bar updates its login state.
	 */
	@Override
	public void OnLoginStateChanged() {
		mTopBarView.changeStateOfLogin();
	}

	/**
	 * Side menu selections are forwarded to the subclass hook, which can move to the chosen
	 * content.
	 */
	@Override
	public void openObjectHasBeenSelected(OpenContent content) {
		Log.v("", "openObjectHasBeenSelected ");
		checkIfParentisDownlaodedAndAvalible(content);
	}

	protected void checkIfParentisDownlaodedAndAvalible(OpenContent content) {

	}

	/**
	 * Asks for confirmation before opening the external shop page with a VIEW intent; cancelling
	 * does nothing.
	 */
	@Override
	public void onRemindClicked() {
		DialogHelper.showConfirmationDialog(this, getString(R.string.dialog_info_title),
				getString(R.string.dialog_warning_redirect_reminder), new DialogHelper.OnConfirmationListener() {

					@Override
					public void onConfirmed() {
						Intent viewIntent = new Intent("android.intent.action.VIEW",
								Uri.parse("https://shop.example/logowanie.html"));
						startActivity(viewIntent);
					}

					@Override
					public void onCancelled() {

					}
				});
	}

}
