/*
 * Hosts the content view for one Element and relays playback controls to the FrameElementsManager
 * that builds it. loadViewAndContent creates the manager and adds its view on top; pause, resume,
 * revertStatus, flipping and autostart only reach the manager after that. An autostart requested
 * before loading is remembered and retried every second, and is finally forced by loading the
 * content itself.
 */
package pl.quaderex.publisher.widget.elements;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.FrameElementsManager;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameMultimediaManager;

public class FrameElement extends FrameLayout{
			
	Element mElement = null;
	View mParentView = null;
	FrameElementsManager mManager = null;
	
	public FrameManager mFrameManager = null;
	

	boolean triedOpen = false;

	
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
	

	
	public FrameElement(Context context) {
		super(context);
		init(context);
	}

	public FrameElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FrameElement(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	public FrameElement(Context context, Element element, View parentView, FrameManager frameManager ){
		super(context);
		mFrameManager = frameManager;
		mElement = element;
		mParentView = parentView;
		init(context);

	}
	
	public String getElementID(){
		
		// Null when the view was built without an element.
		return mElement != null?mElement.getId():null;
	}
	
	/**
	 * Counts retries scheduled through an existing handler; the first one, which creates the
	 * handler, is not counted.
	 */
	private int loop = 0;

	private Handler mHandler = null ;
	
	private void init(Context context) {
		
	}
	
	
	public void destroy(){
		if(mHandler != null){
			// Drops pending autostart retries so none fires after destroy; a later autostart
			// builds a new handler.
			mHandler.removeMessages(0);
			mHandler = null;
		}
		
		if(mManager != null)
			mManager.destroy();
		
		mManager = null;
		mFrameManager = null;

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}
	public void loadViewAndContent(){
		if(mManager == null)
			mManager = new FrameElementsManager();
		

			
			View view = mManager.getElementFrameView(mElement, getContext(), mFrameMultimediaManager, mParentView);
		
		if(view != null){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			addView(view, params);
			// Moves the content to the end of the child list so it draws above earlier children.
			view.bringToFront();
		}
		
		// An autostart requested before the manager existed runs now, and because mManager is set
		// it goes straight to the manager.
		if(triedOpen){
			Log.v("1", "FrameMultimedia autostart 2");
			autostart();
		}
	}
	

	
	public void revertStatus(){
		if(mManager != null)
			mManager.revertStatus();
	}
	
	public void pause(){
		if(mManager != null)
			mManager.pause();
	}
	
	public void resume(){
		if(mManager != null)
			mManager.resume();
	}
	public void autostart() {
		Log.v("1", "FrameMultimedia autostart 1");
		
		if(mManager != null)
			mManager.autostart();
		else{
			triedOpen = true;
			// Trace: the first call creates the handler with loop 0; calls two to six each
			// schedule a retry and raise loop to 5; the seventh, about six seconds after the
			// first, loads the content, which then autostarts.
			if(loop > 4){
				
			loadViewAndContent();
			
		}else{
				if(triedOpen){
					if(mHandler != null){
						mHandler .sendEmptyMessageDelayed(0, 1000);
						loop++;
					}else{
						// Handler() binds to the calling thread's looper, so the first autostart
						// must run on a thread that has one, such as the main thread.
						mHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									autostart();
									break;

								default:
									break;
								}
							};
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
			
				
			}
		}
	}
	
	public void flipping() {
		if(mManager != null)
			mManager.flipping();
	}
	
	/**
	 * Receives fullscreen and note requests; ElementFrameView uses the same interface.
	 */
	public interface FrameManager{
		
		public void onFullSreenOptionMode(Element element);
		
		public void addNote(Element element);
	}
	

}
