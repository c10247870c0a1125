/*
 * Builds the app's top bar: it inflates either a per-build custom layout or the default top_bar
 * layout into itself, looks up each known button by id, gives it an icon and one shared click
 * listener, and routes clicks to a registered OnTopBarAction. The click listener switches on the
 * drawable ids that setButtons and enableRssButton pass to setIcon. Some buttons open dialogs
 * directly; the action menu dialog is kept until destroy(). Buttons whose kind appears in the
 * build's library group list act as a group, where selecting one clears the others. setButtons has
 * to run after every inflation, because listeners and the group list are bound to the children
 * that exist at that moment.
 */
package pl.quaderex.publisher.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.widget.MainTopBar;
import pl.quaderex.publisher.widget.textcomponents.BigTextView;
import pl.quaderex.publisher.widget.topbar.actionmenu.ActionMenuDialog;
import pl.quaderex.publisher.widget.topbar.filter.FilterDialog;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;
import pl.quaderex.publisher.widget.topbar.paths.CrumbView;

public class TopBarView extends MainTopBar {

    private final Context mContext;
    /**
     * Top margin handed to the action menu dialog. init reads it from a dimension resource, and
     * setMarginForActionMenu can override it.
     */
    private int mMarginActionMenu;
    /**
     * When false, a click on the more button does nothing at all: no callback, no dialog and no
     * statistics event.
     */
    private boolean isMoreAvalible = true;

    /**
     * Array resource id of the entries passed to showActionMenu; it defaults to the reading
     * options menu.
     */
    private int mActionMenuPackageId = R.array.menu_reading_options;
    /**
     * Set only through setOnTopBarAction, which ignores null, so once set it can be replaced but
     * never cleared. Every click path checks it for null first.
     */
    private OnTopBarAction mOnTopBarAction;
    /**
     * The most recent action menu dialog. Each more click replaces it, changeStateOfItem forwards
     * to it, and destroy dismisses and clears it.
     */
    private ActionMenuDialog mActionMenuDialog = null;
    /**
     * Stays null when the build lists no group buttons; checkButton, unSelectAllGroup and
     * reselectOtherButtonsFromGroup then do nothing.
     */
    private ArrayList<TopBarButton> mTopBarButtonGroup = null;

    /**
     * All three constructors keep the context for later dialog calls and then inflate and bind the
     * layout through init.
     */
    public TopBarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * A null argument is ignored, so an earlier listener stays registered.
     */
    public void setOnTopBarAction(OnTopBarAction l) {
        if (l != null) {
            this.mOnTopBarAction = l;
        }
    }

    /**
     * The filter dialog reports when it is shown or hidden, and this forwards that state to
     * changeButtonImage.
     */
    private final FilterDialog.OnDialogShowStateChanged mOnDialogShowStateChanged = new FilterDialog.OnDialogShowStateChanged() {
        @Override
        public void onDialogShowStateChanged(boolean isShown) {
            Log.v("STATE", "" + isShown);
            changeButtonImage(isShown);
        }
    };

    /**
     * Passes the chosen menu entry string unchanged to onActionMenuButtonCliced.
     */
    private final ActionMenuDialog.OnActionDialogClicked mOnActionDialogClicked = new ActionMenuDialog.OnActionDialogClicked() {

        @Override
        public void onActionDialogItemClicked(String item) {
            if (TopBarView.this.mOnTopBarAction != null) {
                TopBarView.this.mOnTopBarAction.onActionMenuButtonCliced(item);
            }
        }
    };

