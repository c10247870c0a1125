/*
 * Gathers static helpers that turn the current APK version settings, the device screen, stored
 * settings and the database into download priorities, resource ids, image pixel sizes, library
 * cell widths and image paths. Every method is static and reads app-wide state through
 * QuadeRexApp's context and APK version, the SettingsManager singleton and the Dao singleton. The
 * only mutable state is the flag written by setValueForKindOfContent and read by
 * isMalemenProductionContent. countImageSize combines booklet ratio, issue view modes and screen
 * size into one pixel size. getImageInformationForObejctImage builds local, download-manager and
 * network paths, and uses getItemCoverId when the cover id cannot be used directly.
 */
package pl.quaderex.publisher;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.ImageInformation;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.util.StorageManger;

public class ContentManger {

	/**
	 * Consecutive integer ids from 0 to 42; APPLICATION below holds one of them.
	 */
	public final static int VELTETOR = 0;
	public final static int VIDART = 1;
	public final static int MALEMEN = 2;
	public final static int DEMO_MALEMEN = 3;
	public final static int PRINT_PARTNER = 4;
	public final static int SMARTBIZNES = 5;
	public final static int BRIEF = 6;
	public final static int CZAS_CZYTANIA = 7;
	public final static int KIRP = 8;
	public final static int RADEMENES = 9;
	public final static int TOP_GUITAR = 10;
	public final static int CONNECTED = 11;
	public final static int SKARPA = 12;
	public final static int SUPERAPPS = 13;
	public final static int LIVEZGORA = 14;
	public final static int DIGITAL_PHOTOGRAPHER = 15;
	public final static int WYDAWNICTWO_LUDOWE = 16;
	public final static int BREMER_ANZEIGER = 17;
	public final static int AHK = 18;
	public final static int SAGA = 19;
	public final static int MOLLIE = 20;
	public final static int PHOTOSHOP = 21;
	public final static int ELEKTRONIKA = 22;
	public final static int NBT = 23;
	public final static int WETERYNARIAWP = 24;
	public final static int NTDENTESTYCZNY = 25;
	public final static int LABORATORIUM = 26;
	public final static int ANDROID_MAGAZINE = 27;
	public final static int DOW = 28;
	public final static int DGP = 29;
	public final static int CLINICAL = 30;
	public final static int TPS = 31;
	public final static int OPM = 32;
	public final static int HANDEL = 33;
	public final static int MMP = 34;
	public final static int FOOD_SERVICE = 35;
	public final static int ESTILO = 36;
	public final static int FOREX = 37;
	public final static int DALTECH = 38;
	public final static int PIXEL = 39;
	public final static int CASH = 40;
	public final static int ELECTORLUX = 41;
	public final static int PERSONEL = 42;
	
	/**
	 * The one mutable static in the class; whichever setValueForKindOfContent call ran last
	 * decides what isMalemenProductionContent returns.
	 */
	private static boolean isMalemenProductionApi = false;
	
	/**
	 * SELECTED_API, PORTRAIT and PRODUCTION_API all equal 1, and PRESENTATION_API reuses
	 * LANDSCAPE's 2, so these values cannot be told apart by number alone.
	 */
	public final static int SELECTED_API = 1;
	public final static int LANDSCAPE = 2;
	public final static int PORTRAIT = 1;

	public final static int PRODUCTION_API = 1;

	public final static int PRESENTATION_API = LANDSCAPE;

	public final static int TEST_API = 3;

	public final static boolean isProductionApi = true;

	public final static int BOTH = 0;

	
	public static boolean isMalemenProductionContent() {
		return isMalemenProductionApi;
	}
	public static void setValueForKindOfContent(boolean value){
		isMalemenProductionApi = value;
	}
	
	/**
	 * Parsed from a string when the class loads; 27 is the same value as ANDROID_MAGAZINE above.
	 */
	private final static int APPLICATION = Integer.parseInt("27");
	public final static String BUILD_VERSION = "19P";
	
	public static int applicationType() {
		return APPLICATION;
	}

	/**
	 * The download type of the current APK version decides the priority: 2 when it equals 105, 0
	 * for any other type.
	 */
	public static int getPriorityForImages() {
		if (QuadeRexApp.getApkVersion().getTypeOfDownloading() != 105) {
			return 0;
		} else {
			return 2;
		}
	}
	
