/*
 * Inflates the top bar layout into itself, lets the app's version settings set the logo image, and
 * offers setters for one action button and for the logo's visibility. Every constructor runs the
 * same init.
 */
package pl.quaderex.publisher.customization.vidart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class TopBarView extends FrameLayout {
	public TopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public TopBarView(Context context) {
		super(context);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.v_top_bar, this);

		ImageView logo = (ImageView) findViewById(R.id.topbar_logo);
		QuadeRexApp.getApkVersion().setLogoFor(logo);
	}

	/**
	 * Every setRightButton variant and setListenerForButtonRight act on topbar_btn_left. Here the
	 * argument only picks visibility: non-null shows the button and null hides it. The listener is
	 * set either way.
	 */
	public void setRightButton(CharSequence text,
			View.OnClickListener onClickListener) {
		ImageButton btn = (ImageButton) findViewById(R.id.topbar_btn_left);
		btn.setOnClickListener(onClickListener);
		btn.setVisibility(text != null ? View.VISIBLE : View.GONE);
	}

	public void setRightButton(int stringId,
			View.OnClickListener onClickListener) {
		ImageButton btn = (ImageButton) findViewById(R.id.topbar_btn_left);
		btn.setOnClickListener(onClickListener);
		// A zero resource id hides the button.
		btn.setVisibility((stringId != 0) ? View.VISIBLE : View.GONE);
	}

	public void setRightButton(Drawable drawable,
			View.OnClickListener onClickListener) {
		ImageButton btn = (ImageButton) findViewById(R.id.topbar_btn_left);
		btn.setOnClickListener(onClickListener);
		btn.setVisibility((drawable != null) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Always shows the button, whereas setRightButton can hide it.
	 */
	public void setListenerForButtonRight(
			View.OnClickListener onClickListener) {
		ImageButton btn = (ImageButton) findViewById(R.id.topbar_btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(onClickListener);
	}
	
	/**
	 * Drops the click listener so the button no longer refers to it; the view itself stays usable.
	 */
	public void destroy(){
		ImageButton btn = (ImageButton) findViewById(R.id.topbar_btn_left);

		btn.setOnClickListener(null);
	}
	
	public void setLogoVisible(boolean visible) {
		View logoView = findViewById(R.id.topbar_logo);
		logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
