/*
 * A gallery that shows a list of items in a pager, with previous and next buttons and a
 * description line. setGalleryList installs the page adapter and jumps to the start index. It then
 * keeps mCurrentItem in step with the pager, both through the buttons and through a page-change
 * listener. After every move, setButtonsState hides the previous button on the first page and the
 * next button on the last. It also shows the title of the current item when that item is an
 * ElementGallery. setGalleryList must run before any button press, since both paths read the list.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.ui.util.FullScreenGalleryAdapter;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.widget.elements.FrameGalleryViewPager;
import pl.quaderex.publisher.widget.elements.FramePageAdapter;

public class GalleryViewWithoutFrags extends FrameLayout{
	
	//button "previous" in gallery view
	private ImageButton mImgButtonPrevious = null;
	
	//button "next" in gallery view
	private ImageButton mImgButtonNext = null;
	
	//describe each gallery
	private TextView mDescritpion;
	
	//index of the page currently shown
	private int mCurrentItem = 0;
	
	protected FrameGalleryViewPager mGalleryPager;
	
	protected FullScreenGalleryAdapter mAdapter;
	
	//here goes our content from magazine
	protected List<IPageLoaderItem> mGalleryElementsList;
	
	public GalleryViewWithoutFrags(Context context) {
		super(context);
		init();
	}
	
	public GalleryViewWithoutFrags(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryViewWithoutFrags(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflation must come before the lookups; the buttons keep whatever visibility the layout
	 * gives them until setButtonsState first runs.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.gallery_view_poor, this);
		
		mImgButtonPrevious = (ImageButton) findViewById(R.id.ibtn_full_screen_gallery_previous);
		mImgButtonNext = (ImageButton) findViewById(R.id.ibtn_full_screen_gallery_next);		
		mDescritpion = (TextView) findViewById(R.id.tv_full_screen_gallery_descritpion);
		
		mImgButtonPrevious.setOnClickListener(mListenerFoImageButton);
		mImgButtonNext.setOnClickListener(mListenerFoImageButton);		
		
		mGalleryPager = (FrameGalleryViewPager) findViewById(R.id.gallery_screen_view_pager);
	}
	
	/**
	 * Example with 3 items: at mCurrentItem 0, previous is hidden and next is shown since 3 > 1;
	 * at 2, next is hidden since 3 > 3 is false.
	 */
	protected void setButtonsState() {
		if(mCurrentItem>0) 
			mImgButtonPrevious.setVisibility(View.VISIBLE);			
		else
			mImgButtonPrevious.setVisibility(View.GONE);
		
		if(mGalleryElementsList.size() > (mCurrentItem+1))
			mImgButtonNext.setVisibility(View.VISIBLE);
		else
			mImgButtonNext.setVisibility(View.GONE);
		
		//element in gallery can also be an article!
		if(mGalleryElementsList.get(mCurrentItem) != null
				&&  mGalleryElementsList.get(mCurrentItem) instanceof ElementGallery 
				&&  ((ElementGallery) mGalleryElementsList.get(mCurrentItem)).getTitle()!= null) {
			mDescritpion.setText(((ElementGallery) mGalleryElementsList.get(mCurrentItem)).getTitle());
		} else {
			// Clearing the text keeps an earlier page's title from staying on screen.
			mDescritpion.setText("");
		}
	}	
	
	View.OnClickListener mListenerFoImageButton =
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					switch(v.getId()) {
					case R.id.ibtn_full_screen_gallery_previous:
						// The index is changed first and then passed, so the pager and
						// mCurrentItem agree; because the buttons are hidden at either end, a
						// press cannot move past the list.
						mGalleryPager.setCurrentItem(--mCurrentItem);
						setButtonsState();
						break;
					case R.id.ibtn_full_screen_gallery_next:
						mGalleryPager.setCurrentItem(++mCurrentItem);
						setButtonsState();
						break;					
					}			
				}		
	};
	
	public void setGalleryList(List<IPageLoaderItem> list, 
			FrameGalleryViewPager.FrameGalleryViewPagerManager frameGalleryViewPagerManager, 
			FramePageAdapter.ImageManager imageManger, int index) {
		mGalleryElementsList = list;
		
		// The page adapter is sized from the list at this moment; a list that later changes size
		// is not reflected.
		FramePageAdapter framePageAdapt = new FramePageAdapter(mGalleryElementsList.size(), imageManger);
		mGalleryPager.setFrameGalleryViewPagerManager(frameGalleryViewPagerManager);
		mGalleryPager.setAdapter(framePageAdapt);
		mGalleryPager.setCurrentItem(index);
		// The index is read back from the pager, which clamps an out-of-range start index, instead
		// of trusting the argument.
		mCurrentItem = mGalleryPager.getCurrentItem();
		// An empty list skips setButtonsState, which would otherwise read item 0 of the list.
		if(!mGalleryElementsList.isEmpty())
			setButtonsState();
		
		// Registered after setCurrentItem, so the initial state is applied directly above
		// rather than through the listener.
		mGalleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Swipes arrive here, so mCurrentItem also follows pages changed by touch, not
				// only by the buttons.
				mCurrentItem = arg0;
				setButtonsState();				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
}
