/*
 * Abstract fragment for a zoomable page. A host fills it from an IBitmapPack, tells it about
 * configuration and scale changes, sets its page-demand listener and current page, and destroys
 * it.
 */
package pl.quaderex.publisher.zooming.widget;

import android.support.v4.app.Fragment;

import pl.quaderex.publisher.zooming.IBitmapPack;

public abstract class ZoomView extends Fragment{
	
	
	public abstract void setImageFromPack(IBitmapPack pack);
	public abstract void noticeConfigurationChanged(boolean scaleChanged);
	public abstract void destroy();
	public abstract void onScale(boolean inScale);
	
	
	public abstract void setPageDemandListener(FragmentZoomView.OnPageDemand listener);
	public abstract void setCurrentlyChoosenPage(int value);
}
