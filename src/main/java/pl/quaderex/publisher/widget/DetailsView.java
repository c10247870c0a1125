package pl.quaderex.publisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.widget.textcomponents.BigTextView;
import pl.quaderex.publisher.widget.textcomponents.MediumTextView;

/**
 * Details of the chosen booklet: its title and subtitle, the buy / download / read button and the
 * download progress. Button clicks report the button state (0 buy, 1 download, 2 downloading,
 * 3 read) to the manager.
 */
public class DetailsView extends LinearLayout {

	/**
	 * Same callback as the button's own manager, so it is handed to the button directly.
	 */
	public interface DetailsViewManager extends MultiStateButton.MultiStateButtonManager {
	}

	private TextView mTitle;
	private TextView mSubtitle;
	private MultiStateButton mButton;
	private ProgressBar mProgressBar;

	public DetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTitle = new BigTextView(context);
		mSubtitle = new MediumTextView(context);
		mButton = new MultiStateButton(context);
		// Horizontal style, so setProgressState(which, howMany) shows a share of the download.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setVisibility(View.GONE);

		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mSubtitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDetailsViewManager(DetailsViewManager detailsViewManager) {
		mButton.setStateManager(detailsViewManager);
	}

	/**
	 * A booklet without a subtitle hides the subtitle line.
	 */
	public void setValues(Booklet booklet) {
		mTitle.setText(booklet.getTitleForPage());
		String subtitle = booklet.getSubTitleForPage();
		mSubtitle.setText(subtitle);
		mSubtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
	}

	public void setButtonState(int state) {
		mButton.setButtonState(state);
	}

	/**
	 * Enables or disables the button without changing its state.
	 */
	public void setButtonState(boolean enabled) {
		mButton.setEnabled(enabled);
	}

	public void setProgressState(boolean visible) {
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows which of howMany parts is downloaded; 5 of 20 fills a quarter of the bar.
	 */
	public void setProgressState(int which, int howMany) {
		mProgressBar.setMax(howMany);
		mProgressBar.setProgress(which);
	}

	public void destroy() {
		mButton.destroy();
	}
}
