/*
 * Wraps an inflated icon image in a layout so its tint can follow the pressed state and colour
 * settings read from the app's APK version. The owning top bar button creates it with a drawable
 * id, forwards presses through setSelected and colour changes through changeColor, and may swap
 * the drawable later.
 */
package pl.quaderex.publisher.widget.topbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.main.QuadeRexApp;

public class CutomButtonIcon extends LinearLayout {

	private ImageView mImageView;

	public CutomButtonIcon(Context context, int idImage) {
		super(context);
		init(context, idImage);
	}

	/**
	 * Inflating into this attaches the layout as children, so the image is found inside it;
	 * setSelected(false) then applies the initial tint once mImageView exists.
	 */
	private void init(final Context context, final int idImage) {
		LayoutInflater.from(context).inflate(R.layout.btn_custom_menu, this);
		mImageView = (ImageView) findViewById(R.id.imv_custom_button_icon);
		mImageView.setImageResource(idImage);
		setSelected(false);
	}

	/**
	 * The tint is applied only when the APK version enables filters. With application type 8 it is
	 * always white. Otherwise a top bar colour of -1 falls back to the selected colour if that is
	 * non-zero, else to white.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (QuadeRexApp.getApkVersion().shouldSetFilterForTopBarButtons()) {
			if (ContentManger.applicationType() == 8) {
				if (selected) {
					mImageView.setColorFilter(Color.WHITE);
				} else {
					mImageView.setColorFilter(Color.WHITE);
				}
			} else {
				int color = QuadeRexApp.getApkVersion().getTopBarIconColor();
				if (color == -1) {
					int selectedColor = QuadeRexApp.getApkVersion().getTopBarIconColorSelected();
					color = selectedColor != 0 ? selectedColor : Color.WHITE;
				}

				if (selected) {
					mImageView.setColorFilter(color);
				} else {
					mImageView.setColorFilter(color);
				}
			}
		}
	}

	/**
	 * Picks the selected colour when value is true, else the normal top bar colour; -1 leaves the
	 * current tint alone, so value false with a normal colour of -1 changes nothing.
	 */
	public void changeColor(boolean value) {
		int color = QuadeRexApp.getApkVersion().getTopBarIconColor();
		color = value ? QuadeRexApp.getApkVersion().getTopBarIconColorSelected() : color;

		if (color != -1)
			mImageView.setColorFilter(color);
	}

	public void changeIcon(final int resID) {
		if (mImageView != null) {
			mImageView.setImageResource(resID);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mImageView = null;
	}

}
