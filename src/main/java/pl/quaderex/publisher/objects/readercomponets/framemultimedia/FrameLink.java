/*
 * Presents a link element as a bare RelativeLayout frame that holds only the start controller,
 * keeping the element, context and manager for later calls. Showing the content switches the
 * element into full-screen option mode, while stopping, pausing, resuming, autostart, destroy and
 * adding a note all do nothing.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.readercomponets.Element;

public class FrameLink extends FrameMultimedia
{

	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View parentView)
	{
		mFrameMultimediaManager = frameMultimediaManager;
		mElement = element;
		mContext = context;
		mFrame = new RelativeLayout(context);
		
		addStartController();

		return mFrame;
	}

	@Override
	public void showContentView()
	{
		onFullSreenOptionMode(mElement);
	}

	@Override
	public void stopShowing()
	{
		
	}

	@Override
	protected void pauseItem()
	{
		
	}

	@Override
	protected void resumeItem()
	{
		
	}

	@Override
	protected void autostartItem()
	{
		
	}

	@Override
	protected void destroy()
	{
		
	}

	@Override
	public void addNote(Element element)
	{
		
	}

}