    /**
     * One instance serves every button. The buttons report their kind as an int, and the cases
     * below compare it with drawable resource ids.
     */
    private final TopBarButton.OnTopBarButtonClicked mOnTopBarButtonClicked = new TopBarButton.OnTopBarButtonClicked() {

        @Override
        public void onButtonCliced(int kindOfButton) {
            switch (kindOfButton) {
                case R.drawable.btn_go:
                    Log.v("topbar", "BUTTON_SEARCH_STOP");
                    if (mOnTopBarAction != null) {
                        mOnTopBarAction.onSearchStopClicked();
                    }
                    break;
                case R.drawable.ic_search:
                    Log.v("topbar", "BUTTON_SEARCH_START");
                    if (mOnTopBarAction != null) {
                        mOnTopBarAction.onSearchStartClicked("");
                    }
                    break;
                case R.drawable.btn_filter:
                    Log.v("topbar", "BUTTON_SEARCH_OPTION");
                    // The filter dialog opens even when no listener is registered; its show state
                    // comes back through mOnDialogShowStateChanged.
                    DialogHelper.showFilterDialog(mContext, mOnDialogShowStateChanged);
                    break;
                case R.drawable.icn_back:
                    Log.v("topbar", "BUTTON_BACK");
                    if (mOnTopBarAction != null) {
                        mOnTopBarAction.onBackClicked();
                    }
                    break;
                case R.drawable.btn_menu_more:
                    Log.v("topbar", "BUTTON_MORE");
                    // The steps run in a fixed order: onMoreClicked before the dialog is created,
                    // onActionDialogShowed after it is shown, then an "open menu" statistics
                    // action.
                    if (isMoreAvalible) {
                        if (TopBarView.this.mOnTopBarAction != null) {
                            TopBarView.this.mOnTopBarAction.onMoreClicked();
                        }
                        mActionMenuDialog = ((ActionMenuDialog) DialogHelper
                                .showActionMenu(mContext, mOnActionDialogClicked,
                                        mActionMenuPackageId, mMarginActionMenu));
                        if (mOnTopBarAction != null) {
                            mOnTopBarAction.onActionDialogShowed();
                        }
                        StatsManager.getInstance().sendAction("open", "menu", "");
                    }
                    break;
                case R.drawable.icn_menu_rss:
                    if (mOnTopBarAction != null) {
                        mOnTopBarAction.onRssClicked();
                    }
                    break;

                // The list and share icons reuse the action-menu callback, with string resources
                // as item ids. The listener therefore handles them exactly like entries picked
                // from the menu.
                case R.drawable.icn_menu_list:
                    if (TopBarView.this.mOnTopBarAction != null) {
                        TopBarView.this.mOnTopBarAction
                                .onActionMenuButtonCliced(getResources().getString(
                                        R.string.am_option_table_of_content));
                    }
                    break;
                case R.drawable.icn_share_con:
                    if (TopBarView.this.mOnTopBarAction != null) {
                        TopBarView.this.mOnTopBarAction.onActionMenuButtonCliced(getResources()
                                .getString(R.string.am_option_share));
                    }
                    break;
                // Every other kind, such as the left menu, right menu and account buttons, goes to
                // onItemCliked, and the group highlight is then updated. With no listener
                // registered, both steps are skipped.
                default:
                    if (mOnTopBarAction != null) {
                        mOnTopBarAction.onItemCliked(kindOfButton);
                        reselectOtherButtonsFromGroup(kindOfButton);
                    }
                    break;
            }
        }
    };

    /**
     * Both states resolve to btn_filter, so the filter button is set to the same drawable whether
     * the dialog is shown or hidden.
     */
    private void changeButtonImage(boolean state) {
        int id = R.drawable.btn_filter;
        if (state)
            id = R.drawable.btn_filter;

        ((TopBarButton) findViewById(R.id.btn_topbar_filter)).changeIcon(id);
    }

    /**
     * The margin is read before inflation. A customized layout id of zero or more wins; a negative
     * value falls back to top_bar. setButtons must follow so the freshly inflated buttons get
     * icons and listeners.
     */
    private void init() {
        mMarginActionMenu = (int) getResources().getDimension(R.dimen.margin_top_action_mennu);
        if (QuadeRexApp.getApkVersion().getCustomizedTopBarViewId() > -1) {
            LayoutInflater.from(getContext()).inflate(
                    QuadeRexApp.getApkVersion().getCustomizedTopBarViewId(),
                    this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.top_bar,
                    this);
        }
        setButtons();

    }

