/*
 * A top bar button that hosts a CutomButtonIcon and reports taps to a listener with an integer
 * kind. By default it handles raw touches itself: pressing tints the icon and, for bordered
 * buttons, paints a background, and releasing inside the bounds fires the callback. setIcon must
 * run before presses can tint anything, and setButtonTypeSelected swaps touch handling for a click
 * listener.
 */
package pl.quaderex.publisher.widget.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;

public class TopBarButton extends RelativeLayout {

	/**
	 * Receives the kind stored by setIcon, either the explicit kind or the drawable id.
	 */
	public interface OnTopBarButtonClicked {
		void onButtonCliced(int kind);
	}

	private int mKindOfButton = -1;
	private boolean mHasBorder = false;
	private CutomButtonIcon mCutomButtonIcon;
	private OnTopBarButtonClicked mOnTopBarButtonClicked;
	
	private boolean isButtonTypeSelected = false;

	public TopBarButton(Context context) {
		super(context);
		init(context);
	}

	public TopBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TopBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnTopBarButtonClicked(OnTopBarButtonClicked strategy) {
		if (strategy != null) {
			mOnTopBarButtonClicked = strategy;
		}
	}

	public CutomButtonIcon getCutomButtonIcon() {
		return mCutomButtonIcon;
	}
	
	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Down shows the pressed state, move tracks whether the finger is still inside,
				// and up clears it and notifies when released inside.
				if (MotionEvent.ACTION_UP == event.getAction()) {
					buttonPressed(false);

					// A release outside the bounds clears the pressed look without firing the
					// callback, so sliding off cancels the tap.
					if (mOnTopBarButtonClicked != null && isTouchInView(v, event)) {
						mOnTopBarButtonClicked.onButtonCliced(mKindOfButton);
					}
				} else if (MotionEvent.ACTION_DOWN == event.getAction()) {
					buttonPressed(true);
				} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
					buttonPressed(isTouchInView(v, event));
				} else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
					buttonPressed(false);
				}

				// consume this event
				return true;
			}
		});
	}

	public void setIcon(Context context, int idImage, boolean hasBorder, int kind) {
		mHasBorder = hasBorder;
		mKindOfButton = kind;
		mCutomButtonIcon = new CutomButtonIcon(context, idImage);
		addView(mCutomButtonIcon);
	}

	/**
	 * Uses the drawable id as the kind, so callers can tell buttons apart by icon.
	 */
	public void setIcon(Context context, int idImage, boolean hasBorder) {
		mHasBorder = hasBorder;
		mKindOfButton = idImage;
		mCutomButtonIcon = new CutomButtonIcon(context, mKindOfButton);
		addView(mCutomButtonIcon);
	}

	public void changeIcon(final int resID) {
		mCutomButtonIcon.changeIcon(resID);
	}

	public int getButtonKind() {
		return mKindOfButton;
	}

	public void setColorSelected(final boolean value) {
		if (mCutomButtonIcon != null) {
			mCutomButtonIcon.changeColor(value);
		}
	}

	public void destroy() {
		setOnClickListener(null);
		mCutomButtonIcon.onDetachedFromWindow();
		mCutomButtonIcon = null;
		mOnTopBarButtonClicked = null;
	}

	private void buttonPressed(boolean value) {
		if (mCutomButtonIcon != null) {
			// The user icon keeps its tint while pressed; other kinds follow the pressed state.
			if (mKindOfButton != R.drawable.icn_user_gray) {
				mCutomButtonIcon.setSelected(value);
			}
		}

		if (mHasBorder) {
			if (value) {
				// With application type 8 a bordered button shows no pressed background, but
				// release still resets it to transparent.
				if (ContentManger.applicationType() != 8) {
					setBackgroundColor(getContext().getResources().getColor(R.color.belt_tiny));
				}
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Coordinates are relative to the view, so inside means 0 <= x < width and 0 <= y < height;
	 * for a 100 by 40 view, x of 100 is outside.
	 */
	private boolean isTouchInView(View v, MotionEvent event) {
		if (0 <= event.getX()) {
			if (v.getWidth() > event.getX()) {
				if (0 <= event.getY()) {
					return v.getHeight() > event.getY();
				}
			}
		}

		return false;
	}

	public boolean isButtonTypeSelected() {
		return isButtonTypeSelected;
	}

	/**
	 * Removing the touch listener stops presses from tinting the icon or painting the border; each
	 * click now notifies and switches the icon to its selected colour.
	 */
	public void setButtonTypeSelected(boolean isButtonTypeSelected) {
		this.isButtonTypeSelected = isButtonTypeSelected;
		setOnTouchListener(null);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnTopBarButtonClicked != null) {
					mOnTopBarButtonClicked.onButtonCliced(mKindOfButton);
				}
				
				if (mCutomButtonIcon != null) {
					mCutomButtonIcon.changeColor(true);
				}
			}
		});
	}
	
}
