/*
 * Shows a pager of four fixed issue covers with a caption counter and Next and Previous buttons
 * whose visibility follows the selected page. Each page is a ScreenSlidePageFragment whose
 * position picks the caption, the booklet path and id, and the id passed to the reader. Tapping a
 * cover creates a BookletManager; its check callback opens the reader at once when the booklet is
 * complete, or else starts a DownloadSupervisor download. Element progress reported by the manager
 * goes through the fragment's handler to updateProgress, which opens the reader once whichOne
 * reaches size. Opening the reader stores the booklet in GeneralBooklet and starts
 * ImageMultiDirectionReader.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.ui.util.BookletManager;
import pl.quaderex.publisher.widget.readerpages.highapi.ZoomOutPageTransformer;

public class DemoActivity extends FragmentActivity {

	private TextView mTextCounter;
	private Button mNext;
	private Button mPreviosu;

	private ViewPager mPager;

	private PagerAdapter mPagerAdapter;

	/**
	 * Must match the four captions and the branches of onPageSelected and manageButtons, which
	 * treat every position above 2 as the last page.
	 */
	private static final int NUM_PAGES = 4;
	private final String TEXT1 = "Wydanie 1/4";
	private final String TEXT2 = "Wydanie 2/4";
	private final String TEXT3 = "Wydanie 3/4";
	private final String TEXT4 = "Wydanie 4/4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_main);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
		mTextCounter = (TextView) findViewById(R.id.demo_tv_counter);
		mNext = (Button) findViewById(R.id.btn_demo_library_next);
		mPreviosu = (Button) findViewById(R.id.btn_demo_library_previous);
		// onPageSelected fires only when the page changes, so the caption for the starting page 0
		// is set here.
		mTextCounter.setText(TEXT1);
		mPager.setAdapter(mPagerAdapter);
		mPager.setPageTransformer(true, new ZoomOutPageTransformer());

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mTextCounter.setText(TEXT1);
				} else if (position == 1) {
					mTextCounter.setText(TEXT2);
				} else if (position == 2) {
					mTextCounter.setText(TEXT3);
				} else {
					mTextCounter.setText(TEXT4);
				}
				manageButtons(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Next and Previous step one page from the current one.
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ViewPager clamps the index to 0..NUM_PAGES-1, so Next on the last page and
				// Previous on the first leave the page as it is.
				mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
			}
		});

		mPreviosu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
			}
		});
	}

	/**
	 * Position 0 shows only Next, 1 and 2 show both, and any other value shows only Previous; each
	 * button gets a fade in or fade out animation matching its new visibility.
	 */
	private void manageButtons(int value) {
		if (value == 0) {
			mNext.setAnimation(AnimationUtils.loadAnimation(
					QuadeRexApp.getContext(), android.R.anim.fade_in));
			mNext.setVisibility(View.VISIBLE);
			mPreviosu.setAnimation(AnimationUtils.loadAnimation(
					QuadeRexApp.getContext(), android.R.anim.fade_out));
			mPreviosu.setVisibility(View.GONE);
		} else if (value == 1 || value == 2) {
			mNext.setAnimation(AnimationUtils.loadAnimation(
					QuadeRexApp.getContext(), android.R.anim.fade_in));
			mNext.setVisibility(View.VISIBLE);
			mPreviosu.setAnimation(AnimationUtils.loadAnimation(
					QuadeRexApp.getContext(), android.R.anim.fade_in));
			mPreviosu.setVisibility(View.VISIBLE);

		} else {
			mNext.setAnimation(AnimationUtils.loadAnimation(
					QuadeRexApp.getContext(), android.R.anim.fade_out));
			mNext.setVisibility(View.GONE);
			mPreviosu.setAnimation(AnimationUtils.loadAnimation(
					QuadeRexApp.getContext(), android.R.anim.fade_in));
			mPreviosu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps one page left until the first page, then closes the activity; from page 2 it
		// takes three presses: to 1, to 0, then close.
		if (mPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment gets its position through the constructor, which also keeps it in
			// the arguments for re-creation. The position selects both the caption and the booklet
			// opened on tap.
			return new ScreenSlidePageFragment(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

	}

	public static class ScreenSlidePageFragment extends Fragment {

		View mRootView;
		private int position = 0;
		private final int UPDATE = 0;
		private final int SHOW = 1;
		BookletManager mMaineBookletManager;
		/**
		 * Total and current element counts from the latest onDownloadAnotherElement report of
		 * mMaineBookletManager, read by updateProgress.
		 */
		int size = 0;
		int whichOne = 0;
		Dialog dialog;
		private ProgressBar mProgressBar;

		// Used by the system when it re-creates the fragment; the position comes from the arguments.
		public ScreenSlidePageFragment() {
		}

		public ScreenSlidePageFragment(int position) {
			this.position = position;
			Bundle args = new Bundle();
			args.putInt("position", position);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Reading the position from the arguments gives a fragment re-created through the
			// empty constructor the same value as one built with a position.
			position = getArguments().getInt("position");

			mRootView = inflater
					.inflate(R.layout.demo_frag, container, false);
			ImageView img = (ImageView) mRootView.findViewById(R.id.demo_cover);
			TextView text = (TextView) mRootView.findViewById(R.id.demo_tv);
			// Any position other than 0, 1 or 2 gets the last caption.
			if (position == 0) {
				text.setText("MALEMEN wydanie 1 styczeń 2012 (64)");
			} else if (position == 1) {
				text.setText("MALEMEN wydanie 2 luty 2012 (65)");
			} else if (position == 2) {
				text.setText("MALEMEN wydanie 3 marzec 2012 (66)");
			} else {
				text.setText("MALEMEN wydanie 4 kwiecień 2012 (67)");

			}

			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					manageActivity();
				}
			});

			return mRootView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// A screen that is gone opens no reader: pending progress is dropped and late
			// callbacks of its manager are ignored.
			mHandler.removeCallbacksAndMessages(null);
			mMaineBookletManager = null;
		}

		/**
		 * Each tap replaces mMaineBookletManager, so callbacks from a manager created by an
		 * earlier tap fail the equals checks below and are ignored. The manager reports back
		 * through mBookletManager.
		 */
		final void manageActivity() {
			String bookletPath = "2/41/53";
			String bookletId = "46";
			// Position 3 keeps the default path and id; positions 0, 1 and 2 each get their own.
			if (position == 2) {
				bookletPath = "2/41/40";
				bookletId = "6";
			} else if (position == 1) {
				bookletPath = "2/41/77";
				bookletId = "173";
			}

			if (position == 0) {
				bookletPath = "2/41/81";
				bookletId = "177";
			}
			mMaineBookletManager = new BookletManager(bookletId, bookletPath,
					mBookletManager);
			mMaineBookletManager.setBooklet();

		}

		protected void updateProgress() {

			// Example: with size 10 and whichOne 4 the bar gets max 10 and progress 4; when a
			// report sets whichOne to 10 the dialog, if any, is dismissed and the reader opens
			// with the manager's booklet.
			if (whichOne == size) {
				if (dialog != null)
					dialog.dismiss();
				startReading(mMaineBookletManager.getBooklet());
			} else {
				if (mProgressBar != null) {
					mProgressBar.setMax(size);
					mProgressBar.setProgress(whichOne);
				}
			}

		}

		BookletManager.onBookletManagerStateChanged mBookletManager = new BookletManager.onBookletManagerStateChanged() {

			@Override
			public void onBookletChecked(boolean isCompleted,
					BookletManager bookletManager) {
				// After onDestroy mMaineBookletManager is null, so equals is false and a late
				// result neither opens the reader nor downloads.
				if (bookletManager.equals(mMaineBookletManager)) {
					if (isCompleted) 
						startReading(bookletManager.getBooklet());
					else
						download(bookletManager);
				}

			}

			@Override
			public void onDownloadAnotherElement(int whichOne, int size,
					BookletManager bookletManager) {
				Log.v("downloading", "w;hich one "
						+ DemoActivity.ScreenSlidePageFragment.this.whichOne + " from " + size);
				if (bookletManager.equals(mMaineBookletManager)) {
					DemoActivity.ScreenSlidePageFragment.this.size = size;
					DemoActivity.ScreenSlidePageFragment.this.whichOne = whichOne;
					// The values are applied 100 ms later on the handler's looper; every queued
					// UPDATE reads whatever size and whichOne hold at that moment.
					if (mHandler != null)
						mHandler.sendEmptyMessageDelayed(UPDATE, 100);
				}
			}

			@Override
			public void onStateChanged(String note) {
			}
		};

		/**
		 * Bound to the looper of the thread that builds the fragment; onDestroy clears its queue
		 * so no progress update or reader start follows.
		 */
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE:
					updateProgress();
					break;
				case SHOW:
					download(mMaineBookletManager);
					break;
				}
			}

		};

		final void startReading(Booklet booklet) {
			// The id joins the same path and booklet id that manageActivity picks for the
			// position, for example "2/41/77" and "173" for position 1.
			String transportedId = "2/41/53/46";
			if (position == 2)
				transportedId = "2/41/40/6";
			if (position == 1)
				transportedId = "2/41/77/173";

			if (position == 0)
				transportedId = "2/41/81/177";

			// CardTableOfContent.getArticleList reads this booklet back through
			// GeneralBooklet.getBooket.
			GeneralBooklet.setBooklet(booklet);
			Intent specialReader = new Intent(QuadeRexApp.getContext(),
					ImageMultiDirectionReader.class);
			specialReader.putExtra("transported_id", transportedId);
			startActivity(specialReader);
		}

		final void download(BookletManager bookletManager) {

			// A new supervisor is made per call, reporting to supervisorManager.
			DownloadSupervisor supervisor = new DownloadSupervisor(supervisorManager);
			// Requests the issue and booklet that the manager has loaded.
			supervisor.downloadIssue(bookletManager.getBooklet().getIssueId(), bookletManager.getBooklet().getmBookletId(), true);
		}
		
		/**
		 * These callbacks only log; the reader is opened from onBookletChecked or updateProgress,
		 * not from here, and getMainObjectPath returns null.
		 */
		DownloadSupervisor.DownloadHelper supervisorManager = new DownloadSupervisor.DownloadHelper() {
			
			@Override
			public void onBookletDownloadProgressChanged(int progress, String bookletID,
					String issueId) {
				Log.v("", "onBookletDownloadProgressChanged "+progress);
				
			}
			
			@Override
			public String getMainObjectPath() {
				return null;
			}
			
			@Override
			public void checkedStatusOfIssue(DownloadStatus downloadStatus) {
				Log.v("", "checkedStatusOfIssue "+ downloadStatus.getBookletId() + "   status "+downloadStatus.getStatus());			
			}
		};
	}
}
