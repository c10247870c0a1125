/*
 * A video control bar inflated from a layout, with a play/pause button, a tappable panel that
 * fades a belt in and out, and an optional full-screen button. One shared click listener routes by
 * view id: the panel toggles the belt, and the play button flips the state between PLAYING and
 * READY_TO_PLAY, swaps its icon and calls play or pause on the handler. While the view is detached
 * from its window, the play/pause handler is parked and then restored on attach, so no play or
 * pause calls reach it off-window.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;

public class VideoControlPanelView extends LinearLayout {
	public static final int READY_TO_PLAY = 1;
	public static final int PLAYING = 2;
	/**
	 * Because the state starts as PLAYING, the first tap on the play button calls pause unless
	 * changeSateToPause ran first.
	 */
	private int state = PLAYING;
	private ControlPanelHanlder mControlPanelHanlder = null;
	/**
	 * Holds the play/pause handler while the view is detached; onAttachedToWindow moves it back
	 * and clears this slot.
	 */
	private ControlPanelHanlder mDetachedControlPanelHanlder = null;

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_video_panel:
				animateBelt();
				break;
			case R.id.ib_play:
				// The handler may be null (standard constructors, or while detached); the state
				// and icon still change in that case.
				if (state == READY_TO_PLAY) {
					changeStateToPlay();
					if (mControlPanelHanlder != null) {
						mControlPanelHanlder.play();
					}
				} else {
					changeSateToPause();
					if (mControlPanelHanlder != null) {
						mControlPanelHanlder.pause();
					}
				}
				break;
			}
		}
	};
	private IVideoHandler mIVideoHandler = null;

	public VideoControlPanelView(Context context) {
		super(context);
		init();
	}

	public VideoControlPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoControlPanelView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoControlPanelView(Context context,
			ControlPanelHanlder conrtolPanelHanlder) {
		super(context);
		init();
		// Assigned after init; this works because the listener reads mControlPanelHanlder when a
		// click happens, not when it is installed.
		mControlPanelHanlder = conrtolPanelHanlder;

	}

	public interface ControlPanelHanlder {
		void play();

		void pause();
	}

	public interface IVideoHandler {

		void onFullScreenClicked();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.video_control_panel_view, this);
		// The layout must contain ib_play and ll_video_panel; if either is missing, the null cast
		// succeeds and setOnClickListener throws NullPointerException.
		ImageButton btn = (ImageButton) findViewById(R.id.ib_play);
		btn.setOnClickListener(mListener);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_video_panel);
		ll.setOnClickListener(mListener);

	}

	/**
	 * A visible belt fades out and becomes GONE; any other visibility fades in and becomes
	 * VISIBLE, so repeated panel taps alternate.
	 */
	protected void animateBelt() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_video_belt);
		if (ll.getVisibility() == View.VISIBLE) {
			ll.setAnimation(AnimationUtils
					.loadAnimation(getContext(), android.R.anim.fade_out));
			ll.setVisibility(View.GONE);
		} else {
			ll.setAnimation(AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_in));
			ll.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Changing the state from code calls no handler; only taps on the play button trigger play or
	 * pause. The icon shows what the next tap does, so it is pause while playing.
	 */
	public void changeStateToPlay() {
		state = PLAYING;
		ImageButton btn = (ImageButton) findViewById(R.id.ib_play);
		if (btn != null) {
			btn.setImageResource(android.R.drawable.ic_media_pause);
		}
	}

	public void changeSateToPause() {
		state = READY_TO_PLAY;
		ImageButton btn = (ImageButton) findViewById(R.id.ib_play);
		if (btn != null) {
			btn.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	/**
	 * Makes the full-screen button visible and routes its clicks to the given handler. Calling it
	 * again replaces the handler, because the click listener reads mIVideoHandler on each click.
	 */
	public void addFullScreenButton(IVideoHandler iVideoHandler) {
		mIVideoHandler = iVideoHandler;
		ImageButton btn = (ImageButton) findViewById(R.id.ib_full_screen);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mIVideoHandler != null) {
						mIVideoHandler.onFullScreenClicked();
					}

				}
			});
		}
	}

	/**
	 * Like addFullScreenButton, but it also hides the play/pause button, leaving full screen and
	 * the panel tap as the only controls.
	 */
	public void showOnlyFullScreenButton(IVideoHandler iVideoHandler) {
		mIVideoHandler = iVideoHandler;
		ImageButton old = (ImageButton) findViewById(R.id.ib_play);
		if (old != null) {
			old.setVisibility(View.GONE);
		}
		ImageButton btn = (ImageButton) findViewById(R.id.ib_full_screen);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mIVideoHandler != null) {
						mIVideoHandler.onFullScreenClicked();
					}

				}
			});
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A handler already present, such as one from the constructor on the first attach, is
		// kept, and the parked one is discarded.
		if (mControlPanelHanlder == null) {
			mControlPanelHanlder = mDetachedControlPanelHanlder;
		}
		mDetachedControlPanelHanlder = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the play/pause handler is set aside on detach and restored on attach. mIVideoHandler stays set.
		mDetachedControlPanelHanlder = mControlPanelHanlder;
		// With the live field cleared, a click arriving after detach still flips the icon and
		// state but reaches no handler.
		mControlPanelHanlder = null;
		super.onDetachedFromWindow();
	}

}
