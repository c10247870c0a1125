/*
 * Base for an expandable table-of-contents row whose children appear and disappear on tap.
 * Subclass init assigns container, mText, mIndicatorImage and mLitenerView and registers this as
 * the click listener. Hiding reads container directly, so init must set it before any click. Each
 * click flips areCategoriesVisible. Opening turns the arrow up and calls setItems, which
 * subclasses extend to add children. Closing turns the arrow down, clears container, and posts a
 * second clear through mHideHandler.
 */
package pl.quaderex.publisher.toc.solution3;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.OpenContent;

public class TocWithContentView extends FrameLayout implements View.OnClickListener {
	protected LinearLayout container = null;
	protected LinearLayout mLitenerView = null;
	protected ITocContentObject mContentObject;
	/**
	 * False at start, so the first click opens the row.
	 */
	protected boolean areCategoriesVisible = false;
	protected ImageView mIndicatorImage = null;
	protected TextView mText;
	protected IOpenObject mIOpenObject;

	public TocWithContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TocWithContentView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	public TocWithContentView(Context context) {
		super(context);
	}

	protected void init() {

	}

	protected void setName(String itemName) {
		if (itemName != null && mText != null) {
			mText.setText(itemName);
		}
	}

	@Override
	public void onClick(View v) {
		manageVisibilityOfItems();
	}

	/**
	 * toggles the child elements between shown and hidden
	 */
	protected void manageVisibilityOfItems() {
		areCategoriesVisible = !areCategoriesVisible;
		if (areCategoriesVisible) {
			// Cancels any pending delayed clear, which would otherwise wipe the children setItems
			// is about to add after a quick close and reopen.
			mHideHandler.removeCallbacks(mHideRunnable);
			setItems();
		} else {
			hideCategories();
		}
	}

	protected void setItems() {
		if (mIndicatorImage != null) {
			mIndicatorImage.setImageResource(R.drawable.arrow_up);
		}
	}

/**
 * Bound to the looper of the thread that builds the view, so posted runnables run on that thread.
 */
Handler mHideHandler = new Handler();
    
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
        	magic();
        }
    };
    
    /**
     * Removes any pending run first, so only the latest delay counts.
     */
    private void hide(int delay){
    	mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delay);
    }
    
    /**
     * fades out the last remaining child view, removes it and schedules the next step
     */
    protected void moreMagic(){
    	// howManyViews holds the index of the last child still shown; -1 means nothing is left.
    	if (howManyViews  > -1) {
			final FrameLayout lay = (FrameLayout) container.getChildAt(howManyViews);
			if (lay != null) {
				Animation anim = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);;
			    lay.setAnimation(anim);
			    anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
							
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						container.removeView(lay);
						// Steps down to the next child before scheduling another run 50 ms later.
						howManyViews--;
						Log.v("", "animaamamamamamma");
						hide(50);
					}
				});
			    
			    anim.start();
			}
		}
    }
    
    protected void magic(){
    	container.removeAllViews();
    }
    /**
     * Static, so every instance shares this one counter.
     */
    private static int howManyViews = 0;
    
    private void hideUgly() {
    	// Removes the children without requesting a layout, then after 300 ms magic calls
    	// removeAllViews.
    	container.removeViewsInLayout(0, container.getChildCount());
    	hide(300);
	}
    
	/**
	 * categories are hidden
	 */
	private void hideCategories() {

		if (mIndicatorImage != null) {
			mIndicatorImage.setImageResource(R.drawable.arrow_down);
		}

		// Index of the last child: 3 children give 2, and an empty container gives -1.
		howManyViews = container.getChildCount() - 1;
		hideUgly();
	}

	public OpenContent getOpenContent() {
		return mOpenContent;
	}

	/**
	 * Parent rows call this before the row is opened, so setItems can pass both values on to the
	 * children.
	 */
	public void setOpenContent(OpenContent openContent, IOpenObject iOpenObjec) {
		this.mOpenContent = openContent;
		setIOpenObject(iOpenObjec);
	}

	protected OpenContent mOpenContent;

	public void setIOpenObject(IOpenObject iOpenObjec) {
		this.mIOpenObject = iOpenObjec;
	}
}
