/*
 * Styles a TextView in code as large bold text with a soft shadow, so the same look applies
 * whether the view is inflated from XML or built directly. Each constructor runs the shared init
 * after the superclass is set up.
 */
package pl.quaderex.publisher.widget.textcomponents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class BigTextView extends TextView {
	
	public BigTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BigTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BigTextView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		Resources res = getContext().getResources();
		setShadowLayer(1, 0, 0, res.getColor(R.color.font_shadow));
		// The integer resource goes to setTextSize, which reads it as scaled pixels.
		setTextSize(res.getInteger(R.integer.text_size_big));
		setTypeface(Typeface.createFromAsset(context.getAssets(), TextUtils.FONT_BOLD));
	}

}