    /**
     * Layouts differ in which buttons they contain, so each lookup is null-checked and missing
     * buttons are skipped. With a banner build, the title is hidden and the build's logo is shown
     * and clickable instead.
     */
    private void setButtons() {
        if (QuadeRexApp.getApkVersion().hasBannerInTopBar()) {
            BigTextView text = (BigTextView) findViewById(R.id.topbar_title);
            if (text != null) {
                text.setVisibility(View.GONE);
            }

            ImageView imv = (ImageView) findViewById(R.id.imv_top_bar_logo);
            if (imv != null) {
                imv.setVisibility(View.VISIBLE);
                imv.setImageResource(QuadeRexApp.getApkVersion().getLogo());
                imv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnTopBarAction != null) {
                            mOnTopBarAction.onLogoClicked();
                        }
                    }
                });
            }
        }

        // Each call starts a new empty group list, sized to the length of the library array;
        // checkButton fills it at the end. After changeViewForCustom this drops references to the
        // removed buttons.
        if (QuadeRexApp.getApkVersion().getTopBarGroupButtonsForLibrary() != null) {
            mTopBarButtonGroup = new ArrayList<TopBarButton>(
                    QuadeRexApp.getApkVersion().getTopBarGroupButtonsForLibrary().length);
        }

        TopBarButton btnBack = (TopBarButton) findViewById(R.id.btn_topbar_back);
        TopBarButton btnMore = (TopBarButton) findViewById(R.id.btn_topbar_more);
        TopBarButton btnSearch = (TopBarButton) findViewById(R.id.btn_topbar_search_start);
        TopBarButton btnSearchStop = (TopBarButton) findViewById(R.id.btn_topbar_search_stop);
        TopBarButton btnFilter = (TopBarButton) findViewById(R.id.btn_topbar_filter);
        TopBarButton btnShare = (TopBarButton) findViewById(R.id.btn_topbar_share);
        TopBarButton btnLeftMenu = (TopBarButton) findViewById(R.id.btn_topbar_left_menu);
        TopBarButton btnRightMenu = (TopBarButton) findViewById(R.id.btn_topbar_right_menu);
        TopBarButton btnAccount = (TopBarButton) findViewById(R.id.btn_topbar_account);
        TopBarButton btnTableOfContent = (TopBarButton) findViewById(R.id.btn_topbar_table);

        if (btnBack != null) {
            btnBack.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
            btnBack.setIcon(getContext(), R.drawable.icn_back, false, R.drawable.icn_back);
        }
        if (btnMore != null) {
            // A customized icon is used when the build value is zero or more. The fourth argument
            // stays btn_menu_more, the value the click switch tests for this button.
            if (QuadeRexApp.getApkVersion().getBtnMoreCustomizedIcon() > -1) {
                btnMore.setIcon(getContext(), QuadeRexApp.getApkVersion().getBtnMoreCustomizedIcon(),
                        false,
                        R.drawable.btn_menu_more);
            } else {
                btnMore.setIcon(getContext(), R.drawable.btn_menu_more, false,
                        R.drawable.btn_menu_more);
            }
            btnMore.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnSearch != null) {
            btnSearch.setIcon(getContext(), R.drawable.ic_search, false, R.drawable.ic_search);
            btnSearch.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnSearchStop != null) {
            btnSearchStop.setIcon(getContext(), R.drawable.btn_go, false, R.drawable.btn_go);
            btnSearchStop.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnFilter != null) {
            btnFilter.setIcon(getContext(), R.drawable.btn_filter, false, R.drawable.btn_filter);
            btnFilter.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnShare != null) {
            btnShare.setIcon(getContext(), R.drawable.icn_share_con, false);
            btnShare.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnLeftMenu != null) {
            btnLeftMenu.setIcon(getContext(), R.drawable.icn_menu_gray, false);
            btnLeftMenu.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnRightMenu != null) {
            btnRightMenu.setIcon(getContext(), R.drawable.icn_zakladki_gray, false);
            btnRightMenu.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }
        if (btnAccount != null) {
            btnAccount.setIcon(getContext(), R.drawable.icn_user_gray, false);
            btnAccount.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
            // This sets the account highlight from the login state at inflation time.
            // changeStateOfLogin refreshes it later but is not called automatically.
            if (QuadeRexApp.amIlogged()) {
                btnAccount.setColorSelected(true);
            }
        }
        if (btnTableOfContent != null) {
            btnTableOfContent.setIcon(getContext(), R.drawable.icn_menu_list, false);
            btnTableOfContent.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
        }

        // Only the left and right menu buttons can join the group, and each joins only if its kind
        // is in the library list.
        checkButton(btnLeftMenu);
        checkButton(btnRightMenu);
    }

    /**
     * Clears the highlight on every group member without notifying the listener.
     */
    public void unSelectAllGroup() {
        if (mTopBarButtonGroup != null) {
            for (TopBarButton button : mTopBarButtonGroup) {
                button.setColorSelected(false);
            }
        }
    }

    /**
     * A matching button is marked as a selectable type and appended to the group. A null button, a
     * null group or a kind not in the list leaves everything unchanged.
     */
    private void checkButton(TopBarButton btn) {
        if (mTopBarButtonGroup != null && btn != null
                && isButtonFromList(btn.getButtonKind())) {
            btn.setButtonTypeSelected(true);
            mTopBarButtonGroup.add(btn);
        }
    }

    /**
     * For a kind in the group, matching members are highlighted and the others cleared. For
     * example, with group [A, B] and a click on A, A is selected and B is cleared. A kind that is
     * neither in the list nor -1 leaves the group as it is.
     */
    public void reselectOtherButtonsFromGroup(int kindOfButton) {
        if (mTopBarButtonGroup != null) {
            if (isButtonFromList(kindOfButton)) {
                for (TopBarButton btn : mTopBarButtonGroup) {
                    if (btn.getButtonKind() != kindOfButton) {
                        btn.setColorSelected(false);
                    } else {
                        btn.setColorSelected(true);

                    }
                }
            }
            // -1 deselects the whole group
            if (kindOfButton == -1) {
                for (TopBarButton btn : mTopBarButtonGroup) {
                    if (btn.getButtonKind() != kindOfButton) {
                        btn.setColorSelected(false);

                    }
                }
            }
        }
    }

    /**
     * Scans the build's library list one entry at a time. A null list gives false. An
     * icn_user_gray entry never matches, so that kind never counts as a group member even when it
     * is listed.
     */
    private boolean isButtonFromList(int itemId) {
        int[] list = QuadeRexApp.getApkVersion().getTopBarGroupButtonsForLibrary();
        if (list != null) {
            for (int item : list) {
                if (item == R.drawable.icn_user_gray) {
                    // R.drawable.icn_user_gray is never treated as a group button
                } else {
                    if (item == itemId) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Replaces the current children with the inflated layout, then rebinds the buttons and
     * rebuilds the group list from scratch.
     */
    public void changeViewForCustom(int viewId) {
        // The old buttons go first, or the id lookups would find them instead of the new ones.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(viewId,
                this);
        setButtons();
    }

    /**
     * Adds one CrumbView per crumb, flagging only the first one. It appends to ll_hsv_path without
     * removing existing children. A null or empty crumb list leaves the path row as it was.
     */
    public void setPath() {

        List<String> paths = Crumb.getCrumbs();
        if (paths != null && paths.size() > 0) {
            ((LinearLayout) findViewById(R.id.ll_topbar_path)).setVisibility(View.VISIBLE);
            LinearLayout layoutHsv = (LinearLayout) findViewById(R.id.ll_hsv_path);
            boolean isFirst = true;
            for (String item : paths) {
                CrumbView tv = new CrumbView(getContext(), isFirst, item);
                isFirst = false;
                layoutHsv.addView(tv);
            }
        }
    }

    /**
     * The NullPointerException is swallowed, so a layout without a second bar is silently ignored.
     */
    public void diseableSecondBar() {
        try {
            ((LinearLayout) findViewById(R.id.ll_topbar_second_bar)).setVisibility(View.GONE);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Takes effect on the next more click, because the margin is read only when the dialog is
     * shown.
     */
    public void setMarginForActionMenu(int value) {
        mMarginActionMenu = value;
    }

    public void setMoreAvailability(boolean value) {
        isMoreAvalible = value;
    }

    /**
     * Like the margin, the package id is read only when the next action menu is opened.
     */
    public void setActionMenuPackage(int packageId) {
        mActionMenuPackageId = packageId;
    }

    /**
     * Forwards to the last shown dialog. It has no effect before the first more click or after
     * destroy.
     */
    public void changeStateOfItem(String itemId, boolean value) {
        if (mActionMenuDialog != null) {
            mActionMenuDialog.changeStateOfItem(itemId, value);
        }
    }

    /**
     * Dismisses the dialog and drops the reference, so later changeStateOfItem calls do nothing.
     */
    public void destroy() {
        if (mActionMenuDialog != null) {
            mActionMenuDialog.dismiss();
            mActionMenuDialog = null;
        }
    }

    /**
     * A customized RSS icon is used when the build value is zero or more. The click switch routes
     * icn_menu_rss to onRssClicked.
     */
    public void enableRssButton() {
        TopBarButton btnRss = (TopBarButton) findViewById(R.id.btn_topbar_rss);
        if (QuadeRexApp.getApkVersion().getBtnRssCustomizedIcon() > -1) {
            btnRss.setIcon(getContext(), QuadeRexApp.getApkVersion().getBtnRssCustomizedIcon(),
                    false,
                    R.drawable.icn_menu_rss);

        } else {
            btnRss.setIcon(getContext(), R.drawable.icn_menu_rss, false,
                    R.drawable.icn_menu_rss);
        }
        btnRss.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
    }

    /**
     * GONE removes the button and its space. The hide methods further down use INVISIBLE, which
     * keeps the space in the layout.
     */
    public void diseableMenuButton() {
        TopBarButton more = (TopBarButton) findViewById(R.id.btn_topbar_more);
        if (more != null) {
            more.setVisibility(View.GONE);
        }
    }

    public void diseableBackButton() {
        TopBarButton back = (TopBarButton) findViewById(R.id.btn_topbar_back);
        if (back != null) {
            back.setVisibility(View.GONE);
        }
    }

    public void enableBackButton() {
        TopBarButton back = (TopBarButton) findViewById(R.id.btn_topbar_back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike hiding, this detaches the path row from ll_main_top_bar, so ll_topbar_path can no
     * longer be found in this view afterwards. Nothing happens if either layout is absent.
     */
    public void removeCrumbPlaceHolder() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_topbar_path);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_main_top_bar);
        if (layout1 != null && layout != null) {
            layout1.removeView(layout);
        }
    }

    public void hideBackButton() {
        TopBarButton back = (TopBarButton) findViewById(R.id.btn_topbar_back);
        if (back != null) {
            back.setVisibility(View.INVISIBLE);
        }
    }

    public void hideLoginButton() {
        TopBarButton btnAccount = (TopBarButton) findViewById(R.id.btn_topbar_account);
        if (btnAccount != null) {
            btnAccount.setVisibility(View.INVISIBLE);
        }
    }

    public void hideLeftMenuButton() {
        TopBarButton btnAccount = (TopBarButton) findViewById(R.id.btn_topbar_left_menu);
        if (btnAccount != null) {
            btnAccount.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRightMenuButton() {
        TopBarButton btnAccount = (TopBarButton) findViewById(R.id.btn_topbar_right_menu);
        if (btnAccount != null) {
            btnAccount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Call after logging in or out so the account highlight matches QuadeRexApp.amIlogged().
     */
    public void changeStateOfLogin() {
        TopBarButton btnAccount = (TopBarButton) findViewById(R.id.btn_topbar_account);
        if (btnAccount != null) {

            if (QuadeRexApp.amIlogged()) {
                btnAccount.setColorSelected(true);
            } else {
                btnAccount.setColorSelected(false);
            }
        }
    }

    /**
     * Only the drawable changes here; the button's listener is left as setButtons bound it.
     */
    public void changeRightIconToArchieve() {
        TopBarButton btnRightMenu = (TopBarButton) findViewById(R.id.btn_topbar_right_menu);
        if (btnRightMenu != null) {
            btnRightMenu.changeIcon(R.drawable.icn_menu_archive_gray);
        }
    }

    // Hides the menu button and shows the back button in its place
    public void changeMenuButtonToBackButton() {
        diseableMenuButton();
        TopBarButton back = (TopBarButton) findViewById(R.id.btn_topbar_back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks for every top bar interaction. This view always passes an empty string to
     * onSearchStartClicked, and onActionMenuButtonCliced receives either a menu entry or the
     * table-of-contents or share string resource.
     */
    public interface OnTopBarAction {
        public void onSearchStartClicked(String stringToSearch);

        public void onSearchStopClicked();

        public void onItemCliked(int kindOfButton);

        public void onActionMenuButtonCliced(String buttonId);

        public void onBackClicked();

        public void onMoreClicked();

        public void onActionDialogShowed();

        public void onRssClicked();

        public void onLogoClicked();
    }

}