	/**
	 * Galleries get 0 when the download type is 104 or 101, and 2 for every other type.
	 */
	public static int getPriorityForGalleries(){
		if (QuadeRexApp.getApkVersion().getTypeOfDownloading() != 104 && QuadeRexApp.getApkVersion().getTypeOfDownloading() != 101) {
			return 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns 0 only for download type 101 and 3 otherwise; getPriorityForAudio applies the same
	 * rule.
	 */
	public static int getPriorityForVideo(){
		if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 101) {
			return 0;
		} else {
			return 3;
		}
	}
	
	public static int getPriorityForAudio(){
		if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 101) {
			return 0;
		} else {
			return 3;
		}
	}

	public static int getIconId() {
		int iconId = QuadeRexApp.getApkVersion().getIconId();
		return iconId;
	}

	/**
	 * The single background resource id from the APK version is passed as both drawable arguments.
	 */
	public static BackgroundDrawable getBackgroundDrawable(Context context) {

		int drawableId = QuadeRexApp.getApkVersion().getBackgroundId();
		BackgroundDrawable backgorund = new BackgroundDrawable(context, drawableId, drawableId);
		return backgorund;
	}

	/**
	 * countImageSize calls this with two nulls to ask for the general screen mode rather than one
	 * tied to a booklet or issue.
	 */
	public static int getConfigurationOfScreen(Booklet currBooklet, Issue currIssue) {
		return ScreenConfiguration.getScreenMode(currBooklet, currIssue);
	}

