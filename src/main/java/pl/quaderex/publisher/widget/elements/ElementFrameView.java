/*
 * Hosts the content view for one Element. loadViewAndContent lazily creates a
 * FrameElementsManager, asks it for a view with this frame as parent, and adds that view filling
 * the frame. Fullscreen and note requests from the content pass through an inner
 * FrameMultimediaManager to the FrameManager given at construction; destroy releases all of them.
 */
package pl.quaderex.publisher.widget.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.FrameElementsManager;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameMultimediaManager;
import pl.quaderex.publisher.util.ElementStatus;

public class ElementFrameView extends FrameLayout{
			
	private Element mElement = null;
	private FrameElementsManager mManager = null;
	public FrameElement.FrameManager mFrameManager = null;
	
	/**
	 * Forwards only while mFrameManager is set, so callbacks after destroy or on a frame built
	 * without one do nothing.
	 */
	FrameMultimediaManager mFrameMultimediaManager = new FrameMultimediaManager() {
		
		@Override
		public void onFullSreenOptionMode(Element element) {
			if(mFrameManager != null)
				mFrameManager.onFullSreenOptionMode(element);
		}

		@Override
		public void addNote(Element element) {
			if(mFrameManager != null)
				mFrameManager.addNote(element);
			
		}
	};
	

	
	public ElementFrameView(Context context) {
		super(context);
	}

	public ElementFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElementFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public ElementFrameView(Context context, Element element,  FrameElement.FrameManager frameManager ){
		super(context);
		mFrameManager = frameManager;
		
		
		mElement = element;
	}
	
	public Element getElement(){
		return mElement;
	}

	public void loadViewAndContent(){
		if(mManager == null)
			mManager = new FrameElementsManager();
		
		// Each call adds the returned view again; a null result leaves the frame empty.
		View view = mManager.getElementFrameView(mElement, getContext(), mFrameMultimediaManager, this);
		
		if(view != null){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			addView(view, params);
		}
		

	}

	public void destroy(){
		mElement = null;

		if(mManager != null)
			mManager.destroy();
		
		mManager = null;
		mFrameManager = null;
		mFrameMultimediaManager = null;

	}

	/**
	 * Ignored until loadViewAndContent has created the manager.
	 */
	public void sendStatus(ElementStatus status) {

		if(mManager != null)
			mManager.setStatus(status);
	}
}
