/*
 * Places a page's interactive elements as frames over a layout, scaling each element's mapped
 * points from page coordinates to the view size, and shows, hides, pauses and autostarts those
 * frames. One of the prepare methods first stores the layout, context, page and view size and
 * loads the page's mapped elements; createPoints then builds a FrameElement with layout params for
 * each element into mFrames, and showActiveElements attaches them to the layout. The flags
 * areElementsAdded and areElementsVisible record how far that sequence got, and the show and
 * autostart paths read them to decide whether to build, show or retry later. Retries are delayed
 * messages on mHandler, each bounded by a counter, and destroy removes every pending message and
 * releases all views and lists.
 */
package pl.quaderex.publisher.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.source.ElementsHelper;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.widget.elements.ElementButton;
import pl.quaderex.publisher.widget.elements.FrameElement;

public class ActiveButtonsManager {
	
	/**
	 * View passed to every FrameElement this manager creates.
	 */
	private View mFrameParent = null;

	private List<ElementsHelper.MapedElement> mElements = null;
	private RelativeLayout mActiveLayout = null;
	private Context mContext = null;
	/**
	 * Set only when createPoints got through every mapped element; cleared by setFlag and by a
	 * full-screen request.
	 */
	private boolean areElementsAdded = false;
	/**
	 * Buttons paired with their layout params; showElementsPoints adds them to the layout on the
	 * first show and later only toggles their visibility.
	 */
	private List<CollecionBtnParam> mButtons = null;
	private List<CollecionFrameParam> mFrames = null;
	private List<Button> mNaviButtons = null;
	/**
	 * Height and width stay -1 until a prepare method receives a value above 120; createPoints
	 * divides by them to get its scale.
	 */
	private int mViewHeight = -1;
	private int mViewWidth = -1;
	private int mPage = -1;
	private int mRaw = -1;
	/**
	 * Tracks the buttons in mButtons only; it is set inside the show and hide loops, so with no
	 * buttons it never changes.
	 */
	private boolean areButtonsElementsVisible = false;
	/**
	 * Each message code equals the delay in milliseconds it is posted with.
	 */
	private final int CHANGE_BUTTONS_STATE = 500;
	private final int TRY_AGAIN = 50;
	private final int TRY_AGAIN_AUTOSTART = 300;
	private final int DELAY_CREATING_BTN = 100;
	
	
	/**
	 * After the first show the buttons are already children of mActiveLayout, so later shows must
	 * not add them again.
	 */
	private boolean hasButtonBeenShowed = false;
	private boolean areElementsVisible = false;

	private boolean wasConfigurationSet = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this manager, so
	 * every retry and toggle runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_BUTTONS_STATE:
				
				changeButtonState();
				
				break;
			case TRY_AGAIN:
				
				showPointsWithDelay();
				break;
				
			case TRY_AGAIN_AUTOSTART:
				
				autostart();
				break;
				
			case DELAY_CREATING_BTN:
				
				showPointsWithDelay();
				break;

