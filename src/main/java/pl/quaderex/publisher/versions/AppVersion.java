/*
 * Defines the base configuration that each app build variant extends, covering server addresses,
 * feature switches, resource ids and a few text builders. Static URL constants are concatenated
 * when the class loads, and most of them embed the API key from getKey, which asks QuadeRexApp for
 * the current variant. Subclasses must implement the abstract link, key, start-activity and splash
 * getters; every other method returns a default (false, -1, 0, null or a fixed value) that a
 * variant may override. Per-instance state holds RSS, application id, publisher id, orientation
 * and application state, set through setters. The support-mail and share builders read string
 * resources through QuadeRexApp's context.
 */
package pl.quaderex.publisher.versions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.fix.video.VideoFixDelegate;
import pl.quaderex.publisher.fix.video.impl.DefaultVideoFixDelegate;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.AplicationState;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.VideoHelper;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.providers.JBPagesProvider;
import pl.quaderex.publisher.zooming.providers.PagesProviderDelegate;

/**
 * Subclasses override the defaults below to configure a build; the class cannot be instantiated
 * directly, so every instance is a concrete variant.
 */
public abstract class AppVersion {
    /**
     * Server roots; each ends in a slash so the path pieces below can be appended without a
     * separator.
     */
    public static final String TEST_MAIN_CONTENT = "http://test.publisher.example/";
    public static final String PRODUCTION_DGP_MAIN_CONTENT = "http://api1.newspaper.example/";
    public static final String PRODUCTION_MAIN_CONTENT = "http://tv.shop.example/";
    public static final String PRODUCTION_VELTETOR_MAIN_CONTENT = "http://api.reader.example/";
    public static final String PRESENTATION_VELTETOR_MAIN_CONTENT = "http://api.reader-demo.example/";

    /**
     * Only the test root gets an "api/" segment before "get/" here, giving root + "api/get/".
     */
    public static final String TEST_MAIN = TEST_MAIN_CONTENT + "api/" + "get/";
    /**
     * These four variants are not final and are computed once at class load; with a key K they
     * take the form root + "api/K/" for test and root + "K/" for the others.
     */
    public static String TEST_MAIN_SHORT = TEST_MAIN_CONTENT + "api/" + getKey() + "/";
    public static String PRODUCTION_MAIN_SHORT = PRODUCTION_MAIN_CONTENT + getKey() + "/";
    public static String PRODUCTION_VELTETOR_MAIN_SHORT = PRODUCTION_VELTETOR_MAIN_CONTENT + getKey() + "/";
    public static String PRESENTATION_VELTETOR_MAIN_SHORT = PRESENTATION_VELTETOR_MAIN_CONTENT + getKey() + "/";

    /**
     * Keyed "get" endpoints put the key before "get/", e.g. with key K the result is root +
     * "K/get/".
     */
    public static final String PRODUCTION_VELTETOR_MAIN = PRODUCTION_VELTETOR_MAIN_CONTENT + getKey() + "/get/";
    public static final String PRODUCTION_DGP_MAIN = PRODUCTION_DGP_MAIN_CONTENT + getKey() + "/get/";
    /**
     * These two endpoints carry no key segment, so they are root + "get/" only.
     */
    public static final String PRODUCTION_MAIN = PRODUCTION_MAIN_CONTENT + "get/";
    public static final String PRESENTATION_VELTETOR_MAIN = PRESENTATION_VELTETOR_MAIN_CONTENT + "get/";

    /**
     * Holds only the key and a path ending in "?", with no host, so a caller must prefix a server
     * root and append the query parameters.
     */
    public static final String SERVER_GCM_URL = getKey() + "/register/device?";
    public static final String SERVER_GCM_URL_TEST = "http://203.0.113.10:8080/GcmServer/register";

    /**
     * Public mutable fields, null until the matching setter (setRss, setAplicationId,
     * setPublisherId) or a direct assignment fills them.
     */
    public String mRss = null;
    public String mId = null;
    public String mPublisherId = null;
    /**
     * Starts as portrait and changes only through setOrientation; getOrientation returns this
     * stored value, not the live device orientation.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Null until setApliactionState is called, so callers of getApliactionState must handle null.
     */
    private AplicationState mApliactionState = null;

