/*
 * Single-image card back that stores the host activity and starts SingleImageViewer with the
 * element id under the "-1" extra, using a fade transition.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ui.SingleImageViewer;

public class CardBackSingleImage extends CardBack
{
	private Activity context =null;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the gallery card-back layout on a black background.
		View mRootView = inflater.inflate(R.layout.card_back_gallery, container,	false);

		mRootView.setBackgroundColor(getResources().getColor(R.color.black));

		return mRootView;
	}
	
	@Override
	public void onResume() {
		// After loadData has stored the activity, each later resume of this fragment, such as on
		// returning from the viewer, presses back on the host activity.
		super.onResume();

		if(context!=null){
		   context.onBackPressed();
		}
	}
	
	@Override
	public void unLoadData() {
		Log.v("","unload image");
	}
	
	@Override
	public void loadData(final String currentElelementId,final Activity context) {
		this.context=context;
		Intent mIntent=new Intent(context, SingleImageViewer.class);
		mIntent.putExtra("-1",currentElelementId);
		startActivity(mIntent);
		context.overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
