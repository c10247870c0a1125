/*
 * Styles a TextView as a single-line, medium-sized label whose overflowing text scrolls as an
 * endless marquee. Every constructor ends in init, and subclasses apply their own settings
 * afterwards.
 */
package pl.quaderex.publisher.widget.textcomponents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class MediumTextView extends TextView {

	public MediumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MediumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MediumTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		final Resources res = getContext().getResources();
		setTextColor(res.getColor(R.color.font_color2));
		setLines(1);
		setShadowLayer(1, 0, 0, res.getColor(R.color.font_shadow));
		setTextSize(res.getInteger(R.integer.text_size_medium_smaller));
		setTypeface(Typeface.createFromAsset(context.getAssets(), TextUtils.FONT_NORMAL));
		// A marquee needs one line, horizontal scrolling and the selected state together. A repeat
		// limit of -1 repeats forever, and setSelected(true) starts scrolling without focus.
		setEllipsize(TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
		setHorizontalFadingEdgeEnabled(true);
		setSelected(true);
	}
	
}
