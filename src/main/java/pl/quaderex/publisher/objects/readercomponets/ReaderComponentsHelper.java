/*
 * Holds shared constants and small lookups for reader page elements: window modes, transition
 * modes, navigation key codes, content type strings and string keys, plus two static methods.
 * getIconsForType maps a content type string to a drawable resource, handing off to
 * getIconsForTypeInPixel for the large icon set. isElementOnlyInFullScreen sorts the same type
 * strings into a short inline group and everything else.
 */
package pl.quaderex.publisher.objects.readercomponets;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ReaderComponentsHelper {

	/**
	 * Window modes are compared against Element.getWmode(). In the frames shown, WMODE_FULLS skips
	 * building the inline view, and WMODE_WIN_FS selects top bar type 2.
	 */
	public static final int WMODE_FULLS = 0;
	public static final int WMODE_WIN = 1;
	public static final int WMODE_WIN_FS = 2;
	public static final int WMODE_BTN = 3;
	
	
	public static final int TRANS_MODE_NONE = 0;
	public static final int TRANS_MODE_FADE = 1;
	public static final int TRANS_MODE_SLIDE = 2;

	
	/**
	 * All four key codes are negative when read as Java ints and differ only in their lowest byte.
	 */
	public static final int BTN_UP 		= 0xffffffb5;
	public static final int BTN_DOWN 	= 0xffffffb4;
	public static final int BTN_RIGHT 	= 0xffffffb3;
	public static final int BTN_LEFT 	= 0xffffffb2;

	/**
	 * Content type strings are matched with equals against the element type in both icon lookups
	 * and in isElementOnlyInFullScreen.
	 */
	public static final String CONTENT_FILE = "file";
	public static final String CONTENT_TEXT = "text";
	public static final String CONTENT_IMAGE = "image";
	public static final String CONTENT_VIDEO = "video";
	public static final String CONTENT_AUDIO = "audio";
	public static final String CONTENT_URL = "url";
	public static final String CONTENT_IFRAME = "iframe";
	public static final String CONTENT_STREAM_VIDEO = "yt";
	public static final String CONTENT_LINK = "link";
	public static final String CONTENT_GALLERY = "gallery";

	public static final String CONTENT_BBE = "placement";



    public static final String NAVI_BTN_UP = "navi_btn_up";
    public static final String NAVI_BTN_DOWN = "navi_btn_down";
    public static final String NAVI_BTN_LEFT = "navi_btn_left";
    public static final String NAVI_BTN_RIGHT= "navi_btn_right";

    public static final String CATEGORY = "category";
    public static final String KIND_OF_CONTENT = "type_of_content";
    public static final String CONTENT = "content";
    public static final String THEME = "theme";
    public static final String LIST_POSITION = "listPosition";
    public static final String SYSTEM_UI_VISISBLE = "systemUiVisible";
    public static final String TITLES_HIDDEN = "titles_hidden";


    public static final int CONTENT_BASIC_SIZE = 10;

    /**
     * The drawable id comes from one of two parallel equals chains. Link and iframe share the link
     * icon, and url maps to that same icon. type must not be null, because equals is called on it
     * and a null would throw NullPointerException. Example: "iframe" gives ic_active_element_link,
     * or ic_active_element_link_large for application type 39.
     */
    public static int getIconsForType(String type){
        int iconId;
        // application type 39 uses the large icon set
        if(39 == QuadeRexApp.getApkVersion().getApplicationType()){
			iconId = getIconsForTypeInPixel(type);
		}else {
            if(type.equals(ReaderComponentsHelper.CONTENT_AUDIO)){
                iconId =  R.drawable.ic_active_element_audio;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_VIDEO)){
                iconId = R.drawable.ic_active_element_video;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_GALLERY)){
                iconId =  R.drawable.ic_active_element_gallery;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_TEXT)){
                iconId =  R.drawable.ic_active_element_text;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_LINK) || type.equals(ReaderComponentsHelper.CONTENT_IFRAME)){
                iconId =  R.drawable.ic_active_element_link;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_IMAGE)){
                iconId =  R.drawable.ic_active_element_image;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_URL)){
                iconId = R.drawable.ic_active_element_link;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_FILE)){
                iconId =  R.drawable.ic_active_element_file;
            }else if(type.equals(ReaderComponentsHelper.CONTENT_STREAM_VIDEO)){
                iconId =  R.drawable.ic_active_element_yt;
            }else{
                // Any unmatched string falls through to the platform alert icon, including
                // "placement" (CONTENT_BBE) and the empty string.
                iconId =  android.R.drawable.ic_dialog_alert;
            }

		}

        return iconId;
    }

	/**
	 * Keeps the same branch order and the same fallback as the regular chain in getIconsForType,
	 * so a new content type has to be added to both chains or the two icon sets will disagree.
	 */
	private static int getIconsForTypeInPixel(String type) {
		int iconId;
		if(type.equals(ReaderComponentsHelper.CONTENT_AUDIO)){
			iconId =  R.drawable.ic_active_element_audio_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_VIDEO)){
			iconId = R.drawable.ic_active_element_video_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_GALLERY)){
			iconId =  R.drawable.ic_active_element_gallery_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_TEXT)){
			iconId =  R.drawable.ic_active_element_text_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_LINK) || type.equals(ReaderComponentsHelper.CONTENT_IFRAME)){
			iconId =  R.drawable.ic_active_element_link_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_IMAGE)){
			iconId =  R.drawable.ic_active_element_image_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_URL)){
			iconId = R.drawable.ic_active_element_link_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_FILE)){
			iconId =  R.drawable.ic_active_element_file_large;
		}else if(type.equals(ReaderComponentsHelper.CONTENT_STREAM_VIDEO)){
			iconId =  R.drawable.ic_active_element_yt_large;
		}else{
			iconId =  android.R.drawable.ic_dialog_alert;
		}
		return iconId;
	}

    /**
     * Returns false only for gallery, audio, image, file and link. Every other string gives true,
     * including video, "yt", text, url, iframe and unknown values. Example: "video" gives true and
     * "audio" gives false. A null type throws NullPointerException.
     */
    public static boolean isElementOnlyInFullScreen(String type) {
        return !(type.equals(ReaderComponentsHelper.CONTENT_GALLERY) || type.equals(ReaderComponentsHelper.CONTENT_AUDIO) ||
            type.equals(ReaderComponentsHelper.CONTENT_IMAGE) || type.equals(ReaderComponentsHelper.CONTENT_FILE) || type.equals(ReaderComponentsHelper.CONTENT_LINK));
    }


}
