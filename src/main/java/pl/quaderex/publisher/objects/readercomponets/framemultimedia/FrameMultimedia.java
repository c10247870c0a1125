/*
 * Abstract base for an embedded multimedia element on a reader page: it places a start button, and
 * optionally a symbolic icon, in a RelativeLayout frame, while subclasses supply the content view
 * and its teardown, pause, resume and autostart steps. Button clicks, top-bar callbacks and status
 * codes passed to setStatus decide whether content opens in place or is handed to the
 * FrameMultimediaManager for fullscreen. A private Handler drives the timed show-and-fade cycle of
 * the start button through mState, and it also lifts the short locks on fullscreen and autostart.
 * mContext, mElement and mFrame must be set before addStartController or manageTopButtons run, and
 * destroyFrame drops the handler so no further timed steps are scheduled.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.capping.CappingItem;
import pl.quaderex.publisher.capping.CappingManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.PositionInfo;
import pl.quaderex.publisher.objects.readercomponets.ReaderComponentsHelper;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;
import pl.quaderex.publisher.widget.elements.ElementButton;
import pl.quaderex.publisher.widget.elements.ElementSymbolicFrameLayout;

public abstract class FrameMultimedia implements FrameMultimediaManager {

	protected RelativeLayout mFrame = null;
	protected ElementButton mStartButton = null;
	protected Element mElement = null;
	protected Context mContext = null;
	/**
	 * Subclasses copy the element's wmode here; FrameStreamVideo compares it with 2 to pick the
	 * top bar layout and to decide whether pausing clears the whole frame.
	 */
	protected int mELmeent_Wmode = 2;
	protected FrameMultimediaManager mFrameMultimediaManager = null;
	/**
	 * True while the element counts as opened for statistics; autostart checks it before sending
	 * an open event and status 2 checks it before sending a close event, so neither is sent twice
	 * in a row.
	 */
	protected boolean mElemeneEnabled = false;
	/**
	 * Message codes for the handler; several are also used as their own delay in milliseconds, so
	 * for example BUTTON_APPEAR arrives 557 ms after manageSpace schedules it.
	 */
	private final int BUTTON_ENABLE = 789;
	private final int BUTTON_DISAPPEAR = 1058;
	private final int BUTTON_APPEAR = 557;
	private final int BUTTON_REACTION_SET = 157;
	private final int DESTROY_ALL = 321;
	private final int FULLSCREEN_BLOCKED_AUTOSTART = 503;
	private final int BUTTON_DISAPPEAR_AND_COME_AGAIN = 176; // never ending
																// animation
	private final int ON_FULL_SCREEN_WAIT = 1000;
	/**
	 * Cleared for 1000 ms after each fullscreen request, so a second tap within that window is
	 * ignored.
	 */
	protected boolean isFullScreenEnable = true;
	protected boolean stopSpaceAnimation = false;
	/**
	 * Cleared for 503 ms when fullscreen is forwarded to a manager, so autostart does nothing
	 * while the fullscreen view is opening.
	 */
	private boolean canAutostart = true;
	protected ActiveElementsFrameTopBar mActiveElementsFrameTopBar = null;
	protected boolean areButtonsAvalible = false;

	protected ElementSymbolicFrameLayout mSymboliView = null;
	/**
	 * Start-button cycle state in manageSpace: 0 means idle or just faded out, 1 means an
	 * appearance is scheduled, 2 means the button is shown and waiting to fade.
	 */
	int mState = 0;
	protected boolean wasElementPaused = false;

	/**
	 * Return closes the element: the close action is reported, hideElement tears down the content
	 * and rebuilds the start button, and the element stops counting as opened.
	 */
	ActiveElementsFrameTopBar.OnTopBarElementClicked mOnTopBarElementClicked = new ActiveElementsFrameTopBar.OnTopBarElementClicked() {

		@Override
		public void onRetrunButtonClicked() {
			StatsManager.getInstance().sendAction("close", "article", mElement.getId(),
					mElement.getType());
			hideElement();
			mElemeneEnabled = false;
		}

		@Override
		public void onFullScreenClicked() {
			onTopBarFullScreenClicked();
		}

		@Override
		public void changeSize(int lt) {
			changeFontSize(lt);
		}
	};

	ElementButton.ElementBtnManager mElementBtnManager = new ElementButton.ElementBtnManager() {

		@Override
		public void onElementClicked(int type) {
			onClick();
		}
	};

	/**
	 * Built with the no-argument Handler constructor, so its messages run on the thread that
	 * created this object, which must have a Looper; every timed step of manageSpace and both
	 * fullscreen locks pass through it.
	 */
	private Handler mHandler = new FrameMultimediaHandler();

	/**
	 * Reuses the existing symbolic view only while it is still a child of the frame; after the
	 * frame's children are removed, for example by a subclass destroy, a new one is created and
	 * added.
	 */
	protected void addSymbolView() {
		int mIconId = ReaderComponentsHelper.getIconsForType(mElement.getType());
		if (mSymboliView == null || frameHasNoSymbolicLEment()) {
			mSymboliView = new ElementSymbolicFrameLayout(mContext, mIconId);
			mFrame.addView(mSymboliView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			if (null != mSymboliView)
				mSymboliView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks only the frame's direct children; a null frame counts as having no symbolic view.
	 */
	private boolean frameHasNoSymbolicLEment() {
		if (mFrame != null) {
			int childViewNum = mFrame.getChildCount();
			for (int i = 0; i < childViewNum; i++) {
				View view = mFrame.getChildAt(i);
				if (view instanceof ElementSymbolicFrameLayout) {
					return false;
				}
			}
		}
		return true;
	}

	protected void hideSymbolicView() {
		if (mSymboliView != null) {
			mSymboliView.setVisibility(View.GONE);
		}
	}

	private void destroySymbolicView() {
		if (mSymboliView != null) {
			if (mFrame != null) {
				mFrame.removeView(mSymboliView);
			}
			mSymboliView = null;
		}
	}

	/**
	 * Full teardown: pending timed messages are dropped first so no scheduled step runs against
	 * the fields cleared below.
	 */
	public void destroyFrame() {
		if (mHandler != null) {
			mHandler.removeMessages(BUTTON_ENABLE);
			mHandler.removeMessages(BUTTON_DISAPPEAR);
			mHandler.removeMessages(BUTTON_APPEAR);
			mHandler.removeMessages(FULLSCREEN_BLOCKED_AUTOSTART);
			mHandler.removeMessages(ON_FULL_SCREEN_WAIT);
			mHandler = null;
		}
		if (mStartButton != null) {
			mStartButton.setOnClickListener(null);
			mStartButton = null;
		}
		mElementBtnManager = null;
		mContext = null;
		mElement = null;
		// The subclass destroy runs after mElement and mContext are cleared, so it must not rely
		// on them.
		destroy();
		if (mFrame != null) {
			mFrame.removeAllViewsInLayout();
			mFrame = null;
		}
		// mFrame is already null here, so this only drops the reference to the symbolic view.
		destroySymbolicView();
	}

	/**
	 * Topbar decides if it will be added, then adds topbar to framelayout
	 * 
	 * @param frameTopBarParams
	 */
	protected void manageTopButtons(FrameLayout.LayoutParams frameTopBarParams) {
		if (frameTopBarParams == null) {
			frameTopBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		// When the stored flag is set and the element has controls, the top bar already held in
		// mActiveElementsFrameTopBar is added, so a subclass must create it before this call;
		// otherwise a back-only bar with layout flag 1 is created.
		areButtonsAvalible = Dao.getInstance(mContext).getPartOfElement(mElement.getId());
		if ( areButtonsAvalible && mElement.isControls()) {
			mFrame.addView(mActiveElementsFrameTopBar, frameTopBarParams);
		} else if (mElement.isBackAvalible()) {
			mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, 1, mOnTopBarElementClicked);
			mFrame.addView(mActiveElementsFrameTopBar, frameTopBarParams);
		}
	}

	/**
	 * Does nothing without an element; otherwise adds the start button to the frame hidden and
	 * lets manageStateButton decide whether it fades in.
	 */
	protected void addStartController() {
		if (mElement != null) {
			// The element id must be numeric text, since Integer.parseInt throws
			// NumberFormatException otherwise.
			mStartButton = new ElementButton(mContext, mElement.getType(), mElementBtnManager, Integer.parseInt(mElement.getId()));
			mStartButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			setListener();
			mFrame.addView(mStartButton, rel_btn);
			manageStateButton();
			if (QuadeRexApp.getApkVersion().haveCustomizedActiveElementBlinkingViewForElement(mElement.getType())) {
				addSymbolView();
			}
		}
	}

	/**
	 * With icons hidden and flipping available, a visible button is hidden and loses its listener
	 * unless the element was paused, and manageSpace then controls its appearance. With icons
	 * shown and flipping available, the button toggles: a shown one fades out and the element
	 * counts as enabled, a hidden one fades in and gets its listener back.
	 */
	protected void manageStateButton() {
		if (!QuadeRexApp.getApkVersion().getAreIconsVisible()) {
			if (QuadeRexApp.getApkVersion().areFlippingAvalible() && !wasElementPaused) {
				if (mStartButton != null && mStartButton.isShown()) {
					mStartButton.setVisibility(View.GONE);
					mStartButton.setOnClickListener(null);
				}
			}
		} else {
			if (mStartButton != null && QuadeRexApp.getApkVersion().areFlippingAvalible()) {
				if (mStartButton.isShown()) {
					Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
					mStartButton.setAnimation(in);
					mStartButton.setVisibility(View.GONE);
					mStartButton.setOnClickListener(null);
					mElemeneEnabled = true;
				} else {
					mElemeneEnabled = false;
					Animation in = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
					mStartButton.setAnimation(in);
					mStartButton.setVisibility(View.VISIBLE);
					setListener();
				}
			}
		}
	}

	protected void setListener() {
	}

	/**
	 * Reports the open, then picks the mode: wmode 0, or an app without embedded support on
	 * smartphones, opens in place on tablets and fullscreen on phones; any other case plays
	 * embedded at once and hides the symbolic icon.
	 */
	private void onClick() {
		StatsManager.getInstance().sendElementStats(mElement, true, false);
		mElemeneEnabled = true;
		if (mElement.getWmode() == 0 || (QuadeRexApp.getApkVersion().doesAppSupportEmebededElementsForSmartphones() == false)) {
			if (DeviceUtils.isTablet(null)) {
				showContentView();
			} else {
				if (mFrame != null) {
					int[] location = new int[2];
					mFrame.getLocationOnScreen(location);
					// getLocationOnScreen fills x then y, so location[1] is the top and
					// location[0] the left passed to PositionInfo together with the frame size.
					PositionInfo positionInfo = new PositionInfo(location[1], location[0], mFrame.getWidth(), mFrame.getHeight());
					mElement.setPositionInfo(positionInfo);
				}
				onFullSreenOptionMode(mElement);
			}
		} else {
			showContentView();
			autostartItem();
			if (QuadeRexApp.getApkVersion().haveCustomizedActiveElementBlinkingViewForElement(mElement.getType())) {
				hideSymbolicView();
			}
		}
	}

	/**
	 * Debounced fullscreen request: when allowed, it blocks autostart for 503 ms, forwards the
	 * element to the manager and blocks further requests for 1000 ms.
	 */
	@Override
	public void onFullSreenOptionMode(Element element) {
		if (isFullScreenEnable) {
			if (mFrameMultimediaManager != null) {
				if (mElement != null && mElement.isAutostart() && (mElement.getType().equals("video") || mElement.getType().equals("gallery"))) {
					Log.v("", "FrameGallery flipped on gallery");
				}
				if (mHandler != null) {
					canAutostart = false;
					mHandler.sendEmptyMessageDelayed(FULLSCREEN_BLOCKED_AUTOSTART, FULLSCREEN_BLOCKED_AUTOSTART);
				}
				mFrameMultimediaManager.onFullSreenOptionMode(element);
			}
			// Set even when no manager is present, so an unforwarded request still locks
			// fullscreen for 1000 ms; without a handler, after destroyFrame, the lock is never
			// lifted.
			isFullScreenEnable = false;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(ON_FULL_SCREEN_WAIT, ON_FULL_SCREEN_WAIT);
			}
		}
	}

	public abstract View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager,
			View incommingView);

	public abstract void showContentView();

	protected abstract void destroy();

	public abstract void stopShowing();

	protected abstract void pauseItem();

	protected abstract void resumeItem();

	protected abstract void autostartItem();

	public void triggerOn() {
		Log.v("", "triggerOn FrameMultimedia");
	}

	public void flipping() {
		Log.v("", "FrameGallery flipping");
	}

	public void revertStatus() {
		stopShowing();
	}

	public void pause() {
		pauseItem();
	}

	public void resume() {
		resumeItem();
		if (mElement != null && QuadeRexApp.getApkVersion().haveCustomizedActiveElementBlinkingViewForElement(mElement.getType())) {
			if (mElement.isAutostart() == false) {
				addSymbolView();
			}
		}
	}

	/**
	 * Timed start-button cycle driven by handler messages: state 0 schedules an appearance after
	 * 557 ms, state 1 shows the button and schedules a fade, and state 2 fades it out and returns
	 * to 0.
	 */
	protected void manageSpace(boolean isFromHandler) {
		// Outside callers only act when the cycle is idle, so repeated autostart calls cannot
		// start a second cycle; handler calls always advance it.
		if (isFromHandler || mState <= 0) {

			// A pending stop request ends the cycle at state 0 and is consumed.
			if (stopSpaceAnimation) {
				mState = 0;
				stopSpaceAnimation = false;
			} else if (mState == 0) {
				mState = 1;
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(BUTTON_APPEAR, BUTTON_APPEAR);
				}
			} else {
				try {
					// State 2: the button fades to invisible but is brought to the front, then
					// either the whole cycle restarts after 2000 ms or BUTTON_REACTION_SET follows
					// after 157 ms.
					if (mStartButton != null && mState == 2) {

						Animation in = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
						mStartButton.setAnimation(in);
						mStartButton.setVisibility(View.INVISIBLE);
						setListener();
						mStartButton.bringToFront();
						mState = 0;
						if (mHandler != null) {
							if (QuadeRexApp.getApkVersion().hasNeverEndingAnimation()) {
								mHandler.sendEmptyMessageDelayed(BUTTON_DISAPPEAR_AND_COME_AGAIN, 2 * 1000);
							} else {
								mHandler.sendEmptyMessageDelayed(BUTTON_REACTION_SET, BUTTON_REACTION_SET);
							}
						}
					} else {
						if (mStartButton != null) {
							// Customized animation: the fade-out step is scheduled 300 ms after
							// the three-fold fade animation ends, instead of after a fixed delay.
							if (QuadeRexApp.getApkVersion().hasCustomizedActiveElementsAnimation()) {
								Animation in = AnimationUtils.loadAnimation(mContext, R.anim.fade_three_times);
								mStartButton.setAnimation(in);
								mStartButton.getAnimation().setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										if (mHandler != null) {
											mHandler.sendEmptyMessageDelayed(BUTTON_DISAPPEAR, 300);
										}
									}
								});
								mStartButton.setVisibility(View.VISIBLE);
								mState = 2;
							} else {
								Animation in = AnimationUtils.loadAnimation(mContext, R.anim.fade);
								mStartButton.setAnimation(in);
								// The plain path shows the button at 20% opacity.
								mStartButton.setAlpha(0.2f);
								mStartButton.setVisibility(View.VISIBLE);
								mState = 2;
								if (mHandler != null) {
									// With a duration increase of 3, for example, the fade is
									// scheduled after 1058 × 3 = 3174 ms instead of 1058 ms.
									int delay = BUTTON_DISAPPEAR;
									if (QuadeRexApp.getApkVersion().getDurationIncrease() > 0) {
										delay = delay * QuadeRexApp.getApkVersion().getDurationIncrease();
									}
									mHandler.sendEmptyMessageDelayed(BUTTON_DISAPPEAR, delay);
								}
							}
						}
					}
				} catch (NullPointerException npe) {
					Log.e("", "NullPointerException FrameMultimedia");
				}
			}
		}

	}

	/**
	 * Runs only while autostart is not blocked by a recent fullscreen request; a paused element is
	 * resumed instead, and an element without autostart only starts the button cycle when icons
	 * are hidden.
	 */
	public void autostart() {
		if (canAutostart) {
			if (wasElementPaused) {
				resume();
			} else {
				if (mElement != null && mElement.isAutostart()) {
					// Capping values below 2 start the element on every call; otherwise
					// CappingManager counts the calls per element id.
					if (mElement.getCaping() < 2) {
						if (mElement.isAutoFullScreen()) {
							onFullSreenOptionMode(mElement);
						} else {
							autostartItem();
							if (!mElemeneEnabled) {
								StatsManager.getInstance().sendElementStats(mElement, true, false);
								mElemeneEnabled = true;
							}
						}
					} else {
						// Trace with capping 2: the first call stores a count of 1 and does not
						// start; calls two and three raise it to 2 and 3; call four finds 3 > 2,
						// starts, resets to 0 and then counts it as 1, so later starts fall on
						// calls seven, ten and so on.
						CappingItem item = CappingManager.getInstance().getItemById(mElement.getId());
						if (item == null) {
							CappingManager.getInstance().addCappingItem(new CappingItem(mElement.getId(), mElement.getCaping(), 1));
							if (!QuadeRexApp.getApkVersion().getAreIconsVisible()) {
								manageSpace(false);
							}
						} else {
							if (item.getCurrentOpen() > item.getCapping()) {
								if (mElement.isAutoFullScreen()) {
									onFullSreenOptionMode(mElement);
								} else {
									autostartItem();
									if (!mElemeneEnabled) {
										StatsManager.getInstance().sendElementStats(mElement, true, false);
										mElemeneEnabled = true;
									}
								}
								item.setCurrentOpen(0);
							} else {
								if (!QuadeRexApp.getApkVersion().getAreIconsVisible()) {
									manageSpace(false);
								}
							}
							item.setCurrentOpen(item.getCurrentOpen() + 1);
							CappingManager.getInstance().updateState(item);
						}
					}
				} else {
					if (!QuadeRexApp.getApkVersion().getAreIconsVisible()) {
						manageSpace(false);
					}
				}
			}
		}
	}

	protected void changeFontSize(int lt) {

	}

	/**
	 * Returns the element to its closed look: content is torn down, the start button is rebuilt
	 * and the button cycle restarts when idle.
	 */
	protected void hideElement() {

		destroy();
		addStartController();
		manageSpace(false);
	}

	protected void onTopBarFullScreenClicked() {

		onFullSreenOptionMode(mElement);
	}

	@SuppressLint("HandlerLeak")
	private class FrameMultimediaHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

			case BUTTON_ENABLE:
				mStartButton.setEnabled(true);
				break;
			case BUTTON_APPEAR:
				manageSpace(true);
				break;
			case BUTTON_DISAPPEAR_AND_COME_AGAIN:

				// Forces state 0 so the handler call below schedules a new appearance, repeating
				// the cycle.
				mState = 0;
				manageSpace(true);
				break;
			case FULLSCREEN_BLOCKED_AUTOSTART:
				canAutostart = true;
				break;
			case ON_FULL_SCREEN_WAIT:
				isFullScreenEnable = true;
				break;
			case BUTTON_DISAPPEAR:
				manageSpace(true);
				break;
			case BUTTON_REACTION_SET:
				// A pending stop request is consumed here; otherwise the faded button is made
				// fully transparent but visible, enabled and on top, so it still receives taps.
				if (stopSpaceAnimation) {
					stopSpaceAnimation = false;
				} else {
					if (mStartButton != null) {
						mStartButton.setAlpha(0);
						mStartButton.setVisibility(View.VISIBLE);
						mStartButton.setEnabled(true);
						mStartButton.bringToFront();
						mStartButton.invalidate();
					}
				}
				break;
			case DESTROY_ALL:
				mFrame.removeAllViews();
				mFrame.requestLayout();
				mFrame.setVisibility(View.GONE);
				destroyFrame();
				break;
			}
		}
	}

	/**
	 * Maps the element status code to an action: 6 pauses, 5 resumes, 2 and 4 tear down content, 3
	 * rebuilds the start button, 1 runs autostart; other codes are ignored.
	 */
	public void setStatus(ElementStatus status) {
		switch (status.getCurrentStatus()) {
		case 6:
			pause();
			break;
		case 5:
			resume();
			break;
		case 2:
			// Only code 2 reports a close, and only for an element still counted as opened.
			if (mElemeneEnabled) {
				mElemeneEnabled = false;
				StatsManager.getInstance().sendElementStats(mElement, false, false);
			}
			destroy();
			break;
		case 4:
			destroy();
			break;
		case 3:
			addStartController();
			break;
		case 1:
			autostart();
			break;
		}
	}


}
