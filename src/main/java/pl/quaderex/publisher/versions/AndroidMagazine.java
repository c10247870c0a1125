package pl.quaderex.publisher.versions;

import android.content.Context;
import android.content.Intent;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.source.DownloadUtils;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;

/**
 * Brand of this apk (ContentManger.ANDROID_MAGAZINE): the Veltetor production API, the
 * MultiCoverActivity library starting at the issue list of publisher 5, title 11, with login,
 * purchases and subscriptions, GCM registration, RSS and Veltetor statistics.
 */
public class AndroidMagazine extends AppVersion {

	private static final String PUBLISHER_ID = "5";

	@Override
	public String getMainLink() {
		return PRODUCTION_VELTETOR_MAIN;
	}

	@Override
	public String getMainLinkShort() {
		return PRODUCTION_VELTETOR_MAIN_SHORT;
	}

	@Override
	public String getMainContentLink() {
		return PRODUCTION_VELTETOR_MAIN_CONTENT;
	}

	/**
	 * The whole issue is downloaded in one pass, so no second service follows it.
	 */
	@Override
	public int getServiceActivity() {
		return DownloadUtils.SERVICE_NONE;
	}

	@Override
	public Intent getStartActivity(Context context) {
		return new Intent(context, MultiCoverActivity.class);
	}

	@Override
	public String getStartValues() {
		return PUBLISHER_ID + "/11";
	}

	@Override
	public boolean haveSupportVeltetorStatistic() {
		return true;
	}

	/**
	 * MultiCoverActivity applies the app state's orientation and lays its cells out again on a
	 * rotation only with this on.
	 */
	@Override
	public boolean haveSupportBidirectionalLibrary() {
		return true;
	}

	// Literals: AppVersion's static URLs call these while AppVersion is still being initialised.
	@Override
	public String getTabletKey() {
		return "amag-tablet";
	}

	@Override
	public String getSmartphoneKey() {
		return "amag-phone";
	}

	/**
	 * The Veltetor API serves covers as {short}page/{id}/, not as the old {main}page/{id}.jpg.
	 */
	@Override
	public boolean isProductionApi() {
		return false;
	}

	@Override
	public boolean areIconsVisible() {
		return true;
	}

	/**
	 * Pages, images, galleries, video and audio all get the highest priority, so a downloaded
	 * issue can be read offline with every element.
	 */
	@Override
	public int getTypeOfDownloading() {
		return DownloadUtils.TYPE_OF_DOWNLOADING_ALL;
	}

	@Override
	public int getApplicationType() {
		return ContentManger.ANDROID_MAGAZINE;
	}

	@Override
	public int getLogo() {
		return R.drawable.ic_launcher;
	}

	@Override
	public int getSplashId() {
		return R.drawable.splash;
	}

	@Override
	public int getSplashOrientation() {
		return ContentManger.PORTRAIT;
	}

	/**
	 * MultiCoverActivity needs this top bar: without it onCreate fails on the missing bar.
	 */
	@Override
	public boolean sholudShowVeltetorTopBar() {
		return true;
	}

	/**
	 * A tap on a cover shows the details: a side panel on tablets, a dialog on phones.
	 */
	@Override
	public boolean sholudShowDetails() {
		return true;
	}

	@Override
	public boolean areLoginAvalible() {
		return true;
	}

	/**
	 * The library's menu: the login-aware ones, with the register item for readers not logged in.
	 */
	@Override
	public int getCusomizedActionBarPackageForLibraryLogged() {
		return R.array.menu_veltetor_library_logged;
	}

	@Override
	public int getCusomizedActionBarPackageForLibraryUnLogged() {
		return R.array.menu_veltetor_library_un_logged_with_register;
	}

	/**
	 * Sent with every login; a hard refresh logs a remembered user in again only when this is set.
	 */
	@Override
	public String getPublisherNameForLogin() {
		return PUBLISHER_ID;
	}

	@Override
	public String getSenderIdForGCM() {
		return "amag-gcm";
	}

	/**
	 * Tracking id: StatsManager reports each action to analytics as well.
	 */
	@Override
	public String getAnalyticsKey() {
		return "amag-analytics";
	}

	@Override
	public String getGcmLink() {
		return getMainContentLink() + SERVER_GCM_URL;
	}

	/**
	 * The feed named by the app state (rss_feed); null until the state is loaded.
	 */
	@Override
	public String getRssLink() {
		return mRss;
	}

	/**
	 * Non-null, so PurchaseManager creates the Google Play billing helper; the key checks the
	 * store's answers, it unlocks nothing by itself.
	 */
	@Override
	public String getPurchaseKey() {
		return "amag-purchase-key";
	}

	@Override
	public boolean supportSubscription() {
		return true;
	}

	/**
	 * YouTube elements play in FullScreenYouTubeActivity, which hands this key to the player API.
	 */
	@Override
	public String getYouTubeKey() {
		return "amag-youtube-key";
	}

	/**
	 * A tap on an article opens its menu: e-mail, share, search and favourites.
	 */
	@Override
	public boolean getMenuInArticlesAvalible() {
		return true;
	}

	@Override
	public boolean hasFavourities() {
		return true;
	}
}
