package pl.quaderex.publisher.versions;

import android.content.Context;
import android.content.Intent;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.source.DownloadUtils;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;

/**
 * Brand Pixel (ContentManger.PIXEL); QuadeRexApp builds it only for that application type.
 */
public class Pixel extends AppVersion {
	@Override public String getMainLink() { return PRODUCTION_VELTETOR_MAIN; }
	@Override public String getMainLinkShort() { return PRODUCTION_VELTETOR_MAIN_SHORT; }
	@Override public String getMainContentLink() { return PRODUCTION_VELTETOR_MAIN_CONTENT; }
	@Override public int getServiceActivity() { return DownloadUtils.SERVICE_NONE; }
	@Override public Intent getStartActivity(Context context) { return new Intent(context, MultiCoverActivity.class); }
	@Override public String getStartValues() { return ""; }
	@Override public boolean haveSupportVeltetorStatistic() { return true; }
	@Override public boolean haveSupportBidirectionalLibrary() { return true; }
	@Override public String getTabletKey() { return "pixel-tablet"; }
	@Override public String getSmartphoneKey() { return "pixel-phone"; }
	@Override public boolean isProductionApi() { return false; }
	@Override public boolean areIconsVisible() { return true; }
	@Override public int getTypeOfDownloading() { return DownloadUtils.TYPE_OF_DOWNLOADING_ALL; }
	@Override public int getApplicationType() { return ContentManger.PIXEL; }
	@Override public int getLogo() { return R.drawable.ic_launcher; }
	@Override public int getSplashId() { return R.drawable.splash; }
	@Override public int getSplashOrientation() { return ContentManger.PORTRAIT; }
	@Override public boolean sholudShowVeltetorTopBar() { return true; }
	/** The library menu offers login; MultiCoverActivity and Validator have branches for its logged-in users. */
	@Override public boolean areLoginAvalible() { return true; }
	/** The publisher its readers log in to; a hard refresh logs a remembered user in again only when this is set. */
	@Override public String getPublisherNameForLogin() { return "5"; }
	@Override public boolean haveCustomizedActiveElementBlinkingViewForElement(String apkName) { return true; }
}
