package pl.quaderex.publisher.util;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Spinner;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapterImageText;
import pl.quaderex.publisher.widget.topbar.TopBarView;
import pl.quaderex.publisher.zooming.IBitmapPack;

/**
 * Top bar of the page reader. It listens to the TopBarView (back, search, the action menu with
 * table of contents, share, text mode and search) and fills the spinner with the pages and their
 * thumbnails, which jumps to the chosen page. What the bar asks for is done by the reader through
 * TopBarHandler. A tap on the page shows or hides the bar with the spinner.
 */
public class TopBarManager {

	public interface TopBarHandler {
		public void closeActivity();

		public void changePageTo(Linker link);

		public void shareThisPage();

		/**
		 * id is the action's string, e.g. am_option_reading_type or am_option_search.
		 */
		public void openActivity(String id);
	}

	private TopBarHandler mTopBarHandler;
	private TopBarView mTopBarView;
	private Spinner mSpinner;
	private SimpleListAdapterImageText mSpinnerAdapter;

	/**
	 * Set when the user opens the spinner, so the selection the spinner reports on its first
	 * layout does not move the reader.
	 */
	private boolean mUserSelects = false;

	public TopBarManager(TopBarHandler topBarHandler) {
		mTopBarHandler = topBarHandler;
	}

	/**
	 * Either view may be null; the other is still set up.
	 */
	public void loadTopBar(TopBarView topBarView, Spinner spinner) {
		mTopBarView = topBarView;
		mSpinner = spinner;
		if (mTopBarView != null) {
			mTopBarView.setOnTopBarAction(mOnTopBarAction);
			if (QuadeRexApp.getApkVersion().getActionMenuPackageInReading() > -1) {
				mTopBarView.setActionMenuPackage(QuadeRexApp.getApkVersion().getActionMenuPackageInReading());
			}
		}
		if (mSpinner != null) {
			prepareSpinner(mSpinner);
		}
	}

	/**
	 * Rows are the reader's horizontal pages: the pages of a single PDF, or the PDFs of a booklet.
	 * Thumbnails come from the booklet's thumbnail files or later through setImageForPack.
	 */
	private void prepareSpinner(Spinner spinner) {
		mSpinnerAdapter = new SimpleListAdapterImageText(spinner.getContext(), R.layout.item_white_text);
		mSpinnerAdapter.init(spinner.getContext(), mSimpleListAdapterImageManger);
		mSpinnerAdapter.setDropDownViewResource(R.layout.item_white_text);
		spinner.setAdapter(mSpinnerAdapter);
		spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mUserSelects = true;
				return false;
			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mUserSelects && mTopBarHandler != null) {
					mTopBarHandler.changePageTo(new Linker(position, 0));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The reader has no way to be asked for a thumbnail here; a missing one stays blank until the
	 * reader delivers it through setImageForPack.
	 */
	private final SimpleListAdapterImageText.SimpleListAdapterImageManger mSimpleListAdapterImageManger =
			new SimpleListAdapterImageText.SimpleListAdapterImageManger() {
				@Override
				public Bitmap getBitmapForMe(int position) {
					return null;
				}
			};

	private final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {

		@Override
		public void onSearchStartClicked(String stringToSearch) {
			openActivity(QuadeRexApp.getContext().getString(R.string.am_option_search));
		}

		@Override
		public void onSearchStopClicked() {
		}

		@Override
		public void onItemCliked(int kindOfButton) {
		}

		@Override
		public void onActionMenuButtonCliced(String buttonId) {
			if (buttonId.equals(QuadeRexApp.getContext().getString(R.string.am_option_share))) {
				if (mTopBarHandler != null) {
					mTopBarHandler.shareThisPage();
				}
			} else if (buttonId.equals(QuadeRexApp.getContext().getString(R.string.am_option_table_of_content))) {
				// The contents are the page list of the spinner.
				if (mSpinner != null) {
					mUserSelects = true;
					mSpinner.performClick();
				}
			} else {
				openActivity(buttonId);
			}
		}

		@Override
		public void onBackClicked() {
			if (mTopBarHandler != null) {
				mTopBarHandler.closeActivity();
			}
		}

		@Override
		public void onMoreClicked() {
		}

		@Override
		public void onActionDialogShowed() {
		}

		@Override
		public void onRssClicked() {
		}

		@Override
		public void onLogoClicked() {
			onBackClicked();
		}
	};

	private void openActivity(String id) {
		if (mTopBarHandler != null) {
			mTopBarHandler.openActivity(id);
		}
	}

	/**
	 * Hides the bar and the spinner, for example when the page changes.
	 */
	public void hideMenu() {
		setBarsVisible(false);
	}

	/**
	 * Shows the bar and the spinner if hidden, else hides them.
	 */
	public void manageVisibilityOfSeekBar() {
		setBarsVisible(mTopBarView != null && mTopBarView.getVisibility() != View.VISIBLE);
	}

	private void setBarsVisible(boolean visible) {
		changeVisibility(mTopBarView, visible);
		changeVisibility(mSpinner, visible);
	}

	private void changeVisibility(View view, boolean visible) {
		if (view == null || (view.getVisibility() == View.VISIBLE) == visible) {
			return;
		}
		view.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
				visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Thumbnails go to the spinner row of their page.
	 */
	public void setImageForPack(IBitmapPack pack) {
		if (mSpinnerAdapter != null && pack != null && pack.isThumb()) {
			mSpinnerAdapter.setImage(pack);
		}
	}

	public void destroy() {
		mTopBarHandler = null;
		if (mSpinner != null) {
			mSpinner.setOnItemSelectedListener(null);
			mSpinner.setOnTouchListener(null);
			mSpinner = null;
		}
		if (mSpinnerAdapter != null) {
			mSpinnerAdapter.clearCache(true, null);
			mSpinnerAdapter = null;
		}
		mTopBarView = null;
	}
}