    // API key of the current apk, chosen by device class
    public static String getKey() {
        // The static fields above call this during class initialization, so loading this class
        // depends on QuadeRexApp.getApkVersion() already returning an object. If it returns null,
        // the NullPointerException surfaces as a failure to initialize the class.
        return (DeviceUtils.isTablet(null)) ? QuadeRexApp.getApkVersion().getTabletKey() : QuadeRexApp.getApkVersion().getSmartphoneKey();
    }

    /**
     * Abstract members form the contract each variant must fill in; getTabletKey and
     * getSmartphoneKey feed getKey and therefore every keyed URL constant above.
     */
    public abstract String getMainLink();

    public abstract String getMainLinkShort();

    public abstract String getMainContentLink();

    public abstract int getServiceActivity();

    public abstract Intent getStartActivity(Context context);

    public abstract String getStartValues();

    public abstract boolean haveSupportVeltetorStatistic();

    public abstract boolean haveSupportBidirectionalLibrary();

    /**
     * Returned by getKey when the device counts as a tablet; getSmartphoneKey is used otherwise.
     */
    public abstract String getTabletKey();

    public abstract String getSmartphoneKey();

    public abstract boolean isProductionApi();

    public abstract boolean areIconsVisible();

    public abstract int getTypeOfDownloading();

    public abstract int getApplicationType();

    public abstract int getLogo();

    public abstract int getSplashId();

    public abstract int getSplashOrientation();

    /**
     * Resource-id defaults in this class use 0 or -1 when the base class provides nothing;
     * overriding variants return real ids.
     */
    public int getBackgroundId() {
        return 0;
    }

    /**
     * Base implementation leaves the ImageView untouched; variants with a custom logo override it.
     */
    public void setLogoFor(ImageView logo) {

    }

    public String getPublisherId() {
        return mPublisherId;
    }

    public void setPublisherId(String publisherId) {
        mPublisherId = publisherId;
    }

    public boolean doesAppSupportEmebededElementsForSmartphones() {
        return true;
    }

    public boolean sholudShowVeltetorTopBar() {
        return false;
    }

    public boolean areFlippingAvalible() {
        return false;
    }

    public boolean sholudShowDetails() {
        return false;
    }

    public int getIconId() {
        return R.drawable.ic_launcher;
    }

    public boolean getShouldPrepareRightMenu() {
        return false;
    }

    public String getTutorialFileName() {
        return "tutorial.jpg";
    }

    public boolean getAreIconsVisible() {
        return true;
    }

    public boolean getMenuInArticlesAvalible() {
        return false;
    }

    public int getStartActivityContentViewId() {
        return 0;
    }

    public boolean getIsIssueBookletPageView() {
        return false;
    }

