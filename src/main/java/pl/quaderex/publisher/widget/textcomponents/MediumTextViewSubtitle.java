/*
 * Turns the medium marquee label into a subtitle by changing only its colour and size. The
 * superclass constructor has already run its own init, so these values replace the ones it set.
 */
package pl.quaderex.publisher.widget.textcomponents;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import pl.veltetor.androidmagazine.R;

public class MediumTextViewSubtitle extends MediumTextView {

	public MediumTextViewSubtitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MediumTextViewSubtitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MediumTextViewSubtitle(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		final Resources res = getContext().getResources();
		setTextColor(res.getColor(R.color.main_colour));
		setTextSize(res.getInteger(R.integer.text_size_small));
	}

}
