/*
 * Builds a reader screen with a left and a right drawer around a content frame, and keeps the
 * drawers in step with the top bar's button selection. onCreate inflates the layout, sizes and
 * wires the menus, then registers itself as drawer listener and seeds the left menu from the saved
 * list type. Top bar clicks toggle the drawers, opening one drawer closes the other, and drawer
 * callbacks highlight the matching top bar icon. Sharing, account, notes and page change on an
 * opened object are empty hooks for subclasses.
 */
package pl.quaderex.publisher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogAddingBookmark;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.widget.style.leftmenu.LeftDrawerMenu;
import pl.quaderex.publisher.widget.style.rightmenu.RightDrawerMenu;
import pl.quaderex.publisher.widget.topbar.TopBarView;

public class BaseReaderWithMenusActivity extends FragmentActivity implements
		DrawerLayout.DrawerListener, IOpenObject {
	public static boolean sShouldShowHeader = false;
	protected TopBarView mTopBarView;
	// left menu
	protected LeftDrawerMenu mLeftMenu = null;
	protected DrawerLayout mDrawerLayout = null;
	protected RightDrawerMenu mRightMenu = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because setMenus and the drawer lookup both find views in
		// it.
		setContentView(R.layout.style_customized_library_both_side_menu);

		setMenus();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// Drawer callbacks to this activity drive the top bar selection in onDrawerOpened and
		// onDrawerClosed.
		mDrawerLayout.setDrawerListener(this);
		setStartValues();

	}

	// add views to content frame
	protected void addViewToContainer(int res) {
		// Inflates the given layout into the content frame, adding it after any existing children.
		ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		layoutInflater.inflate(res, content);
	}

	// menus---------------------------------------------

	protected void setMenus() {
		// The left menu's handler forwards only bookmark and share requests to this activity.
		mLeftMenu = ((LeftDrawerMenu) findViewById(R.id.left_drawer));
		mLeftMenu.setILeftMenuHandler(mILeftMenuHandler);
		
		mRightMenu = (RightDrawerMenu) findViewById(R.id.right_drawer);

		// Each drawer is half the device width on tablets and 80% of it elsewhere, truncated to
		// int. For example, a 1080-pixel-wide phone gives 864-pixel drawers, and both drawers
		// share that width.
		float menuWidth = DeviceUtils.getDeviceWidth();
		if (DeviceUtils.isTablet(null)) {
			menuWidth = menuWidth * 0.5f;
		} else {
			menuWidth = menuWidth * 0.8f;
		}

		DrawerLayout.LayoutParams layParams = (DrawerLayout.LayoutParams) mLeftMenu.getLayoutParams();
		layParams.width = (int) menuWidth;
		mLeftMenu.setLayoutParams(layParams);

		layParams = (DrawerLayout.LayoutParams) mRightMenu.getLayoutParams();
		layParams.width = (int) menuWidth;
		mRightMenu.setLayoutParams(layParams);
	}

	protected void setStartValues() {
		// Only the left menu is seeded, using the list type saved in SettingsManager.
		if (null != mLeftMenu) {
			int type = SettingsManager.getInstance(this).getListType();
			mLeftMenu.setStartValues(type);
		}
	}

	private LeftDrawerMenu.ILeftMenuHandler mILeftMenuHandler = new LeftDrawerMenu.ILeftMenuHandler() {

		@Override
		public void setFilterForBought(boolean bought) {
		}

		@Override
		public void changeViewType(int viewType) {
		}

		@Override
		public void changeContentType(int contentType) {
		}

		@Override
		public void refresh() {
		}

		@Override
		public void onRssItemSelected(String rssLink) {
		}

		@Override
		public void addBookmark() {
			showBookmarkDialog();
		}

		@Override
		public void showSettings() {

		}

		@Override
		public void showAbout() {

		}

		@Override
		public void showTutorial() {

		}

		@Override
		public void share() {
			shareContent();
		}

	};

	protected void shareContent() {
	}

	// top bar--------------------
	protected final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {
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
		public void onItemCliked(int buttonId) {
			onTopBarItemCliked(buttonId);
		}

		@Override
		public void onRssClicked() {
		}

		@Override
		public void onBackClicked() {
			onBackPressed();
		}

		@Override
		public void onActionMenuButtonCliced(String buttonName) {
			Log.v("AcionMenu", buttonName);
		}

		@Override
		public void onLogoClicked() {
			onTopBarLogoClicked();
		}
	};

	protected void onTopBarItemCliked(int buttonId) {
		// Button ids are the icon drawable ids. The menu icon toggles the left drawer based on
		// whether it is shown. The user icon closes both drawers before the account hook. The
		// bookmarks icon toggles the right drawer only if that drawer exists. Other ids are
		// ignored.
		switch (buttonId) {
		case R.drawable.icn_menu_gray:
			if (mLeftMenu.isShown()) {
				closeLeftMenu();
			} else {
				openLeftMenu();
			}
			break;
		case R.drawable.icn_user_gray:
			Log.v("", "selectedButon account" + buttonId);
			closeRightMenu();
			closeLeftMenu();
			OnAccountClicked();
			break;
		case R.drawable.icn_zakladki_gray:
			if (null != mRightMenu) {
				if (mRightMenu.isShown()) {
					closeRightMenu();
				} else {
					openRightMenu();
				}
			}
			break;
		}
	}

	protected void onTopBarLogoClicked() {
		onBackPressed();
	}

	protected void OnAccountClicked() {
	}

	// left menu --------------------------
	protected void closeLeftMenu() {
		mDrawerLayout.closeDrawer(mLeftMenu);
	}

	protected void closeRightMenu() {
		if (null != mRightMenu) {
			mDrawerLayout.closeDrawer(mRightMenu);
		}
	}

	protected void openLeftMenu() {
		// Opening one drawer closes the other, so at most one drawer is open; openRightMenu does
		// the same for the left.
		mDrawerLayout.openDrawer(mLeftMenu);
		if (mRightMenu != null) {
			mDrawerLayout.closeDrawer(mRightMenu);
		}
	}

	protected void openRightMenu() {
		mDrawerLayout.openDrawer(mRightMenu);
		mDrawerLayout.closeDrawer(mLeftMenu);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// Closing either drawer clears the top bar group selection with -1.
		if (drawerView instanceof LeftDrawerMenu) {
			mTopBarView.reselectOtherButtonsFromGroup(-1);
		} else if (drawerView instanceof RightDrawerMenu) {
			mTopBarView.reselectOtherButtonsFromGroup(-1);
		}
		Log.v("", "DRAWER VISIBILITY CHANGED onDrawerClosed");
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Closes the opposite drawer again and marks the opened drawer's icon as selected in the
		// top bar.
		if (drawerView instanceof LeftDrawerMenu) {
			closeRightMenu();
			mTopBarView.reselectOtherButtonsFromGroup(R.drawable.icn_menu_gray);
		} else if (drawerView instanceof RightDrawerMenu) {
			closeLeftMenu();
			mTopBarView
					.reselectOtherButtonsFromGroup(R.drawable.icn_zakladki_gray);
		}
		Log.v("", "DRAWER VISIBILITY CHANGED onDrawerOpened");
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	// rss

	protected void showRssItem(String rssLink) {
		// Opens the link in WebActivity, passed as the "rss_content" extra.
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("rss_content", rssLink);
		startActivity(intent);
	}

	// end rss

	protected void showBookmarkDialog() {
		// The note and page entered in the dialog go to addNote, which is empty here.
		DialogHelper.showAddBookmarkDialog(this, new DialogAddingBookmark.AddingBookmarkHandler() {

			@Override
			public void onNoteCreated(String note, String page) {
				addNote(note, page);
			}
		});
	}

	protected void addNote(String note, String page) {
	}

	@Override
	public void openObjectHasBeenSelected(OpenContent rowData) {
		// A selection reported through IOpenObject is passed to changePage, which subclasses
		// override.
		changePage(rowData);
	}

	protected void changePage(OpenContent rowData) {
		// to override
	}

}
