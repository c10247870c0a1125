/*
 * Draws a symbolic icon over an element: when built with an icon resource, it inflates one of two
 * layouts into itself, picked by application type, and shows that icon in white. Constructors
 * without an icon id leave the frame empty.
 */
package pl.quaderex.publisher.widget.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ElementSymbolicFrameLayout extends FrameLayout {
	
	public static final int DENSITY_XXXHIGH = 640;
	private int mIconId = -1;

	public ElementSymbolicFrameLayout(Context context) {
		super(context);
		init(context);
	}
	
	public ElementSymbolicFrameLayout(Context context, int  iconId) {
		super(context);
		mIconId = iconId;
		init(context);
	}


	public ElementSymbolicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ElementSymbolicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){

		// -1 means no icon; only the icon constructor sets another value before init runs.
		if (mIconId == -1)
			return;
		
		if (getResources().getDisplayMetrics().densityDpi == DENSITY_XXXHIGH){
			
		}
		int layoutId = R.layout.symbolic_element_layout;
		// Application types 15, 20, 21, 22 and 23 use the centered layout; every other type keeps
		// the default.
		switch (QuadeRexApp.getApkVersion().getApplicationType()) {
		case 21:
		case 22:
		case 15:
		case 23:
		case 20:
			layoutId = R.layout.symbolic_element_layout_centered;
			break;
		}
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(layoutId, this);
		// For application type 39 the holder gets a dark background with no corner radius and is
		// stretched to fill its parent.
		boolean isCalendarType = (39 == QuadeRexApp.getApkVersion().getApplicationType());
		if (isCalendarType == true && view != null){
			View holder = view.findViewById(R.id.symbolic_holder);	
			holder.setBackgroundResource(R.drawable.bg_symbolic_item_dark_with_alfa_no_radius);
			holder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		ImageView icon = (ImageView) findViewById(R.id.iv_symbolic_on_element);
		// mutate gives this view its own drawable state, so the filter does not alter other
		// drawables loaded from the same resource; multiplying by white keeps each channel and
		// adding white saturates it, so every visible pixel turns white while alpha is kept.
		Drawable myIcon = getResources().getDrawable(mIconId).mutate();
		ColorFilter filter = new LightingColorFilter(Color.WHITE, Color.WHITE);
		myIcon.setColorFilter(filter);
		icon.setImageDrawable(myIcon);
	}
	
	

}
