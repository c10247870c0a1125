/*
 * A top bar for the article reader with a back button and two text-size buttons, inflated from a
 * layout by every constructor. Each button reports clicks to one shared TopBarButton listener.
 * That listener tells the buttons apart by the drawable resource each was given. It then forwards
 * the click to the registered OnArticleTopBarClicked as a return request or as a size change of
 * plus or minus mStep. With no listener registered, clicks are ignored. destroy drops the listener
 * and the button references.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.topbar.TopBarButton;

public class ArticleTopBarView extends FrameLayout{

	private OnArticleTopBarClicked mOnArticleTopBarClicked = null;
	
	private TopBarButton 	mReturnButton = null;
	private	TopBarButton	mSizeUp = null, mSizeDown = null;
	private LinearLayout 	mSeparator;
	
	/**
	 * Size change per click; the minus button sends its negative, so one plus click and one minus
	 * click cancel out.
	 */
	private int mStep = 5;
	
	public interface OnArticleTopBarClicked {
		public void onRetrunButtonClicked();
		public void changeSize(int size);
	}
	
	public ArticleTopBarView(Context context) {
		super(context);
		init();
	}
	
	public ArticleTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ArticleTopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from each constructor; the lookups cast to the layout's view types, so the layout
	 * must contain these ids with these classes.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.top_bar_article, this);
		
		mReturnButton = (TopBarButton) findViewById(R.id.btn_topbar_article_back);
		mSizeUp = (TopBarButton) findViewById(R.id.btn_topbar_article_size_up);
		mSizeDown = (TopBarButton) findViewById(R.id.btn_topbar_article_size_down);
		
		mSeparator = (LinearLayout) findViewById(R.id.ll_separator_topbar_article_back);
		
		// The shared listener's switch matches on the same drawable ids set just below, so
		// changing an icon here also requires changing the matching case.
		mReturnButton.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
		mSizeUp.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
		mSizeDown.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
		
		mReturnButton.setIcon(getContext(), R.drawable.icn_back, false);
		mSizeUp.setIcon(getContext(), R.drawable.icn_plus_size, false);
		mSizeDown.setIcon(getContext(), R.drawable.icn_minus_size, false);
	}
	
	TopBarButton.OnTopBarButtonClicked mOnTopBarButtonClicked =
			new TopBarButton.OnTopBarButtonClicked() {

				@Override
				public void onButtonCliced(int res) {
					// A res that matches none of the three icons falls through and does nothing.
					switch(res) {
					case R.drawable.icn_back:
						if(mOnArticleTopBarClicked != null) 
							mOnArticleTopBarClicked.onRetrunButtonClicked();	
						break;
					case R.drawable.icn_minus_size:
						if(mOnArticleTopBarClicked != null) 
							mOnArticleTopBarClicked.changeSize(-mStep);	
						break;
					case R.drawable.icn_plus_size:
						if(mOnArticleTopBarClicked != null) 
							mOnArticleTopBarClicked.changeSize(mStep);	
						break;	
					}
				}			
	};
	
	/**
	 * Passing null turns click forwarding off.
	 */
	public void setOnArticleTopBarClicked(OnArticleTopBarClicked onArticleTopBarClicked) {
		mOnArticleTopBarClicked = onArticleTopBarClicked; 
	}
	
	/**
	 * Every view field is null after this, so hideReturnButton must be called before destroy, not
	 * after.
	 */
	public void destroy() {
		if(mOnArticleTopBarClicked != null)
			mOnArticleTopBarClicked = null;
		
		if(mReturnButton != null) {
			mReturnButton.setOnClickListener(null);
			mReturnButton = null;
		}
		
		if(mSizeUp != null) {
			mSizeUp.setOnClickListener(null);
			mSizeUp = null;
		}
		
		if(mSizeDown != null) {
			mSizeDown.setOnClickListener(null);
			mSizeDown = null;
		}
		
		mSeparator = null;
		
		clickListener = null;
		mOnTopBarButtonClicked = null;
	}
	
	/**
	 * The separator is hidden together with the back button so no divider is left beside a missing
	 * button.
	 */
	public void hideReturnButton() {
		mReturnButton.setVisibility(View.GONE);
		mSeparator.setVisibility(View.GONE);
	}
	
	View.OnClickListener clickListener =
			new View.OnClickListener() {
		
        @Override
		public void onClick(View view)
		{
                switch (view.getId())
			{

			case R.id.btn_topbar_article_back :
				if(mOnArticleTopBarClicked != null) 
					mOnArticleTopBarClicked.onRetrunButtonClicked();	
				break;
			case R.id.btn_topbar_article_size_up:
				if(mOnArticleTopBarClicked != null) 
					mOnArticleTopBarClicked.changeSize(mStep);	
				break;

			case R.id.btn_topbar_article_size_down:
				if(mOnArticleTopBarClicked != null) 
					mOnArticleTopBarClicked.changeSize(-mStep);	
				break;
			 }
		}
	};
}
