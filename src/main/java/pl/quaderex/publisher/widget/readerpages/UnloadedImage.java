/*
 * A placeholder frame for a page image that is not loaded yet, whose child layout and background
 * colour both come from QuadeRexApp.getApkVersion(). Each constructor runs init, which inflates
 * that layout into this frame and then applies the colour.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import pl.quaderex.publisher.main.QuadeRexApp;

public class UnloadedImage extends FrameLayout {

	public UnloadedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UnloadedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UnloadedImage(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		// Inflate layout
		LayoutInflater.from(getContext()).inflate(QuadeRexApp.getApkVersion().getUnloadedImageLayoutId(), this);
		QuadeRexApp.getApkVersion().setUnloadedImageBackgroundColorFor(this);
		
	}

}
