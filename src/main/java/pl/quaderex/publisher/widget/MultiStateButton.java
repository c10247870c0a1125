/*
 * A button that steps through buy, download, downloading and read states, showing the matching
 * string and enabled flag for each. On every click it reports its current state to a registered
 * manager. init puts the button in the buy state and installs the click listener; setNextState
 * advances one step and stops at read. destroy drops the manager and the listener, after which
 * clicks do nothing.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class MultiStateButton extends Button {
	public static final int STATE_BUY = 0;
	public static final int STATE_DOWNLOAD = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_READ = 3;

	/**
	 * The state codes 0–3 are consecutive, which lets setNextState advance with a plain increment.
	 */
	private int mState = 0;
	private MultiStateButtonManager mMultiStateButtonManager;

	public MultiStateButton(Context context) {
		super(context);
		init(context);
	}

	public MultiStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultiStateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setButtonState(0);
		MultiStateButton b = this;
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read at click time, so the manager sees whatever setButtonState or
				// setNextState stored last.
				clickhandler();
			}
		});

	}

	public void destroy() {
		mMultiStateButtonManager = null;
		setOnClickListener(null);
	}

	public void setStateManager(MultiStateButtonManager multiStateButtonManager) {
		mMultiStateButtonManager = multiStateButtonManager;
	}

	public interface MultiStateButtonManager {
		void onButtonCliked(int buttonState);
	}

	private void clickhandler() {
		if (mMultiStateButtonManager != null) {
			mMultiStateButtonManager.onButtonCliked(mState);
		}
	}

	/**
	 * Example: from STATE_DOWNLOAD (1) the call moves to STATE_DOWNLOADING (2) and disables the
	 * button; from STATE_READ (3) it does nothing. A value above 3 keeps increasing with no change
	 * of label.
	 */
	public void setNextState() {
		if (mState != STATE_READ) {
			mState++;
			setButtonState(mState);
		}
	}

	public void setButtonState(int state) {
		mState = state;
		switch (mState) {
		case STATE_BUY:

			setEnabled(true);
			// Labels come from the application context returned by QuadeRexApp, not from this
			// view's own context.
			setText(QuadeRexApp.getContext().getString(R.string.multi_btn_state_buy));

			break;
		case STATE_DOWNLOAD:

			setEnabled(true);
			setText(QuadeRexApp.getContext().getString(R.string.multi_btn_state_download));
			break;
		case STATE_DOWNLOADING:

			// While disabled the click listener cannot fire, so the manager never receives
			// STATE_DOWNLOADING.
			setEnabled(false);
			setText(QuadeRexApp.getContext().getString(R.string.multi_btn_state_downloading));
			break;
		case STATE_READ:

			setEnabled(true);
			setText(QuadeRexApp.getContext().getString(R.string.multi_btn_state_read));
			break;
		// An unknown value is still stored in mState but leaves the text and enabled flag as they
		// were.
		default:

			break;
		}
	}

	public int getButtonState() {
		return mState;
	}
}
