/*
 * Holds asset paths of the fonts the text views load with Typeface.createFromAsset.
 */
package pl.quaderex.publisher.widget.textcomponents;

public class TextUtils {

	public static final String FONT_BOLD = "fonts/arialbd.ttf";
	public static final String FONT_NORMAL = "fonts/arial.ttf";
	
}
