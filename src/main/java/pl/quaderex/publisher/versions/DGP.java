package pl.quaderex.publisher.versions;

import android.content.Context;
import android.content.Intent;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.source.DownloadUtils;
import pl.quaderex.publisher.ui.style.LibraryStyleActivity;

/**
 * Brand DGP (ContentManger.DGP); QuadeRexApp builds it only for that application type.
 * DGP has only the "get/" API of its own host, so it counts as the production API.
 */
public class DGP extends AppVersion {
	@Override public String getMainLink() { return PRODUCTION_DGP_MAIN; }
	@Override public String getMainLinkShort() { return PRODUCTION_DGP_MAIN; }
	@Override public String getMainContentLink() { return PRODUCTION_DGP_MAIN_CONTENT; }
	@Override public int getServiceActivity() { return DownloadUtils.SERVICE_NONE; }
	@Override public Intent getStartActivity(Context context) { return new Intent(context, LibraryStyleActivity.class); }
	/** LibraryStyleActivity opens on the issue list of publisher 5's daily title (Constant.TITLE_DGP). */
	@Override public String getStartValues() { return "5/" + Constant.TITLE_DGP; }
	@Override public boolean haveSupportVeltetorStatistic() { return true; }
	@Override public boolean haveSupportBidirectionalLibrary() { return true; }
	@Override public String getTabletKey() { return "dgp-tablet"; }
	@Override public String getSmartphoneKey() { return "dgp-phone"; }
	@Override public boolean isProductionApi() { return true; }
	@Override public boolean areIconsVisible() { return true; }
	@Override public int getTypeOfDownloading() { return DownloadUtils.TYPE_OF_DOWNLOADING_ALL; }
	@Override public int getApplicationType() { return ContentManger.DGP; }
	@Override public int getLogo() { return R.drawable.ic_launcher; }
	@Override public int getSplashId() { return R.drawable.splash; }
	@Override public int getSplashOrientation() { return ContentManger.PORTRAIT; }
	/** The feed named by the app state (rss_feed), shown in the left menu's RSS panel. */
	@Override public String getRssLink() { return mRss; }
	/** Text elements open in ArticlePresentationActivity, with the reader's drawer menus and notes. */
	@Override public boolean hasArticleViewDrawerMenus() { return true; }
	/** LibraryStyleActivity's subscription offer, with the CMS sections beside the list. */
	@Override public int getCustomSubscriptionDialog() { return R.layout.dialog_custom_subscription; }
	/** The login's ActiveSubscriptions come in DGP's own form; DialogCustomSubscription lists them. */
	@Override public boolean loadCustomSubscriptions() { return true; }
}
