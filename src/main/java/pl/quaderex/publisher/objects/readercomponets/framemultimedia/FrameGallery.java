/*
 * Shows a gallery element inside a reader page, either inline in its own RelativeLayout or through
 * full-screen mode, depending on the element's mode, autostart and auto-full-screen flags.
 * showContentView fills the item list and then either opens full screen or builds a GalleryView
 * and top bar in the frame. pauseItem hides both views and sets wasPaused. In mode 2, resumeItem
 * then rebuilds the content inline and clears the flag. destroy releases the list, gallery, top
 * bar and the frame's children.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;
import pl.quaderex.publisher.widget.GalleryView;

public class FrameGallery extends FrameMultimedia{
	private List<IPageLoaderItem> mGalleryElementsList;
	private int mCurrentElement = 0;
	GalleryView mGallery = null;
	boolean wasPaused = false;
	GalleryView.GalleryViewManager mGalleryManager = new GalleryView.GalleryViewManager() {
		
		@Override
		public void onDoubleTap() {
			// A double tap on the gallery opens full screen only when the element's mode is 2.
			if(mELmeent_Wmode == 2)
			onFullSreenOptionMode(mElement);			
		}
	};
	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View parentView) {
		Log.v("activity","ImageMultiDirectionReader getViewWithContent");
		mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		mFrame = new RelativeLayout(parentView.getContext());		

		mElement = element;
		// The mode is cached because showContentView, createGallery, resumeItem and the tap
		// listener all branch on it.
		mELmeent_Wmode = element.getWmode();
		// With autostart, mode 0 goes straight to full screen and any other mode shows the content
		// inline. Without autostart, only the start controller is added and the content waits.
		if(element.isAutostart()){
			if(mELmeent_Wmode == 0)
				onFullSreenOptionMode(mElement);
			else
				showContentView();
		}else{
			addStartController();
		}
		return mFrame;
	}

	private void populateList(String elemetId) {
		// A new list is made on each call, so repeated calls rebuild the items instead of
		// appending to them.
		mGalleryElementsList = new ArrayList<IPageLoaderItem>();

		String linkedId = GeneralBooklet.getBooket().getChildPath();

		Validator validator = new Validator();
		linkedId = validator.getPathToMedia(linkedId);


		// An "image" element yields a one-item list keyed by the absolute path base + child path +
		// "/content/" + element id. Any other type gathers items from every sub-issue.
		if(mElement.getType().equals("image")){
			ElementGallery element = new ElementGallery();
			File file = new File (StorageManger.getBasePath() + GeneralBooklet.getBooket().getChildPath() + "/" + "content" +"/"+mElement.getId());

			element.setKey(file.getAbsolutePath());
			element.setLinkedId(mElement.getId());
			mGalleryElementsList.add(element);
		}else{
			for(SubIssue subIssue : GeneralBooklet.getBooket().getmSubIssuesList()){
				// For example, a media path "L", sub-issue "3" and id "g1" give the lookup key
				// "L/3/g1".
				String subLinked = linkedId + "/" + subIssue.getSubIssueId() + "/" + elemetId;
				List<IPageLoaderItem> list = Dao.getInstance(QuadeRexApp.getContext()).getListOfElementsGallery(subLinked);

				for(IPageLoaderItem item : list){
					mGalleryElementsList.add(item);
				}
			}
		}
	}

	@Override
	public void showContentView() {
		populateList(mElement.getId());	
		// Full screen is chosen for mode 0, or for mode 2 with auto full screen when not returning
		// from a pause. wasPaused is what keeps a resume from reopening full screen.
		if(mELmeent_Wmode ==0 || (mELmeent_Wmode ==2 && mElement.isAutoFullScreen() && !wasPaused))
			onFullSreenOptionMode(mElement);
		else{
			createGallery();
			
			manageStateButton();
		}
	}
	private void createGallery(){
	
		Log.v("", "FrameGallery createGallery");
		mGallery = new GalleryView(mContext,mElement.getTrans());
		mGallery.setCaptions(mElement.isCaptions());
		mGallery.setShowControls(mElement.isControls());
		mGallery.setTapListener(mGalleryManager);
		FragmentActivity activ = ((FragmentActivity )mFrame.getContext());
		// Refills the list when createGallery runs without a prior populateList, as after destroy
		// has cleared it.
		if(mGalleryElementsList == null || mGalleryElementsList.size() == 0)
			populateList(mElement.getId());
		mGallery.setGalleryList(mGalleryElementsList,activ.getFragmentManager(),0,mElement.getInterval());

		// The top bar type follows the mode: 2 for mode 2, otherwise 1.
		int mTypeOfTopBar = 1;
		if(mELmeent_Wmode == 2)
			mTypeOfTopBar = 2;		
		mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, mTypeOfTopBar, mOnTopBarElementClicked);
		
		// Old gallery and top bar children are destroyed and removed before the new gallery is
		// added, so repeated calls don't stack views.
		manageFrame();
		mFrame.addView(mGallery);		


		manageTopButtons(null);

	}



	private void manageFrame(){
		if(mFrame != null){
			int howManyChilds = mFrame.getChildCount();
			// Each GalleryView or top bar child found is destroyed before it is removed from the
			// frame.
			for(int i = 0; i < howManyChilds; i ++){
				if(mFrame.getChildAt(i) instanceof GalleryView){
					GalleryView g = ((GalleryView) mFrame.getChildAt(i));
					g.destroy();
					mFrame.removeViewAt(i);
				}	
				if(mFrame.getChildAt(i) instanceof ActiveElementsFrameTopBar){
					ActiveElementsFrameTopBar t = ((ActiveElementsFrameTopBar)mFrame.getChildAt(i));
					t.destroy();
					mFrame.removeViewAt(i);
				}
			}
		}
	}
	

	@Override
	protected void destroy() {
		Log.v("", "FrameGallery destroy");

		if(mGalleryElementsList != null){
			mGalleryElementsList.clear();
			mGalleryElementsList = null;
		}
		if(mGallery != null){
			mGallery.destroy();
			mGallery = null;
		}
		mGalleryManager = null;
		if(mActiveElementsFrameTopBar != null)
			mActiveElementsFrameTopBar.destroy();
		mActiveElementsFrameTopBar = null;

		// The frame itself stays allocated; only its children are dropped.
		if(mFrame != null)
		{
			mFrame.removeAllViews();
			mFrame.removeAllViewsInLayout();
		}
	}
	@Override
	public void stopShowing() {
		Log.v("", "FrameGallery stopShowing");
	}


	/**
	 * Set by pauseItem and read by resumeItem to decide whether a missing gallery must be created
	 * in mode 2.
	 */
	private boolean paused = false;

	@Override
	protected void pauseItem() {
		// wasPaused stops showContentView from reopening full screen and tells resumeItem to
		// rebuild the content.
		wasPaused = true;
		Log.v("", "FrameGallery pauseItem");
		paused = true;
		if(mGallery != null){
			// The views are only faded out and hidden, not destroyed, so resumeItem can show them
			// again.
			mGallery.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mGallery.setVisibility(View.GONE);
		}
		if(mActiveElementsFrameTopBar != null){
			mActiveElementsFrameTopBar.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
			mActiveElementsFrameTopBar.setVisibility(View.GONE);
		}

	}
	@Override
	protected void resumeItem() {
		// In mode 2, a resume after a pause rebuilds the list and gallery through showContentView.
		// Because wasPaused is still true, the auto-full-screen branch is skipped and the gallery
		// is built inline.
		if((mELmeent_Wmode == 2) && wasPaused)
			showContentView();
		Log.v("", "FrameGallery resumeItem");
		if(mGallery != null){
			mGallery.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			mGallery.setVisibility(View.VISIBLE);
		}
		if(mActiveElementsFrameTopBar != null){
			mActiveElementsFrameTopBar.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
			mActiveElementsFrameTopBar.setVisibility(View.VISIBLE);
		}

		// Creates the gallery for mode 2 when a pause happened and no gallery exists yet.
		if(paused && (mELmeent_Wmode ==2) && mGallery == null){
			createGallery();
		}
		// The flag is cleared last so both checks above still see the pause.
		wasPaused = false;
	}	

	@Override
	protected void autostartItem() {
		Log.v("", "FrameGallery autostartItem");
		// Prevents a second gallery from being built when one is already shown.
		if(mGallery == null)
			showContentView();
	}

	@Override
	public void addNote(Element element) {
		
	}
}
