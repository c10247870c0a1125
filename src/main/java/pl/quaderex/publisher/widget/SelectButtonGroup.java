/*
 * A two-button selector inflated from a layout. Tapping either button gives it the selected
 * background, gives the other its unselected background, and passes a fixed code to the registered
 * handler. The group is the click listener for both buttons, and onClick tells the sides apart by
 * view id. Neither side looks selected until the first tap, because init only wires the listeners.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;

public class SelectButtonGroup extends FrameLayout implements View.OnClickListener {

	private Button mLeftButton = null;
	private Button mRightButton = null;
	private GroupButtonHandler mGroupButtonHandler = null;

	public SelectButtonGroup(Context context) {
		super(context);
		init();
	}

	public SelectButtonGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		// Inflating with this view as the root attaches the layout's views as children, which is
		// why findViewById on the group finds both buttons right afterwards.
		LayoutInflater.from(getContext()).inflate(
				R.layout.selection_button_group, this);
		mLeftButton = (Button) findViewById(R.id.btn_selector_group_left);
		mRightButton = (Button) findViewById(R.id.btn_selector_group_right);
		// A button missing from the layout just gets no listener, and setButtonStateSelection
		// later skips it as null.
		if (mLeftButton != null) {
			mLeftButton.setOnClickListener(this);
		}
		if (mRightButton != null) {
			mRightButton.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Left yields 4 and right yields 56; any other id leaves -1, which fails the positive
		// check below, so no callback happens.
		int selected = -1;
		switch (v.getId()) {
		case R.id.btn_selector_group_left:
			setButtonStateSelection(mLeftButton, true, true);
			setButtonStateSelection(mRightButton, false, false);
			selected = 4;
			break;

		case R.id.btn_selector_group_right:
			setButtonStateSelection(mLeftButton, false, true);
			setButtonStateSelection(mRightButton, true, false);
			selected = 56;
			break;

		}

		// With no handler set, taps still update the backgrounds but report nothing.
		if (selected > 0 && mGroupButtonHandler != null) {
			mGroupButtonHandler.onButtonSelected(selected);
		}
	}

	/**
	 * Picks one of four drawables from two flags: isLeft gives the button's end of the group, and
	 * selection gives whether it is highlighted. Example: after a right tap the right button gets
	 * group_right_selected and the left one gets group_left_unselected.
	 */
	private void setButtonStateSelection(Button btn, boolean selection,
			boolean isLeft) {
		if (btn != null) {
			if (selection) {
				int resBg = R.drawable.group_right_selected;
				if (isLeft) {
					resBg = R.drawable.group_left_selected;
				}
				btn.setBackgroundResource(resBg);
			} else {

				int resBg = R.drawable.group_right_unselected;
				if (isLeft) {
					resBg = R.drawable.group_left_unselected;
				}
				btn.setBackgroundResource(resBg);
			}
		}
	}

	public interface GroupButtonHandler {
		void onButtonSelected(int selected);
	}

	public GroupButtonHandler getGroupButtonHandler() {
		return mGroupButtonHandler;
	}

	public void setGroupButtonHandler(GroupButtonHandler mGroupButtonHandler) {
		this.mGroupButtonHandler = mGroupButtonHandler;
	}

}
