/*
 * Shows a URL element only as a start control in an empty frame. Showing the content hands the
 * element to full-screen mode, and all the other lifecycle hooks do nothing.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.readercomponets.Element;

public class FrameUrl extends FrameMultimedia {

	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View contentPlacholder) {
		// Unlike the other frames, this one does not copy the element's wmode into mELmeent_Wmode.
		mFrameMultimediaManager = frameMultimediaManager;
		mElement = element;
		mContext = context;
		mFrame =  new RelativeLayout(context);
		addStartController();	
		return mFrame;
	}

	@Override
	public void showContentView() { onFullSreenOptionMode(mElement); }

	@Override
	protected void destroy() { }

	@Override
	public void stopShowing() { }

	@Override
	protected void pauseItem() { }

	@Override
	protected void resumeItem() { }

	@Override
	protected void autostartItem() { 

	}
	@Override
	public void addNote(Element element) {
		
	}
}