	/**
	 * maxSize uses -1 for "not decided yet" and -2 for a right-wrapped page; later steps may
	 * overwrite it, and the issue view-mode check can return early.
	 */
	public static int countImageSize(IPageLoaderItem pageLoaderItem, Booklet currBooklet) {
		int minSize = -1;
		int maxSize = -1;
		boolean isPortrait = QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// A null booklet is replaced by the shared general booklet, so later calls on currBooklet
		// always have an object; its ratio must parse as a float or parseFloat throws.
		if (currBooklet == null) {
			currBooklet = GeneralBooklet.getBooket();
		}

		if (pageLoaderItem.isPageWrapped()) {
			maxSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(currBooklet.isOrientationPortrait());
			Log.v("size", "size " + maxSize);
		} else if (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenRatio() < Float.parseFloat(currBooklet.getRatio())) {
			maxSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(currBooklet.isOrientationPortrait());
		} else if (pageLoaderItem.isPageWrappedRight()) {
			maxSize = -2;
		}

		// A landscape booklet outside bi-oriented mode overrides any earlier choice: the shorter
		// device side, minus 48 on a tablet held in portrait, times the booklet ratio. Example:
		// 800 by 1280 tablet in portrait, ratio "1.5": min 800, minus 48 gives 752, times 1.5
		// gives 1128.
		if (!currBooklet.isOrientationPortrait() && ContentManger.getConfigurationOfScreen(null, null) != ScreenConfiguration.SCREEN_MODE_BIORIENTED) {
			int width = DeviceUtils.getDeviceWidth();
			int height = DeviceUtils.getDeviceHeight();
			int min = height;
			if (width < height) {
				min = width;
			}
			if (DeviceUtils.isTablet(null)) {
				if (isPortrait) {
					min = min - 48;
				}

			}
			maxSize = (int) (min * Float.parseFloat(currBooklet.getRatio()));
		}
		// Issue modes with vmode 1..4 and hmode 4..7 return at once the larger of height and
		// width, each plus 48 on a tablet. Example: tablet 1200 by 800 gives 1248 against 848, so
		// 1248.
		Issue issue = Dao.getInstance(QuadeRexApp.getContext()).getIssue(currBooklet.getmBookletId(), currBooklet.getIssueId());
		if (issue != null) {
			int vm = issue.getVmode();
			int hm = issue.getHmode();
			if (vm > 0 && vm <= 4 && hm > 3 && hm <= 7) {
				// mode horizontal
				int addPoint = 0;
				if (DeviceUtils.isTablet(null)) {
					addPoint = 48;
				}
				maxSize = DeviceUtils.getDeviceHeight() + addPoint;
				minSize = DeviceUtils.getDeviceWidth() + addPoint;
				if (maxSize > minSize) {
					return maxSize;
				} else {
					return minSize;
				}
			}
		}

		// Fallback when nothing set a size: a portrait booklet takes the smaller of the two stored
		// screen sizes; a landscape booklet takes the larger, but only when the screen ratio
		// exceeds the booklet ratio.
		if (maxSize == -1) {
			if (currBooklet.isOrientationPortrait()) {
				minSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
				maxSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);
				if (minSize < maxSize) {
					return minSize;
				} else {
					return maxSize;
				}
			} else {
				if (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenRatio() > Float.parseFloat(currBooklet.getRatio())) {
					minSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
					maxSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);
					if (minSize > maxSize) {
						return minSize;
					} else {
						return maxSize;
					}
				}
			}
		}
		// Can still be -1 or -2, so callers must handle these values.
		return maxSize;
	}

	// view mode 3 is the tiled view; 11/13 are tiled portrait/landscape, 12/14 list portrait/landscape
	public static int getViewMode(int viewMode) {
		// Example: viewMode 3 in portrait gives 11; any other viewMode in landscape gives 14.
		boolean isPortrait = (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		if (viewMode == 3) {
			if (isPortrait) {
				return 11;
			}
			return 13;
		} else {
			if (isPortrait) {
				return 12;
			}
			return 14;
		}
	}

	/**
	 * Picks the same view code as getViewMode, then turns the stored screen sizes and the library
	 * margin dimensions into a cell width; an unmatched code leaves 0.
	 */
	public static int getSizeForMode(int viewMode) {
		boolean isPortrait = (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		int view = -1;
		if (viewMode == 3) {
			if (isPortrait) {
				view = 11;
			} else {
				view = 13;
			}
		} else {
			if (isPortrait) {
				view = 12;
			} else {
				view = 14;
			}
		}
		int screenSizeOne = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
		int screenSizeTwo = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);
		int countInRow;
		int paddingPage = (int) (QuadeRexApp.getContext().getResources().getDimension(R.dimen.library_net_view_margin));
		int margin = (int) (QuadeRexApp.getContext().getResources().getDimension(R.dimen.library_net_view_cell_margin));
		int returnWidth = 0;

		// Example for 14 on a phone: longer side 1920, padding 16, margin 8: (1920 - 32 - 32) / 2
		// / 2 = 464 in integer division, times 1.6 gives 742.
		switch (view) {
		case 14:
			if (screenSizeOne > screenSizeTwo) {
				returnWidth = screenSizeOne;
			} else {
				returnWidth = screenSizeTwo;
			}
			if (!DeviceUtils.isTablet(null)) {
				returnWidth = (int) ((returnWidth - paddingPage * 2 - margin * 2 * 2) / 2 / 2 * 1.6);
			} else {
				returnWidth = (returnWidth - paddingPage * 2 - margin * 2 * 2) / 2 / 2;
			}
			break;
		// For 12 on a tablet the row count defaults to 2 unless the APK version sets a positive
		// one. Example: shorter side 800: 800 / 2.2 rounds to 364, times 0.8 gives 291.
		case 12:
			if (screenSizeOne < screenSizeTwo) {
				returnWidth = screenSizeOne;
			} else {
				returnWidth = screenSizeTwo;
			}
			if (!DeviceUtils.isTablet(null)) {
				returnWidth = (int) ((returnWidth - paddingPage * 2 - margin * 2 * 1) / 1 / 2 * 1.7);
			} else {
				countInRow = 2;
				if (QuadeRexApp.getApkVersion().getCountElementsInRowBigTabletInPortait() > 0) {
					countInRow = QuadeRexApp.getApkVersion().getCountElementsInRowBigTabletInPortait();
				}

				returnWidth =(int) (Math.round( returnWidth / (countInRow * 1.1f)) * 0.8f);
			}

			break;
		// On a tablet the width is scaled twice, 0.8 then 0.5. Example: 2000 becomes 1600, then
		// 800.
		case 13:
			if (screenSizeOne > screenSizeTwo) {
				returnWidth = screenSizeOne;
			} else {
				returnWidth = screenSizeTwo;
			}
			if (!DeviceUtils.isTablet(null)) {
				returnWidth = (int) (returnWidth * 0.6f);
			} else {
				returnWidth = (int) (returnWidth * 0.8f);
				returnWidth = (int) (returnWidth * 0.5f);
			}
			break;
		// Example: shorter side 1080 gives 972, and on a tablet 972 times 0.76 truncates to 738.
		case 11:
			if (screenSizeOne < screenSizeTwo) {
				returnWidth = screenSizeOne;
			} else {
				returnWidth = screenSizeTwo;
			}
			returnWidth = (int) (returnWidth * 0.9f);
			if (DeviceUtils.isTablet(null)) {
				returnWidth = (int) (returnWidth * 0.76f);
			}
			break;
		}
		return returnWidth;
	}

	/**
	 * The storage path starts as cover-based and is switched to an object-id path for a Publisher;
	 * the network path depends on whether the object is a Publisher or the APK version is
	 * production, and a Title with a custom cover replaces the network path last.
	 */
	public static ImageInformation getImageInformationForObejctImage(IGetObject mInfoObject, int size, String front, String extension) {
		ImageInformation imageInformation = new ImageInformation();
		imageInformation.setPathToStorage(StorageManger.getBasePath() + mInfoObject.getChildPath() + "/c" + mInfoObject.getCoverId() + "/" + front);
		if (mInfoObject instanceof Publisher) {
			// zmiana logo
			imageInformation.setPathToStorage(StorageManger.getBasePath() + mInfoObject.getChildPath() + "/" + mInfoObject.getObjectId() + front);
		}
		if (mInfoObject instanceof Publisher || QuadeRexApp.getApkVersion().isProductionApi()) {
			if (mInfoObject instanceof Publisher) {
				imageInformation.setPathToNet(Constant.MAIN_SHORT + "logo/" + mInfoObject.getObjectId() + "/" + extension + size);
			} else {
				imageInformation.setPathToNet(Constant.MAIN + "page/" + mInfoObject.getCoverId() + ".jpg" + extension + size);
			}
			imageInformation.setPathToStorageForDownloadManager("/veltetor/" + mInfoObject.getChildPath() + "/c" + mInfoObject.getCoverId() + "/" + front);
			if (mInfoObject instanceof Publisher) {
				// wymuszam na uzyskanie loga
				imageInformation.setPathToStorageForDownloadManager("/veltetor/" + mInfoObject.getChildPath() + "/" + mInfoObject.getObjectId() + front);
			}
		} else {
			// In this branch the cover id goes through getItemCoverId, so a Title with no usable
			// cover id can borrow the last stored issue's cover.
			imageInformation.setPathToNet(Constant.MAIN_SHORT + "page/" + getItemCoverId(mInfoObject) + "/" + extension + size);
			imageInformation.setPathToStorageForDownloadManager("/veltetor/" + mInfoObject.getChildPath() + "/c" + mInfoObject.getCoverId() + "/" + front);
		}

		if (mInfoObject instanceof Title) {
			Title title = (Title) mInfoObject;
			if (title.getCustomCover() != null && !title.getCustomCover().equals("null") && title.getCustomCover().length() > 0) {
				String path = Constant.MAIN_SHORT + title.getCustomCover();
				// Collapsing double slashes removes the one left where the base and the custom
				// cover path meet; the next replace restores the scheme's "//", which the first
				// replace also collapsed.
				path = path.replaceAll("//", "/");
				path = path.replaceAll("http:/", "http://");
				imageInformation.setPathToNet(path);
				// The "t" suffix keeps a custom cover file apart from the default cover file at
				// the same storage path.
				imageInformation.setPathToStorage(imageInformation.getPathToStorage() + "t");
				imageInformation.setPathToStorageForDownloadManager(imageInformation.getPathToStorageForDownloadManager() + "t");
			}
		}
		return imageInformation;
	}

	/**
	 * Returns the cover id as a number string; an empty or unparsable id becomes 0, and the
	 * exception is only printed.
	 */
	protected static String getItemCoverId(IGetObject item) {
		int coverInt = 0;
		String cover = item.getCoverId();
		if (!TextUtils.isEmpty(cover)) {
			try {
				coverInt = Integer.parseInt(cover);
			} catch (Exception e) {
				e.printStackTrace();
				coverInt = 0;
			}
		}

		// For a Title with cover 0, the last issue in the Dao list supplies the cover id; with no
		// stored issues the result is "0".
		if (coverInt == 0 && item instanceof Title) {
			List<Issue> issues = Dao.getInstance(QuadeRexApp.getContext()).getIssues();
			if (issues.size() > 0) {
				return issues.get(issues.size() - 1).getCoverId();
			}
		}
		return String.valueOf(coverInt);
	}

	public static int getScreenDensity() {
		DisplayMetrics metrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		return density;
	}

	/**
	 * Density relative to 160 dpi; for example 320 dpi gives 2.0.
	 */
	public static float getScreenScale() {
		float f = getScreenDensity() / 160f;
		return f;
	}

	/**
	 * Example: a longer screen side of 1920 gives 2496.
	 */
	public static int countImageSize() {
		int w = DeviceUtils.getLongerScreenSide();
		w = Math.round(w * 1.3f);//30% wiekszy obrazek
		return w;
		
	}
}
