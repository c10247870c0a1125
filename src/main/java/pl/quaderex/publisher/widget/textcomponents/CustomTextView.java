package pl.quaderex.publisher.widget.textcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label of the library cells. Unlike BigTextView and MediumTextView it keeps the colour and size
 * given in the layout; it only sets the normal asset font and a single-line marquee, which runs
 * while the view is selected.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), TextUtils.FONT_NORMAL));
		setSingleLine(true);
		setEllipsize(TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}
}