			default:
				break;
			}
		};
	};
	private OnActiveButtonStateChanged mOnActiveButtonStateChanged = null;
	
	/**
	 * Callbacks to the owner: button visibility changes, a frame asking for full screen, and a
	 * frame asking to add a note.
	 */
	public static interface OnActiveButtonStateChanged{
		public void onButtonsVisibleStateChanged(boolean flag);
		
		public void onDemandFullScreen(Element element);
		
		public void addNote(Element mElement);
	}
	
	/**
	 * A null listener leaves the field null, and the frame callbacks below are then skipped.
	 */
	public ActiveButtonsManager(OnActiveButtonStateChanged listener, View framePArent){
		if (listener != null) {
			mOnActiveButtonStateChanged = listener;
		}
		mFrameParent = framePArent;
		
		mNaviButtons = new ArrayList<Button>(4);
		mButtons = new ArrayList<CollecionBtnParam>();
		mFrames = new ArrayList<CollecionFrameParam>();
	}
	
	public void destroy(){
		
		// Pushing both counters past their limits of 25 and 30 stops showPointsWithDelay and
		// autostart's inner branch from scheduling more retries or creating points.
		howManyTimes = 100;
		howMany = 100;
		
		if (mHandler != null) {
			if (mHandler.hasMessages(CHANGE_BUTTONS_STATE)) {
				mHandler.removeMessages(CHANGE_BUTTONS_STATE);
			}
			if (mHandler.hasMessages(TRY_AGAIN)) {
				mHandler.removeMessages(TRY_AGAIN);
			}
			if (mHandler.hasMessages(DELAY_CREATING_BTN)) {
				mHandler.removeMessages(DELAY_CREATING_BTN);
			}
			
			if (mHandler.hasMessages(TRY_AGAIN_AUTOSTART)) {
				mHandler.removeMessages(TRY_AGAIN_AUTOSTART);
			}
			
			// With the handler null, every later scheduling call is skipped, because each is
			// guarded by a null check.
			mHandler = null;
		}
		mOnActiveButtonStateChanged = null;
		
		mContext = null;
		
		mFrameParent = null;
		
		if (mActiveLayout != null) {
			mActiveLayout.removeAllViews();
			mActiveLayout = null;
		}
		
		if (mFrames != null) {
			// Each frame is destroyed before the list is dropped so its own resources are released
			// along with it.
			for (CollecionFrameParam item : mFrames) {
				Log.v("", "ActiveButtonsManager claer buttons @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
				if (item.mFrame != null) {
					item.mFrame.destroy();
				}
				
			}
			areElementsVisible = false;
			areElementsAdded = false;
			mFrames.clear();
			mFrames = null;
		}
		
		if (mElements != null) {
			mElements.clear();
			mElements = null;
		}
		
		if (mButtons != null) {
			mButtons.clear();
			mButtons = null;
		}
		
		if (mNaviButtons != null) {
			mNaviButtons.clear();
			mNaviButtons = null;
		}
	}
	
	public void changeButtonState(){
		if (areButtonsElementsVisible) {
			hideAllPoints();
		} else{
			showAllPoints();
		}
	}
	
	public void showAllPoints(){
		showElementsPoints();
		showNaviPoints();
	}
	
	public void showNaviPoints(){
	}
	
	/**
	 * Once the frames exist it shows them and posts a toggle 500 ms later. Until then it retries
	 * every 50 ms while howMany is below 25, about 1.25 s in all, and then calls createPoints
	 * directly on the next five calls (howMany 25 to 29) without rescheduling.
	 */
	public void showPointsWithDelay(){
		if (areElementsAdded) {
			showElementsPoints();

			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(CHANGE_BUTTONS_STATE, 500);
			}
		}else {
			if (howMany < 25) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(TRY_AGAIN, 50);
				}	
			} else if(howMany < 30){
				createPoints(mPage);
			}
			
			howMany ++;
		}
		
		
	}
	
	/**
	 * Shows the frames first, then makes every button visible; buttons are added to the layout
	 * only on the first call.
	 */
	public void showElementsPoints(){
		
		Log.v("", "ActiveButtonsManager points CCCCCCCCCCCCCCCCCCCC" + mPage);
		
		showActiveElements();
		if (!areButtonsElementsVisible) {
			for (CollecionBtnParam item : mButtons) {
				if (!hasButtonBeenShowed) {
					mActiveLayout.addView(item.mBtn, item.mParams);
				}
				
				item.mBtn.setVisibility(View.VISIBLE);
				Log.v("", "ActiveButtonsManager DDDDDDDDDDDDDDDDDD");
				areButtonsElementsVisible = true;
			}
		}
		
		hasButtonBeenShowed = true;
	}
	
	/**
	 * Returns at once if the frames are already shown; otherwise builds them when needed, then
	 * loads each one and places it on the layout with its stored params.
	 */
	public void showActiveElements(){
		if (areElementsVisible) {
			return;
		}
		if (!areElementsAdded || mFrames == null) {
			createPoints(mRaw);
		}
		Log.v("", "ActiveButtonsManager points EEEEEEEEEEEEEEEEEEEEE" + mPage);
		
			try {
				for (CollecionFrameParam item : mFrames) {
					
					
					item.mFrame.loadViewAndContent();
					
				    // A view can have only one parent, and addView throws IllegalStateException
				    // otherwise, so a frame still attached elsewhere is detached first.
				    ViewGroup parentViewGroup = (ViewGroup) item.mFrame.getParent();
				    
					if (parentViewGroup != null) {
						parentViewGroup.removeView(item.mFrame);
					}
					mActiveLayout.addView(item.mFrame, item.mParams);
					item.mFrame.bringToFront();
				}
				
				// The elements are marked visible only when frame creation went through every
				// mapped element. A partial list is rebuilt on the next call.
				if (mElements != null && areElementsAdded) {
					areElementsVisible = true;
				}
				
				
			} catch (final IllegalStateException e) {
				Log.e("ActiveButtonsManager", e.toString());
			} catch (final ConcurrentModificationException e) {
				Log.e("ActiveButtonsManager", e.toString());
			}
			
			if (mActiveLayout != null) {
				mActiveLayout.invalidate();
			}
			
	}
	
	public void hideAllPoints(){
		hideElementsPoints();
		hideNaviPoints();
	}
	
	public void hideNaviPoints(){
	}
	
	public void hideElementsPoints(){
		if (areButtonsElementsVisible) {
			for (CollecionBtnParam item : mButtons) {
				
				// The fade-out animation is set before the visibility change so the button fades
				// instead of vanishing.
				item.mBtn.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
				item.mBtn.setVisibility(View.INVISIBLE);
				areButtonsElementsVisible = false;
			}
		}
	}
	
	/**
	 * The elements load asynchronously here, so mElements is not ready when this returns.
	 */
	public void prepareManagerToShowElementButtons(ElementButton.ElementBtnManager manager, RelativeLayout layout, Context context, int forPage, int raw){
		mActiveLayout = layout;
		mContext = context;
		mPage = forPage;
		mRaw = raw;
		prepareDataElements(forPage, raw);
		
	}
	
	public void prepareNaviButtons(boolean forPortrait){
	}
	
	private int mRealX = 0;
	private int mRealY = 0;
	private int howMany = 0;

	/**
	 * Replaces mElements with the elements mapped to the given page and raw value and stores the
	 * page's extent, which createPoints divides by the view size to get its scale.
	 */
	private void getPointsForPage(int page, int raw){
		ElementsHelper helper = new ElementsHelper();
		if (mElements != null) {
			mElements.clear();
		}
		helper.setPageParams(page, raw);
		mRealX = helper.getPageX();
		mRealY = helper.getPageY();
		mElements = helper.getElementsForPage(page, raw);
		Log.v("", "DoublePageView ABM found elements for Page " + page +" ther are  "+mElements.size());
	}

	/**
	 * Returns at once until prepareButtons or a prepareAndShow method has set wasConfigurationSet.
	 * Computes a scale factor and margins from the page extent and view size, then builds a frame
	 * and params for each mapped element.
	 */
	private void createPoints(final int position){
		if (!wasConfigurationSet) {
			return;
		}
		int realX = mRealX;
		int realY = mRealY;
		
		float factor = 0;
		float multiplX = 0;
		float multiplY = 0;
		
		boolean isPortrait = true;
		
		isPortrait = GeneralBooklet.getBooket().isOrientationPortrait();

		// In biorientated mode the device's current orientation overrides the booklet's
		// orientation.
		if (ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_BIORIENTED) {
			int or = QuadeRexApp.getContext().getResources().getConfiguration().orientation;

			if (or == Configuration.ORIENTATION_LANDSCAPE) {
				isPortrait = false;
			}
		}

		// If no page extent was loaded yet, it is fetched here from the current page and raw
		// value.
		if (realX == 0 && realY == 0) {
			ElementsHelper helper = new ElementsHelper();
			helper.setPageParams(mPage, mRaw);
			mRealX = helper.getPageX();
			mRealY = helper.getPageY();
			realX = mRealX;
			realY = mRealY;
		}
		
		if (ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_BIORIENTED || ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND) {
			int DEVIATION = 0;
			// The 48 is added to the width for this scale only; mViewWidth keeps the view's size.
			if (DeviceUtils.isTablet(null) && (mViewWidth%10) > 0) {
				DEVIATION = 48;
			}
			
			// Example: realX 1536, realY 2048, view 768 by 1100 with no deviation gives factor
			// 2.0, realY/factor 1024 and multiplY (1100 - 1024) / 2 = 38, centring the page
			// vertically.
			if (isPortrait) {
				
				factor = (float)realX/(mViewWidth + DEVIATION);
			
				multiplY = (mViewHeight - realY/factor)/2 ;
			
				// When the stored screen size for this orientation differs from the view height,
				// the vertical offset is centred on that screen size instead.
				if (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait) != (mViewHeight)) {
					
					multiplY =( SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait) - realY/factor) / 2 ;
				}
				
				// A booklet with exactly one sub-issue keeps no vertical offset.
				if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
					multiplY = 0;
				}
			}else{
				// Landscape centres the page on both axes using a width-based scale.
				factor = (float)realX/mViewWidth;
				multiplY = (mViewHeight - realY/factor)/2 ;
				multiplX = (mViewWidth - realX/factor)/2;
			}
		}else{
			
			if (isPortrait) {
				factor = (float)realX/mViewWidth;
				multiplY = (mViewHeight - realY/factor)/2 ;
				// If the stored screen size differs from the view height, the scale is recomputed
				// from height and both offsets are centred on the stored screen sizes.
				if (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait) != (mViewHeight)) {
					factor = (float)realY/SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait);
					multiplY = (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait) - realY/factor) / 2;
					multiplX = (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait) - realX/factor)/2;
				}
			}else{
				// Non-portrait here scales by height and centres horizontally.
				factor = (float)realY/mViewHeight;
				multiplX = (mViewWidth - realX/factor)/2;
				if (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait) + 48 != mViewWidth) {
					multiplX = (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait) - realX/factor)/2;
				}
				// A view taller than the stored screen height is clamped to the stored screen
				// sizes, which also overwrites mViewWidth and changes later calls.
				if (mViewHeight > SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait)) {
					mViewHeight = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPortrait);
					factor = (float)realY/mViewHeight;
					mViewWidth = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait);
					multiplX = (mViewWidth - realX/factor)/2;
				}
			}
		}
		
		if (mElements != null ) {
			
			try {
				
				for (ElementsHelper.MapedElement item : mElements) {
					
					
					// Points 0 and 2 serve as opposite corners of the element; a list with fewer
					// than three points throws IndexOutOfBoundsException, caught below.
					Point point1 = item.getPoints().get(0);
					
					// Without a context it returns, leaving areElementsAdded false so a later call
					// can try again.
					if (mContext != null) {
						final FrameElement frame = new FrameElement(mContext, item.getElement(), mFrameParent, mFrameManager);
						
						Point point2 = item.getPoints().get(2);
						
						RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						
						// Continuing the example above, points (100, 200) and (300, 400) give
						// leftMargin 50, topMargin 138, and a width and height of 100 each.
						rel_btn.leftMargin = (int)(point1.getX()/factor + multiplX);
						
						// Only the left margin is clamped at 0; the top margin may stay negative.
						if (rel_btn.leftMargin < 0) {
							rel_btn.leftMargin = 0;
						}
						
						rel_btn.topMargin = (int)(point1.getY()/factor +multiplY);
						rel_btn.width =(int) ((point2.getX() - point1.getX()) /factor);
						rel_btn.height =(int) ( (point2.getY() - point1.getY()) /factor);
						
						// When icons are visible each frame is at least 50 by 50 pixels so it
						// stays tappable.
						if (QuadeRexApp.getApkVersion().getAreIconsVisible()) {
							if (rel_btn.width < 50) {
								rel_btn.width = 50;
							}
							
							if (rel_btn.height < 50) {
								rel_btn.height = 50;
							}
						}
						
						// Audio elements take 80 percent of the screen size for the current
						// orientation, whatever their mapped width.
						if (item.getElement().getType().equals("audio")) {
							rel_btn.width = (int)(0.8 * SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait));
						}
						
						if (mFrames != null) {
							CollecionFrameParam collItem = new CollecionFrameParam(rel_btn, frame);
							if (!isFrameExistingInList(collItem)) {
								Log.v("", "DoublePageView ABM adding on page :" + mPage +" :"+ mRaw +": point in " + collItem.mParams.leftMargin +"  " +collItem.mParams.topMargin);
								
								if (mFrames != null) {
									mFrames.add(collItem);
								}
							}
						}
						
					} else{
						return;
					}
				}
				areElementsAdded = true;
			} catch(final IndexOutOfBoundsException e) {
			} catch(final NullPointerException e) {
			} catch(final ConcurrentModificationException e) {
			}
			
			// areElementsAdded is set only when the loop went through every element, so an
			// exception leaves it false and the frames are created again on a later call.

		}
	}

	/**
	 * Forwards frame requests to the listener; a full-screen request also clears areElementsAdded
	 * so the show paths treat the frames as not yet built.
	 */
	FrameElement.FrameManager mFrameManager = new FrameElement.FrameManager() {
		@Override
		public void onFullSreenOptionMode(Element element) {

			if (mOnActiveButtonStateChanged != null) {
				mOnActiveButtonStateChanged.onDemandFullScreen(element);
				areElementsAdded = false;
			}
		}

		@Override
		public void addNote(Element mElement) {
			if (mOnActiveButtonStateChanged != null) {
				mOnActiveButtonStateChanged.addNote(mElement);
			}
		}
	};

	/**
	 * Places a 100 by 50 image centred horizontally at the bottom of the page area; with a width
	 * of 768 the left margin is 768 / 2 - 50 = 334. Needs mActiveLayout set whenever a context is
	 * present.
	 */
	public void addNaviPoint(){
		int realX = mRealX;
		int realY = mRealY;
		
		boolean isPortrait = false;
		
		float factor = (float)realX/mViewWidth;
		float multiplY = (mViewHeight - realY/factor)/2 ;
		if (SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait) != (mViewHeight)) {
			multiplY =( SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortrait) - realY/factor)/2 ;
		}
		
		RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rel_btn.leftMargin = mViewWidth/2 - 50;
		if (rel_btn.leftMargin < 0) {
			rel_btn.leftMargin = 0;
		}
		
		rel_btn.topMargin = (int)(mViewHeight + multiplY- 50) ;
		
		rel_btn.width = 100;
		rel_btn.height = 50;
		
		if (mContext != null) {
			ImageView image = new ImageView(mContext);
			image.setImageResource(R.drawable.page_down_continue);
			image.setScaleType(ScaleType.CENTER_INSIDE);
			mActiveLayout.addView(image, rel_btn);
		}
		
	}
	
	
	/**
	 * Keeps a view with params computed once, so it can be re-added at the same place.
	 */
	class CollecionBtnParam{
		public final LayoutParams mParams;
		public final ImageButton mBtn;
		
		public CollecionBtnParam(LayoutParams mParams, ImageButton mBtn) {
			this.mParams = mParams;
			this.mBtn = mBtn;
		}
	}
	
	class CollecionFrameParam{
		public final LayoutParams mParams;
		public final FrameElement mFrame;
		
		public CollecionFrameParam(LayoutParams mParams, FrameElement mBtn) {
			this.mParams = mParams;
			this.mFrame = mBtn;
		}
	}
	
	/**
	 * The first size argument is the height and the second the width; values of 120 or less keep
	 * the previous size. Loads the elements synchronously with raw 0, then builds, shows and
	 * autostarts the frames in one call.
	 */
	public void prepareAndShowPointsForDoublePages(ElementButton.ElementBtnManager manager, RelativeLayout mActiveLayout2,
			Context context, int pageToSet, int orientationLeft,
			int orientationLeft2) {
		
		if (orientationLeft > 120) {
			mViewHeight = orientationLeft;
		}
		if (orientationLeft2 > 120) {
			mViewWidth = orientationLeft2;
		}
		
		mActiveLayout = mActiveLayout2;
		mContext = context;
		mPage = pageToSet;
		mRaw = 0;
		getPointsForPage(mPage, 0);
		
		wasConfigurationSet = true;
		
		createPoints(0);
		
		showActiveElements();
		autostart();
	}
	
  /**
   * Same as the double-page variant but with a caller-given raw value, which later createPoints
   * and showActiveElements calls also use.
   */
  public void prepareAndShowPointsForPages(final ElementButton.ElementBtnManager manager, RelativeLayout mActiveLayout2,
                                           Context context, int pageToSet, int orientationLeft,
                                           int orientationLeft2, final int raw) {
    if (orientationLeft > 120) {
          mViewHeight = orientationLeft;
    }
    if (orientationLeft2 > 120) {
        mViewWidth = orientationLeft2;
    }

    mActiveLayout = mActiveLayout2;
    mContext = context;
    mPage = pageToSet;
    mRaw = raw;
    getPointsForPage(mPage, raw);

    wasConfigurationSet = true;

    createPoints(0);

    showActiveElements();
    autostart();
  }
	
	/**
	 * Treats a frame as already present when another has the same left margin, top margin and
	 * height; width is not compared. Params wider than 4000 also count as present, so such a frame
	 * is never added.
	 */
	private boolean isFrameExistingInList(CollecionFrameParam item){
		boolean flag = false;
		
		if (mFrames != null) {
			
			if (item.mParams.width > 4000) {
				return true;
			}
			
			for (CollecionFrameParam frameItem : mFrames) {
				
				if ((frameItem.mParams.leftMargin  == item.mParams.leftMargin)) {
					if ((frameItem.mParams.topMargin  == item.mParams.topMargin)) {
						if ((frameItem.mParams.height  == item.mParams.height)) {
							flag = true;
							break;
						}
					}
				}
			}
		}
		
		
		return flag;
		
	}
	
	/**
	 * Loads the page's elements in onPostExecute, which runs on the UI thread after the background
	 * step.
	 */
	private void prepareDataElements(final int forPage, final int raw){
		AsyncTask<Void, Void, Boolean> calssTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				
				// Elements load on the UI thread once the task completes. The result is not used,
				// so callers cannot tell when mElements is ready.
				
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				
				getPointsForPage(forPage, raw);
				
			}
		};
		
		calssTask.execute();
	}
	
	/**
	 * The first size argument is the height and the second the width. Returns early when the first
	 * equals the current page and the second is 0; otherwise marks the configuration set, stores
	 * sizes above 120, and builds frames after the background step.
	 */
	public void prepareButtons(final int orientationLeft,
			final int orientationLeft2) {
		
		if (orientationLeft == mPage && orientationLeft2 == 0) {
			return;
		}
		
		wasConfigurationSet = true;
		Log.v("", "ActiveButtonsManager adding params of bimtap on page " + mPage + " sizes: " + orientationLeft + " : " +orientationLeft2);
		if (orientationLeft > 120) {
			mViewHeight = orientationLeft;
		}
		if (orientationLeft2 > 120) {
			mViewWidth = orientationLeft2;
		}
		
		AsyncTask<Void, Void, Boolean> calssTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				
			
				// createPoints runs on the UI thread once the task completes, the same thread on
				// which the show methods read mFrames.
				
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				
				createPoints(mRaw);
				
			}
		};
		
		calssTask.execute();
		
	}
	
	/**
	 * Pauses every frame, swallowing a concurrent change to mFrames; requires mFrames, which
	 * destroy sets to null.
	 */
	public void stopRecording(){
		
		try {
	    	for (CollecionFrameParam item : mFrames) {
				item.mFrame.pause();
			}
		} catch (ConcurrentModificationException e) {
			Log.e("", "ActiveButtonsManager ActiveButtonsManager ConcurrentModificationException" + e);
		}
	}
	
	/**
	 * Unlike stopRecording, a concurrent change to mFrames is not caught here.
	 */
	public void pause(){
	    	for (CollecionFrameParam item : mFrames) {
					
                item.mFrame.pause();
			}
	}
	
	public void resume(){

	    	for (CollecionFrameParam item : mFrames) {
					
                item.mFrame.resume();
			}

	}
	
	private int howManyTimes = 0;
	private int howManyManyTimes = 0;
	
	/**
	 * Starts every frame once they are shown. If they are built but not shown it posts TRY_AGAIN,
	 * handled by showPointsWithDelay, up to 25 times; if nothing is built yet it reposts itself
	 * every 300 ms up to 125 times, about 37.5 s.
	 */
	public void autostart(){
		if(!wasConfigurationSet) return;

		Log.v("", "FrameMultimedia autostart " + mPage + "     "+ mFrames.size());
		
		// This condition holds only when frame creation went through every mapped element.
		if (mElements != null && (areElementsAdded || areElementsVisible)) {
			
			if (areElementsVisible) {
				Log.v("", "FrameMultimedia trigger on " + mPage );
				try {
			    	for (CollecionFrameParam item : mFrames) {
			    		Log.v("", "FrameMultimedia autostart in ActiveByttonsManager  " + mPage );
						item.mFrame.autostart();
					}
				} catch (ConcurrentModificationException e) {
				}
				
			} else{
				Log.v("", "FrameMultimedia try again later " + mPage );
				if (howManyTimes < 25) {
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(TRY_AGAIN, 50);
					}
				}
				howManyTimes ++;
			}
			
		} else{
			Log.v("", "FrameMultimedia try again later 0.5 " + mPage );
			if (howManyManyTimes < 125) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(TRY_AGAIN_AUTOSTART, 300);
				}
				
			}
			howManyManyTimes ++;
		}
	}
	
	/**
	 * Destroys and detaches every frame, empties the list and resets both flags, so the next show
	 * rebuilds the frames from mElements.
	 */
	public void removeOldPoints(){
		for (CollecionFrameParam item : mFrames) {
			item.mFrame.destroy();
			mActiveLayout.removeView(item.mFrame);
		}
		mFrames.clear();
		setFlag();
	}
	
	/**
	 * Notifies each frame of the flip before all of them are removed.
	 */
	public void flipping(){
		Log.v("", "FrameMultimedia flipping");
		for (CollecionFrameParam item : mFrames) {
			item.mFrame.flipping();
		}
		removeOldPoints();
	}
	
	/**
	 * Clearing both flags makes the next showActiveElements call createPoints again and sends
	 * autostart into its retry branch.
	 */
	public void setFlag(){
		areElementsAdded = false;
		areElementsVisible = false;
	}

}
