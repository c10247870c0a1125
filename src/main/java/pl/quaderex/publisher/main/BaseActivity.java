/*
 * Base screen for the app's activities. onCreate sets the window features and background, installs
 * a shared base layout that holds a top bar and a content container, and routes the top bar's
 * callbacks to hooks that subclasses override. Subclass calls to setContentView land in that
 * container instead of replacing the layout. The class keeps at most one loading dialog, dismissed
 * on pause and on destroy. startNextActivity opens other screens according to a type string.
 */
package pl.quaderex.publisher.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.ui.DetailsActivity;
import pl.quaderex.publisher.ui.PagesActivity;
import pl.quaderex.publisher.widget.topbar.TopBarView;
import pl.quaderex.publisher.widget.topbar.style.TopBarStyledView;

public class BaseActivity extends Activity {

  public static final String OPEN_READER = "reader_activity";
  public static final String OPEN_EXPLORER = "explore_activity";
  public static final String OPEN_DETAILS = "booklet_activity";
  private Dialog mLoadingDialog;
  protected TopBarView mTopBarView;
  protected TopBarStyledView mTopBarStyled = null;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before any content is set, so this block runs before
    // super.setContentView below.
    if(QuadeRexApp.isDeviceHighApi()){
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
      getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    }
    else {
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    try {
      // Hides the status bar and dims the system controls; where the platform lacks this method,
      // the NoSuchMethodError is swallowed and the window keeps its default look.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    catch (NoSuchMethodError exception)
    {}

    // A zero background id leaves the theme's window background in place.
    if(QuadeRexApp.getApkVersion().getBackgroundId()!=0)
      getWindow().setBackgroundDrawable(ContentManger.getBackgroundDrawable(this));
    // Calls the superclass directly because this class overrides setContentView to inflate into
    // R.id.content, and the base layout must exist before those overrides can find that container.
    super.setContentView(R.layout.base);
    mTopBarView = (TopBarView)findViewById(R.id.topbar);
    mTopBarView.setOnTopBarAction(mOnTopBarAction);
    mTopBarView.setMoreAvailability(false);
  }

  protected void prepareSimplestTopBar(){
    pl.quaderex.publisher.customization.vidart.TopBarView poorTopBar = (pl.quaderex.publisher.customization.vidart.TopBarView) findViewById(R.id.tb_poor_version);
    poorTopBar.setVisibility(View.VISIBLE);
    poorTopBar.setLogoVisible(true);
    poorTopBar.setListenerForButtonRight(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BaseActivity.this.finish();
      }
    });
  }

  protected void hideMenusAndLoginButton(){
    if(mTopBarView!=null){
      mTopBarView.hideLoginButton();
      mTopBarView.hideLeftMenuButton();
      mTopBarView.hideRightMenuButton();
    }
  }

  /**
   * The styled bar is shown only if the layout contains it, but the default top bar is hidden
   * either way.
   */
  protected void prepareStyledTopBar(){
    mTopBarStyled = (TopBarStyledView) findViewById(R.id.tb_styled);
    if(mTopBarStyled != null)
      mTopBarStyled.setVisibility(View.VISIBLE);
    mTopBarView.setVisibility(View.GONE);
  }

  protected void onTopBarLogoClicked()
  {

  }
  /**
   * Back finishes the activity, action-menu ids go to behaveInDependsOfItem, and item and logo
   * clicks go to the overridable hooks; search events only log, and the rest do nothing.
   */
  private final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {
    @Override public void onBackClicked() {
      BaseActivity.this.finish();
    }

    @Override public void onSearchStartClicked(String phrase) {
      Log.v("Menu", "onSearchStartClicked");
    }

    @Override public void onSearchStopClicked() {
      Log.v("Menu", "onSearchStopClicked");
    }

    @Override public void onActionMenuButtonCliced(String idButton) {
      Log.v("AcionMenu", idButton);
      BaseActivity.this.behaveInDependsOfItem(idButton);

    }

    @Override
    public void onMoreClicked() {
    }

    @Override public void onActionDialogShowed()
    {

    }

    @Override public void onRssClicked() {
    }

    @Override public void onItemCliked(int id) {
      BaseActivity.this.onTopBarItemCliked(id);
    }

    @Override
    public void onLogoClicked() {
      BaseActivity.this.onTopBarLogoClicked();
    }

  };

  /**
   * Finds the position of idButton in menu_reading_options, where the last match wins and an
   * unknown id leaves 0. Only position 3 acts: if idButton equals the fourth entry, forSwitch
   * becomes 3 and the boolean setting stored under that id is flipped.
   */
  protected void behaveInDependsOfItem(String idButton){
    SettingsManager setts = SettingsManager.getInstance(QuadeRexApp.getContext());
    String[] listId = QuadeRexApp.getContext().getResources().getStringArray(R.array.menu_reading_options);
    int forSwitch=0;
    for(int i =0; i<listId.length;i++){
      if(idButton.equals(listId[i]))
        forSwitch=i;
    }
    switch (forSwitch){
      case 3:
        setts.saveAndGetNewInverseBoolValueForKey(idButton);
        break;
    }
  }

  protected void onTopBarItemCliked(int idButton)
  {}

  @Override protected void onDestroy() {
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
      mLoadingDialog = null;
    }
    super.onDestroy();
  }

  /**
   * Looks up the top bar again and re-attaches the listener, then applies the single-bar action
   * menu margin and turns off the second bar.
   */
  protected void prepareTopBar() {
    mTopBarView = (TopBarView) findViewById(R.id.topbar);
    mTopBarView.setOnTopBarAction(mOnTopBarAction);
    mTopBarView.setMarginForActionMenu((int)getResources().getDimension(R.dimen.margin_top_action_mennu_from_single_topar));
    mTopBarView.diseableSecondBar();
  }

  protected void removeCrumbHolder()
  {
    if(mTopBarView!=null)
      mTopBarView.removeCrumbPlaceHolder();
  }

  /**
   * Inflates into the content container without clearing it, so repeated calls stack layouts while
   * the base layout and top bar stay.
   */
  @Override public void setContentView(int layoutResId) {
    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content);
    LayoutInflater.from(this).inflate(layoutResId,viewGroup);
  }

  @Override
  public void setContentView(View view) {
    // Unlike the layout-id overload, this replaces whatever the container held and fills it in
    // both directions.
    ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content);
    viewGroup.removeAllViews();
    viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public TopBarView getTopBarView() {
    return mTopBarView;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Dispatches on type, which must not be null, and an unknown type starts nothing. The "bool"
   * extra is added only when action_button is true, so the receiver finds it absent rather than
   * false.
   */
  public void startNextActivity(String id, String type, boolean action_button){
    if (type.equals(OPEN_EXPLORER))
    {
      Log.v("ePUB", "starting new Activity");
      Intent pagesActivity = new Intent(this, PagesActivity.class);
      pagesActivity.putExtra("transported_id", id);
      if (action_button)
        pagesActivity.putExtra("bool", action_button);
      startActivity(pagesActivity);
    }
    else if(type.equals(OPEN_READER))
    {
      manageOpeningReader(id);
    }
    else if(type.equals(OPEN_DETAILS))
    {
      Log.v("ePUB", "open details");
      Intent detailsActivity = new Intent(this, DetailsActivity.class);
      detailsActivity.putExtra("transported_id", id);
      startActivity(detailsActivity);
    }
  }

  /**
   * Empty hook that subclasses fill to open the reader for OPEN_READER requests.
   */
  protected void manageOpeningReader(String id)
  {

  }

  @Override protected void onPause() {
    // Hiding before the pause stops the dialog from staying over a window that is no longer in
    // front.
    hideLoadingDialog();
    super.onPause();
  }

  /**
   * The null check keeps one dialog at a time, so repeated calls reuse the one already shown.
   */
  public void showLoadingDialog() {
    if (mLoadingDialog == null) {
      mLoadingDialog =
          DialogHelper.showLoadingDialog(this,true);
    }
  }

  public void hideLoadingDialog() {
    if (mLoadingDialog != null) {
      // Errors from dismiss are only printed, and the reference is cleared either way so the next
      // show builds a new dialog.
      try {
        mLoadingDialog.dismiss();
      } catch (Throwable thr) {
        thr.printStackTrace();
      }
      mLoadingDialog = null;
    }
  }
}
