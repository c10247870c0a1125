package pl.quaderex.publisher.versions;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.source.DownloadUtils;
import pl.quaderex.publisher.customization.vidart.ui.StartActivity;

/**
 * Brand PrintPartner (ContentManger.PRINT_PARTNER); QuadeRexApp builds it only for that application type.
 */
public class PrintPartner extends AppVersion {
	@Override public String getMainLink() { return PRODUCTION_VELTETOR_MAIN; }
	@Override public String getMainLinkShort() { return PRODUCTION_VELTETOR_MAIN_SHORT; }
	@Override public String getMainContentLink() { return PRODUCTION_VELTETOR_MAIN_CONTENT; }
	@Override public int getServiceActivity() { return DownloadUtils.SERVICE_NONE; }
	@Override public Intent getStartActivity(Context context) { return new Intent(context, StartActivity.class); }
	/** The magazine (publisher/title) whose issues StartActivity lists; the downloaded list needs issues, not publishers. */
	@Override public String getStartValues() { return "5/11"; }
	@Override public boolean haveSupportVeltetorStatistic() { return true; }
	@Override public boolean haveSupportBidirectionalLibrary() { return true; }
	@Override public String getTabletKey() { return "printpartner-tablet"; }
	@Override public String getSmartphoneKey() { return "printpartner-phone"; }
	@Override public boolean isProductionApi() { return false; }
	@Override public boolean areIconsVisible() { return true; }
	/** The booklet first (the booklet page counts it to 100 only for this type), then BigService fetches the files while reading. */
	@Override public int getTypeOfDownloading() { return DownloadUtils.TYPE_OF_DOWNLOADING_SKELETON; }
	@Override public int getApplicationType() { return ContentManger.PRINT_PARTNER; }
	@Override public int getLogo() { return R.drawable.ic_launcher; }
	@Override public int getSplashId() { return R.drawable.splash; }
	@Override public int getSplashOrientation() { return ContentManger.PORTRAIT; }
	/** The five-button start screen of StartActivity (newest, downloaded, favourites, help, settings). */
	@Override public int getStartActivityContentViewId() { return R.layout.v_activity_start; }
	/** The logo of the Vidart top bar (customization.vidart.TopBarView). */
	@Override public void setLogoFor(ImageView logo) { logo.setImageResource(getLogo()); }
	/** Favourites: the start screen lists them, and an article's menu (tap on the article) adds or removes one. */
	@Override public boolean hasFavourities() { return true; }
	@Override public boolean getMenuInArticlesAvalible() { return true; }
	/** Issue pages of the explorer: customization.vidart.BookletPageView (reading starts while BigService downloads the rest). */
	@Override public boolean getIsIssueBookletPageView() { return true; }
}
