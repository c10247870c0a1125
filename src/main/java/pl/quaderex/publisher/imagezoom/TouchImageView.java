package pl.quaderex.publisher.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

import pl.quaderex.publisher.touchimagezoom.ImageViewTouch;

/**
 * Zoomable image view of this package; the zooming itself is ImageViewTouch's.
 */
public class TouchImageView extends ImageViewTouch {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
