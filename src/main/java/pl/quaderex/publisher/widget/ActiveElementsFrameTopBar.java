package pl.quaderex.publisher.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pl.quaderex.publisher.widget.topbar.TopBarButton;
import pl.quaderex.publisher.widget.topbar.UtilsTopBar;

/**
 * Small bar laid over an active element shown inside a page. It always has a back button on the
 * left; the type adds buttons on the right: 1 back only, 2 full screen, 3 text size down and up,
 * 4 full screen and text size.
 */
public class ActiveElementsFrameTopBar extends FrameLayout {

	public interface OnTopBarElementClicked {
		public void onRetrunButtonClicked();
		public void onFullScreenClicked();
		public void changeSize(int size);
	}

	/**
	 * Size change per tap, as in ArticleTopBarView: minus sends -5 and plus sends +5.
	 */
	private final int mStep = 5;

	private OnTopBarElementClicked mOnTopBarElementClicked;
	private LinearLayout mRightButtons;

	public ActiveElementsFrameTopBar(Context context, int typeOfBar, OnTopBarElementClicked onTopBarElementClicked) {
		super(context);
		mOnTopBarElementClicked = onTopBarElementClicked;
		init(typeOfBar);
	}

	private void init(int typeOfBar) {
		// Translucent black, so the white icons stay readable over any page.
		setBackgroundColor(Color.argb(128, 0, 0, 0));

		addView(createButton(UtilsTopBar.BUTTON_BACK), new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

		mRightButtons = new LinearLayout(getContext());
		mRightButtons.setOrientation(LinearLayout.HORIZONTAL);
		if (typeOfBar == 3 || typeOfBar == 4) {
			mRightButtons.addView(createButton(UtilsTopBar.BUTTON_SIZE_DOWN));
			mRightButtons.addView(createButton(UtilsTopBar.BUTTON_SIZE_UP));
		}
		if (typeOfBar == 2 || typeOfBar == 4) {
			mRightButtons.addView(createButton(UtilsTopBar.BUTTON_FULLSREEN));
		}
		addView(mRightButtons, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	/**
	 * The icon id doubles as the button kind, which mOnTopBarButtonClicked dispatches on.
	 */
	private TopBarButton createButton(int icon) {
		TopBarButton button = new TopBarButton(getContext());
		button.setIcon(getContext(), icon, false);
		button.setOnTopBarButtonClicked(mOnTopBarButtonClicked);
		return button;
	}

	private final TopBarButton.OnTopBarButtonClicked mOnTopBarButtonClicked = new TopBarButton.OnTopBarButtonClicked() {

		@Override
		public void onButtonCliced(int kind) {
			if (mOnTopBarElementClicked == null) {
				return;
			}
			switch (kind) {
			case UtilsTopBar.BUTTON_BACK:
				mOnTopBarElementClicked.onRetrunButtonClicked();
				break;
			case UtilsTopBar.BUTTON_FULLSREEN:
				mOnTopBarElementClicked.onFullScreenClicked();
				break;
			case UtilsTopBar.BUTTON_SIZE_DOWN:
				mOnTopBarElementClicked.changeSize(-mStep);
				break;
			case UtilsTopBar.BUTTON_SIZE_UP:
				mOnTopBarElementClicked.changeSize(mStep);
				break;
			}
		}
	};

	/**
	 * Drops the listener and the buttons. The bar shows nothing afterwards.
	 */
	public void destroy() {
		mOnTopBarElementClicked = null;
		if (mRightButtons != null) {
			mRightButtons.removeAllViews();
			mRightButtons = null;
		}
		removeAllViews();
	}
}