    /**
     * Builds fresh params on every call, first with WRAP_CONTENT and then overwritten to a fixed
     * 50 by 50; these are raw pixel values, not density-independent units, so the button is
     * physically smaller on dense screens.
     */
    public RelativeLayout.LayoutParams getStartButtonLayoutParams(boolean b) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = 50;
        params.height = 50;
        return params;
    }

    public boolean getIsTopBarVisible() {
        return true;
    }

    public int getUnloadedImageLayoutId() {
        return R.layout.unloaded_img;
    }

    /**
     * The base color is solid black; override to change the placeholder background shown before an
     * image loads.
     */
    public void setUnloadedImageBackgroundColorFor(FrameLayout unloadedImg) {
        unloadedImg.setBackgroundColor(Color.BLACK);
    }

    public boolean getShouldTrackEvent() {
        return false;
    }

    public boolean getShouldTrackPageView() {
        return false;
    }

    public boolean shouldLoadLead() {
        return true;
    }

    public boolean areLoginNeeded() {
        return false;
    }

    public boolean hasFavourities() {
        return false;
    }

    /**
     * Push-messaging defaults: no sender id and an empty link, so a variant must override both to
     * register devices.
     */
    public String getSenderIdForGCM() {
        return null;
    }

    public String getGcmLink() {
        return "";
    }

    public String getRssLink() {
        return null;
    }

    public boolean areLoginAvalible() {
        return false;
    }

    public boolean hasOwnButtonColoursInLibrary() {
        return false;
    }

    public int getLeftButtonBackgroundId() {
        return 0;
    }

    public int getRightButtonBackgroundId() {
        return 0;
    }

    public String getLeftButtonBackgroundColor() {
        return null;
    }

    public String getRightButtonBackgroundColor() {
        return null;
    }

    public boolean supportPaths() {
        return false;
    }

    public boolean alwaysSupportEnterOnImageClick() {
        return false;
    }

    public String getPurchaseKey() {
        return null;
    }

    public boolean hasSupportedPublisherLogin() {
        return false;
    }

    public String getPublisherNameForLogin() {
        return null;
    }

    public boolean hasCustomizedActiveElementsAnimation() {
        return false;
    }

    public String getYouTubeKey() {
        return null;
    }

    public String getAnalyticsKey() {
        return null;
    }

    public boolean hasMaxWidthSplash() {
        return false;
    }

    public int getBackgroundSplashColor() {
        return 0;
    }

    public boolean hasOwnLibraryCustomization() {
        return false;
    }

    /**
     * Library customization getters from here on return -1 in the base class, including both
     * background getters and every customized layout or icon id.
     */
    public int getLibraryBackgorunfResourceId() {
        return -1;
    }

    public int getLibraryBackgorundColor() {
        return -1;
    }

    public boolean hasBannerInTopBar() {
        return false;
    }

    public boolean hasSupportRssWithImage() {
        return false;
    }

    /**
     * The parameter shadows the field name, which is why the assignment goes through this.
     */
    public void setRss(String mRss) {
        this.mRss = mRss;
    }

    public void setAplicationId(String id) {
        mId = id;
    }

    public boolean supportSubscription() {
        return false;
    }

    public int getCustomizedSplashLayoutId() {
        return -1;
    }

    public int getCustomizedLibraryViewId() {
        return -1;
    }

    public int getCustomizedTopBarViewId() {
        return -1;
    }

    public int getBtnMoreCustomizedIcon() {
        return -1;
    }

    public int getBtnRssCustomizedIcon() {
        return -1;
    }

    public boolean shouldSetFilterForTopBarButtons() {
        return true;
    }

    public int getCusomizedActionBarPackageForLibraryLogged() {
        return -1;
    }
    public int getCusomizedActionBarPackageForLibraryUnLogged() {
        return -1;
    }

    public int getCusomizedTopBarViewIdInBrowser() {
        return -1;
    }

    public int getTopBarIconColor() {
        return -1;
    }

    public boolean hasMaxWidthSplashAndCutHeight() {
        return false;
    }

    public int getActionMenuPackageInReading() {
        return -1;
    }

    public int getSpecifiedLibaryListItemViewIdForViewModeTablet() {
        return -1;
    }

    public int getLibraryItemOnButtonTextColor() {
        return -1;
    }

    public boolean areButtonsAlignedToImageInItemLibrary() {
        return false;
    }

    public boolean hasLibraryOnlyOneButton() {
        return false;
    }

    public boolean hasShareInformation() {
        return false;
    }

    /**
     * Builds share text from the resource returned by getMessageToshare; with the base value of -1
     * the guard fails and the result is always "", so only variants overriding that id produce
     * text.
     */
    public String getShareInformationToEmail(String link, String code) {
        Resources sRe = QuadeRexApp.getContext().getResources();
        int messageId = getMessageToshare();
        String result = "";

        // A null link, a null code or a non-positive message id all return the empty string rather
        // than throwing.
        if (link != null && code != null && messageId > 0) {

            // For application type 11 the format argument is link and code joined with no
            // separator, e.g. link "share/" and code "AB12" give "share/AB12"; other types format
            // with the issue name instead.
            if (ContentManger.applicationType() == 11) {
                result = String.format(sRe.getString(messageId), link + code);
            } else {
                // Assumes a current booklet exists and that the Dao finds the issue by booklet id
                // and issue id; a null from either call throws NullPointerException here.
                String name = Dao.getInstance(QuadeRexApp.getContext())
                        .getIssue(GeneralBooklet.getBooket().getmBookletId(), GeneralBooklet.getBooket().getIssueId()).getName();
                result = String.format(sRe.getString(messageId), name);
            }
        }

        return result;
    }

    public int getMessageToshare() {
        return -1;
    }

    public boolean hasStandardItemInLibrabry() {
        return false;
    }

    public boolean hasStandardSplash() {
        return false;
    }

    public boolean shouldShowRowSeparatorInLibrary() {
        return false;
    }

    public boolean shouldMenuInBrowserHideIfPageisChaged() {
        return false;
    }

    public boolean haveCustomizedActiveElementBlinkingViewForElement(String apkName) {
        return false;
    }

    public int getOwnSplashIdLayout() {
        return -1;
    }

    public int getTopImageSplashInTwoViews() {
        return -1;
    }

    public int getBottomImageSplashInTwoViews() {
        return -1;
    }

    public int getTopImageLibraryInTwoViews() {
        return -1;
    }

    public int getBottomImageLibraryInTwoViews() {
        return -1;
    }

    public boolean shouldResizeShareImage() {
        return true;
    }

    public int getDurationIncrease() {
        return 0;
    }

    /**
     * Reports the value last stored by setOrientation, starting at portrait.
     */
    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getLibraryBackgorunfResourceIdForLand() {
        return -1;
    }

    public boolean hasNeverEndingAnimation() {
        return false;
    }

    public boolean sendOnlyPackageOfStatistics() {
        return true;
    }

    public int howManyPageDownloadWIthSeleton() {
        return 6;
    }

    public int getCustomizedOfNormalBtnInLibrary() {
        return -1;
    }

    public int getCustomizedOfNormalBtnInLibraryTextColor() {
        return -1;
    }

    public boolean shouldShowWarningContentDialog() {
        return false;
    }

    /**
     * A null array means no custom action-menu data; the same applies to the top-bar button group
     * getters below.
     */
    public int[][] getCustomInfoForActionMenuLogged() {
        return null;
    }
    public int[][] getCustomInfoForActionMenuUnLogged() {
        return null;
    }

    public int getCustomColorForRssText() {
        return -1;
    }

    public int getTopBarIconColorSelected() {
        return -1;
    }

    public int[] getTopBarGroupButtonsForLibrary() {
        return null;
    }

    public int[] getTopBarGroupButtonsForLastIssuesLibrary() {
        return null;
    }

    public int getDefaultLibraryTypeView() {
        return 2;
    }

    public boolean isRowElementsInLibraryCutom() {
        return false;
    }

    /**
     * Both tablet-size row counts default to 2 elements in portrait.
     */
    public int getCountElementsInRowSmallTabletInPortait() {
        return 2;
    }
    public int getCountElementsInRowBigTabletInPortait() {
        return 2;
    }

    public int getOwnFragmentInLibrary() {
        return -1;
    }

    public boolean shouldGoneUnUsedButton() {
        return false;
    }

    public boolean hasOwnButtonInLibrary() {
        return false;
    }

    public boolean hasOwnButtonTextColorsInLibrary() {
        return false;
    }

    public int getLeftButtonTextColorInLibrary() {
        return -1;
    }

    public int getRightButtonTextColorInLibrary() {
        return -1;
    }

    public boolean hasArticleViewDrawerMenus() {
        return false;
    }

    public boolean isAllCoverInOneSize() {
        return true;
    }

    public String getWarningText() {
        return null;
    }

    public String getWarningTitle() {
        return null;
    }

    public boolean shouldShowWarningOnlyOnce() {
        return false;
    }

    public String getWarningTextConfirm() {
        return null;
    }

    public String getWarningTextCancel() {
        return null;
    }

    public int getCustomSubscriptionDialog() {
        return -1;
    }

    public boolean shouldCheckTutorial() {
        return false;
    }

    public boolean loadCustomSubscriptions() {
        return false;
    }

    /**
     * Read from string resources through the application context, so QuadeRexApp.getContext() must
     * be set up before this is called.
     */
    public String getSupportEmail() {
        Context ctx = QuadeRexApp.getContext();
        Resources sRe = ctx.getResources();
        return sRe.getString(R.string.contact_help_address);
    }

    /**
     * Assembles a support-mail body in a fixed order: user line, a fixed code, SDK level, device
     * model, device id, then three trailing resource lines.
     */
    public String getSupportEmailText() {

        Context ctx = QuadeRexApp.getContext();
        Resources sRe = ctx.getResources();
        StringBuilder sb = new StringBuilder();
        sb.append(sRe.getString(R.string.support_mail_text_line_1));
        sb.append(" ");
        // A logged-in state is not trusted alone: if getUser_2() returns null, the
        // NullPointerException is caught and the unlogged text is appended instead.
        if (QuadeRexApp.amIlogged()) {
            try {
                sb.append(QuadeRexApp.getUser_2().getUsername());
                sb.append(sRe.getString(R.string.dgp_support_mail_text_line_1a));
                sb.append(QuadeRexApp.getUser_2().getEmail());
            } catch (NullPointerException e) {
                sb.append(sRe.getString(R.string.user_unlogged));
            }
        } else {
            sb.append(sRe.getString(R.string.user_unlogged));
        }
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_2));
        sb.append(" ");
        // The fixed code "19P" is appended unchanged on every call.
        sb.append("19P");
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_2a));
        sb.append(" ");
        // Numeric SDK level from the running device, e.g. 23, followed by the device model string.
        sb.append(android.os.Build.VERSION.SDK_INT);
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_2b));
        sb.append(" ");
        sb.append(android.os.Build.MODEL);
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_2c));

        sb.append(" ");

        // The device id comes from DeviceUtils and is appended whatever the login state.
        sb.append(DeviceUtils.getDeviceIdFromManager());

        // Only the device id line ends with an explicit newline; the three trailing resources are
        // joined with no separator, so any spacing must live in the strings themselves.
        sb.append("\n");
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_3));
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_4));
        sb.append(sRe.getString(R.string.dgp_support_mail_text_line_5));
        return sb.toString();
    }

    /**
     * support_mail_title is treated as a format string whose first placeholder receives the
     * app_name resource.
     */
    public String getSupportEmailTitle() {
        Context ctx = QuadeRexApp.getContext();
        String title = String.format(ctx.getString(R.string.support_mail_title), ctx.getString(R.string.app_name));
        return title;
    }

    public int getApkReadLayer() {
        return 2;
    }

    public boolean shouldGetSizeForZoom() {
        return true;
    }

    public boolean shouldCleanAfterUpdate() {
        return false;
    }

    /**
     * Empty hook; variants that return true from shouldCleanAfterUpdate can override it to do the
     * cleanup.
     */
    public void runUpdateAction() {
    }

    /**
     * Getter and setter share the mApliactionState field with no copying, so callers see the same
     * object that was stored.
     */
    public AplicationState getApliactionState() {
        return mApliactionState;
    }

    public void setApliactionState(AplicationState mApliactionState) {
        this.mApliactionState = mApliactionState;
    }

    public String getAddressForCustomAuthentication() {
        return null;
    }

    public String getAppNameForCustomAuthentication() {
        return null;
    }

    public int getCustomLicenceId() {
        return -1;
    }

    public boolean shareOnlyCover() {
        return false;
    }

    public int getColorForReaderBackground() {
        return -1;
    }

    /**
     * Default label gravity is Gravity.LEFT, which does not mirror for right-to-left layouts.
     */
    public int getGravityForCellViewLabel() {
        return Gravity.LEFT;
    }

    public boolean getAppDefaultAutoLoginStatus() {
        return true;
    }

    public boolean isSupportAdminMode() {
        return false;
    }

    public boolean supportManyMoviesOnPage() {
        return false;
    }

    private VideoHelper.VideoDecorator getVideoDecorator() {
        return null;
    }

    /**
     * Base implementation ignores both arguments and returns an empty string.
     */
    public String handleCashShare(String result, int imageWidth) {
        return "";
    }

    public boolean shouldFitSplashImageToScreenSize() {
        return false;
    }

    /**
     * Returns whatever DefaultVideoFixDelegate.getInstance() supplies; variants can override to
     * use another VideoFixDelegate.
     */
    public VideoFixDelegate getVideoDelegate() {
        return DefaultVideoFixDelegate.getInstance();
    }
	
    /**
     * Creates a new JBPagesProvider on each call, bound to the given page frame and fragment
     * manager, so callers should keep the result rather than call this repeatedly.
     */
    public PagesProviderDelegate getPagesProviderDelegate(IMultiPage pageFrame, FragmentManager fragmentManager) {
        return new JBPagesProvider(pageFrame, fragmentManager);
    }
}
