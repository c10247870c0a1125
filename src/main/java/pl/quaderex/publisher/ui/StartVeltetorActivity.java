/*
 * Cross-fades between a net layout and a cover view, which a button switches. kindOfView holds the
 * current choice: true shows mNetView and false shows mCoverView. clickHandler flips the flag and
 * reruns the same fade.
 */
package pl.quaderex.publisher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.veltetor.views.CoverView;

public class StartVeltetorActivity extends Activity {
	private CoverView mCoverView;
	private RelativeLayout mNetView;
	private final int CHANGE_VIEW_DURATION = 700;
	/**
	 * Starts true, so the first screen shows mNetView.
	 */
	private boolean kindOfView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start_veltetor);
		mNetView = (RelativeLayout) findViewById(R.id.view_net);
		mCoverView = (CoverView) findViewById(R.id.view_frag);
		super.onCreate(savedInstanceState);
		showProperView(kindOfView);
	}

	/**
	 * @param contentLoaded
	 *            -> contentLoaded == true show view with content else show with
	 *            network
	 */
	private void showProperView(boolean contentLoaded) {
		final View showView, hideView;
		showView = contentLoaded ? mNetView : mCoverView;
		hideView = contentLoaded ? mCoverView : mNetView;
		showView.setAlpha(0);
		showView.setVisibility(View.VISIBLE);
		// Clearing the listener matters because this view may still carry the hide listener from
		// an earlier toggle, which would set it GONE when this fade-in ends.
		showView.animate().alpha(1).setDuration(CHANGE_VIEW_DURATION)
				.setListener(null);
		hideView.animate().alpha(0).setDuration(CHANGE_VIEW_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Setting GONE only after the 700 ms fade keeps the view drawn while it
						// fades, then frees its layout space.
						hideView.setVisibility(View.GONE);
					}
				});
	}

	public void clickHandler(View view) {
		switch (view.getId()) {
		case R.id.btn_change_kind_of_view:
			kindOfView = !kindOfView;
			showProperView(kindOfView);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
