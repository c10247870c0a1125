/*
 * Builds a tappable image for one element on a page: a type string picks the icon drawable and
 * colour filter, adjusted per application type and the app-wide icon-visibility setting. Taps are
 * reported to an ElementBtnManager as an item number. That number comes from the constructor,
 * except that the four navigation types replace it with their own negative codes in init. Clicks
 * reach the manager through performClick and, when the gesture detector is fed events, through the
 * listener's single-tap callback. Every instance writes its latest gesture description into one
 * shared static string.
 */
package pl.quaderex.publisher.widget.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ElementButton extends ImageView {

	private int mItemNr;
	private ElementBtnManager mElementBtnManager;
	
	public ElementButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With no type string, init falls through to its unknown-type branch, logs "null" and
		// returns, so a button built this way gets no background drawable and no gesture detector.
		init(context, null);
	}

	public ElementButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	public ElementButton(Context context) {
		super(context);
		init(context, null);
	}
	
	public ElementButton(Context context,String type, ElementBtnManager elementBtnManager, int itemNr){
		super(context);
		// Only this constructor creates the gesture detector; its listener reads
		// mElementBtnManager and mItemNr when events arrive.
		gestureDetector = new GestureDetector(getContext(),new GestureListener());

		mItemNr = itemNr;
		mElementBtnManager = elementBtnManager;
		init(context, type);

		
	}

	private void init(Context context, String type){
		
		Drawable myIcon = null;
		ColorFilter filter = null;
		new Color();
		
		// Each content branch starts from a tint that multiplies the icon by the active_elements
		// colour with nothing added; application type 2 swaps in its own icon instead.
		if ("video".equals(type) || "yt".equals(type)) {
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			myIcon = getResources().getDrawable(R.drawable.ic_active_video);
			
			if (ContentManger.applicationType() == 2){
				myIcon = getResources().getDrawable(R.drawable.icn_ae_video);
				// Multiplying by blue zeroes red and green, and adding blue saturates the blue
				// channel, so any opaque pixel would become pure blue; for type 2 the filter is
				// skipped further down, so the icon keeps its own colours.
				filter = new LightingColorFilter(Color.BLUE, Color.BLUE);
			}
		}
		else if ("audio".equals(type)) {
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			myIcon = getResources().getDrawable(R.drawable.ic_active_audio);
			if (ContentManger.applicationType() == 2){
			
				myIcon = getResources().getDrawable(R.drawable.icn_ae_audio);
				filter = new LightingColorFilter(Color.BLUE, Color.BLUE);
			}
			
		}
		else if ("gallery".equals(type)) {
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			myIcon = getResources().getDrawable(R.drawable.ic_active_gallery);
			
			if (ContentManger.applicationType() == 2){				
				myIcon = getResources().getDrawable(R.drawable.icn_ae_gallery);
				filter = new LightingColorFilter(Color.YELLOW, Color.YELLOW);
			}
		}
		else if ("text".equals(type)) {
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			// Types 1 and 4 use font_color2v as both multiplier and adder, so each channel ends at
			// least at that colour's value; these types also set the whole view to alpha 0 further
			// down.
			if (ContentManger.applicationType() == 1 || ContentManger.applicationType() == 4){
				filter = new LightingColorFilter(getContext().getResources().getColor(R.color.font_color2v), getContext().getResources().getColor(R.color.font_color2v));
				}
			myIcon = getResources().getDrawable(R.drawable.ic_active_txt);
			
			if (ContentManger.applicationType() == 2){
				myIcon = getResources().getDrawable(R.drawable.icn_ae_text);
				filter = new LightingColorFilter(Color.RED, Color.RED);
			}			
		}
		else if ("image".equals(type)) {
			// Makes the same choices as the text branch, including the text icons.
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			if (ContentManger.applicationType() == 1 || ContentManger.applicationType() == 4){
				filter = new LightingColorFilter(getContext().getResources().getColor(R.color.font_color2v), getContext().getResources().getColor(R.color.font_color2v));
				}
			myIcon = getResources().getDrawable(R.drawable.ic_active_txt);
			
			if (ContentManger.applicationType() == 2){
				myIcon = getResources().getDrawable(R.drawable.icn_ae_text);
				filter = new LightingColorFilter(Color.RED, Color.RED);
			}			
		}
	
		else if ("link".equals(type) || "url".equals(type) || "iframe".equals(type) || "yt".equals(type) || "file".equals(type)) {
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			myIcon = getResources().getDrawable(R.drawable.ic_active_link);
			// For application types 5, 2 and 6 the link icon is made fully transparent, while the
			// view keeps its size and place in the layout.
			if (ContentManger.applicationType() == 5 || ContentManger.applicationType() == 2 || ContentManger.applicationType() == 6)
			myIcon.setAlpha(0);
		}
		else if ("placement".equals(type)){
			filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
			myIcon = getResources().getDrawable(R.drawable.ic_active_link); 
			if (ContentManger.applicationType() == 5 || ContentManger.applicationType() == 2 || ContentManger.applicationType() == 6)
				myIcon.setAlpha(0);
		}
		else if ("navi_btn_up".equals(type)) {
			myIcon = getResources().getDrawable(R.drawable.ic_navi_up);
			filter = new LightingColorFilter(Color.GRAY, Color.GRAY);
			// Navigation buttons overwrite the constructor's item number with a fixed code (-75
			// up, -76 down, -77 right, -78 left), so the manager receives that code instead.
			mItemNr = -75;
		}
		else if ("navi_btn_down".equals(type)) {
			myIcon = getResources().getDrawable(R.drawable.ic_navi_down);
			filter = new LightingColorFilter(Color.GRAY, Color.GRAY);
		
			mItemNr = -76;
		}
		else if ("navi_btn_right".equals(type)) {
			myIcon = getResources().getDrawable(R.drawable.ic_navi_right);
			filter = new LightingColorFilter(Color.GRAY, Color.GRAY);
			
			mItemNr = -77;
		}
		else if ("navi_btn_left".equals(type)) {
			myIcon = getResources().getDrawable(R.drawable.ic_navi_left);
			filter = new LightingColorFilter(Color.GRAY, Color.GRAY);
			
			mItemNr = -78;
		}
		else{
			// Any other type, null included, logs the value and returns before a background is
			// set, keeping the constructor's item number.
			myIcon = getResources().getDrawable(R.drawable.ic_active_link);
			filter = new LightingColorFilter(0, 0);
			Log.e("Unknown type", String.valueOf(type));
			return;
		}
		if (ContentManger.applicationType() != 2)
		myIcon.setColorFilter(filter);
		setBackgroundDrawable(myIcon);
		// Types 1 and 4 make the whole view invisible but leave it in place.
		if (ContentManger.applicationType() == 1 || ContentManger.applicationType() == 4){
			setAlpha(0f);
		}
		// Runs last, so when icons are switched off app-wide, a tinted square at 20% opacity
		// replaces the chosen icon and also overrides the alpha 0 just set for types 1 and 4.
		if (!QuadeRexApp.getApkVersion().getAreIconsVisible()) {
		    myIcon = getResources().getDrawable(R.drawable.icn_square);
	             filter = new LightingColorFilter(getResources().getColor(R.color.active_elements), 0);
	         setAlpha(0.20f);
	            myIcon.setColorFilter(filter);
	            setBackgroundDrawable(myIcon);
		}
	}
	
	/**
	 * One value for all instances: the toString of the last gesture event any listener saw.
	 */
	static String currentGestureDetected;
	
	@Override
	public boolean performClick() {
		// super.performClick still runs any OnClickListener before the manager is told; true is
		// returned even with no manager.
		super.performClick();

		
		if(mElementBtnManager != null){
				mElementBtnManager.onElementClicked(mItemNr);
		}

		return true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// A button that is reattached after this no longer has a detector.
		gestureDetector = null;		
	}
	boolean mDownTouch = false;

	/**
	 * Receives taps; itemNr is either the element number or a navigation code.
	 */
	public interface ElementBtnManager{
		public void onElementClicked(int itemNr);
	}	 
	private class GestureListener extends GestureDetector.SimpleOnGestureListener{

	  @Override
	  public boolean onDown(MotionEvent e) {

	      currentGestureDetected = e.toString();   
	      return false;
	  }

	  @Override
	  public void onLongPress(MotionEvent e) {
	      currentGestureDetected = e.toString();
	      
	  }


	  @Override
	  public void onShowPress(MotionEvent e) {
	      currentGestureDetected = e.toString();
	    
	  }
	  @Override
	  public boolean onSingleTapUp(MotionEvent e) {
		    // Reports the item number the same way performClick does.
		    if(mElementBtnManager != null){
				mElementBtnManager.onElementClicked(mItemNr);
			}
		return super.onSingleTapUp(e);
	    
	}
	  @Override
	  public boolean onDoubleTap(MotionEvent e) {
		  
	      return false;
	  }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	currentGestureDetected = e1.toString()+ "  " + e2.toString();

	        return false;
	    }


	   @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	      
		   currentGestureDetected = e1.toString()+ "  " + e2.toString();
		   return false;

	    }	    
	}
	public int getItemNr() {
		return mItemNr;
	}

	GestureDetector gestureDetector;
}
