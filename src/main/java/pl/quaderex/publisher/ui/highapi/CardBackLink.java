/*
 * Link card back that shows the element's link in a WebView created inside the card instead of in
 * a new activity. loadData builds and attaches the WebView, loads the URL and fades the frame in
 * over the placeholder image. unLoadData reverses this and destroys the WebView. isGettingBack
 * then stays true, so later loadData calls do nothing.
 */
package pl.quaderex.publisher.ui.highapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.util.ElementHelper;

/*
 * Card Link back 
 */
public class CardBackLink extends CardBack
{	
	private View mRootView = null;
	private WebView mWebView = null;
	private FrameLayout mFrame = null;
	private ImageView mImage = null;

	private boolean isGettingBack = false;
	private Activity mContext=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.card_back_link, container, false);
		mRootView.setBackgroundColor(getResources().getColor(R.color.black));
		

		return mRootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void loadData(final String elementId,final Activity context) {
		if (!isGettingBack)
		{
			mContext=context;
			mImage = (ImageView)mRootView.findViewById(R.id.iv_card_back_link);
			mFrame = (FrameLayout)mRootView.findViewById(R.id.fl_card_back_link);
			// Needs mRootView from onCreateView, so loadData must come after the view is created.
			mWebView = new WebView(mRootView.getContext());
			mFrame.addView(mWebView);
			mElementHelper = new ElementHelper(elementId);
	
			mWebView.getSettings().setJavaScriptEnabled(true);
	
			String uri = mElementHelper.getElement().getLink();

			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
				uri = "http://" + uri;
	
			mWebView.loadUrl(uri);
	
			mImage.setVisibility(View.GONE);
			mFrame.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
			mFrame.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void delayedFunction() {
		
	}
	
	/**
	 * While mContext is set, resuming this fragment presses back on the host; unLoadData clears
	 * mContext, which ends this.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(mContext!=null){
			   mContext.onBackPressed();
		}
	}
	
	@Override
	public void unLoadData() {
		isGettingBack = true;
		// Views are released only if loadData created them; the WebView is stopped and removed
		// from its frame before destroy().
		if (mWebView != null && mFrame != null && mImage != null)
		{
			mFrame.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
			mFrame.setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
			mWebView.stopLoading();
			mFrame.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
			mContext=null;
		}
	}
}
