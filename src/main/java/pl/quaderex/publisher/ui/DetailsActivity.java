/*
 * Shows the details of a set of booklets and one action button for the selected booklet. onCreate
 * resolves a parent object from the "transported_id" extra and starts LoadTaskLoadingData, which
 * fetches the booklets in the background, fills mBookletsList and creates a matching empty
 * mBookletsManagers array. When it finishes, the first booklet is shown and the list is built.
 * Choosing an item runs manageMainData, which creates a BookletManager for that booklet on first
 * use and sets the button from its state. Manager callbacks reach mBookletManager and change the
 * button through mHandler, and the download button starts the task again in download mode.
 */
package pl.quaderex.publisher.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.ui.highapi.ImageMultiDirectionReader;
import pl.quaderex.publisher.ui.util.BookletManager;
import pl.quaderex.publisher.widget.DetailsView;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapter;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

/**
 * DetailsActivity - obsługa widoku szczegółów.
 */
public class DetailsActivity extends BaseActivity {

	/**
	 * Modes for LoadTaskLoadingData: start-values loads the list, download completes the current
	 * booklet.
	 */
	private final int MODE_LOAD_START_VALUES = 0;
	 private final int MODE_DOWNLOAD=2;
	
	private LoadTaskLoadingData mLoadTaskLoadingData;

	
	private DetailsView mDetailsView;

	private java.util.List<Booklet> mBookletsList;
	/**
	 * One slot per booklet, at the same index as mBookletsList; getStartValues creates it with
	 * every slot null, and manageMainData fills a slot on that booklet's first display.
	 */
	private BookletManager[] mBookletsManagers;
	private SimpleListAdapter mAdapter;
	/**
	 * Index into both mBookletsList and mBookletsManagers, read by the button listener, the
	 * download task and the manager callbacks.
	 */
	private int mCurrentItem = 0;
	
	
	/**
	 * Message codes for mHandler; manager callbacks send these instead of changing the button
	 * directly.
	 */
	private final int CHANGE_BUTOON_STATE_TO_DOWNLOAD = 0;
	private final int CHANGE_BUTOON_STATE_TO_READ = 1;
	
	
	// Stany przycisku: 0 - kup, 1 - pobierz, 2 - pobieranie, 3 - czytaj.
	private final Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case CHANGE_BUTOON_STATE_TO_DOWNLOAD:
				mDetailsView.setButtonState(1);
				break;
			case CHANGE_BUTOON_STATE_TO_READ:
							
				// The progress bar is hidden before the button switches to reading.
				mDetailsView.setProgressState(false);
				mDetailsView.setButtonState(3);
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		mDetailsView = (DetailsView) findViewById(R.id.detials_view);
		mDetailsView.setDetailsViewManager(mDetailsViewmanager);
		
		IGetObject object=null;
		// Only a non-empty extra produces an object; otherwise null is passed to the task and then
		// to SourceManager.getObjectsList.
		if (getIntent().getStringExtra("transported_id")!=null&&!getIntent().getStringExtra("transported_id").equals("")){
		Validator valid=new Validator();
		object=valid.prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), false);
		}
		
		mLoadTaskLoadingData = new LoadTaskLoadingData(this, object,
				MODE_LOAD_START_VALUES);
		// The argument is ignored; doInBackground acts on mLoadingMode alone.
		mLoadTaskLoadingData.execute(new Object());
		
		prepareTopBar();
	}
	
	
	
	/**
	 * Stores the index first because manageMainData reads mCurrentItem; with an empty list
	 * setValues is skipped and manageMainData returns early on the zero-length array.
	 */
	private void setMainData(final int whichOne) {
		mCurrentItem = whichOne;
		if (mBookletsList.size() > 0) {
			mDetailsView.setValues(mBookletsList.get(whichOne));
		}
		manageMainData();
	};

	private void manageMainData() {
		final boolean isFree = true;
		final boolean isBought = true;

		// Returns while the array is not yet created or the list is empty.
		if (mBookletsManagers == null
				|| mBookletsManagers.length < 1) {
			return;
		}
		mDetailsView.setProgressState(false);

		if (isFree && isBought) {
			if (mBookletsManagers[mCurrentItem] != null) {
				final BookletManager bm = mBookletsManagers[mCurrentItem];
				// Checked and completed gives reading; checked with a download state gives reading
				// when progress equals max, otherwise the progress view, e.g. 3 of 10 shows state
				// 2 with the bar at 3/10; checked without a state gives download; unchecked runs
				// setBooklet and disables the button until onBookletChecked reports.
				if (bm.isChecked()) {
					if (bm.isCompleted()) {
						mDetailsView.setButtonState(3);
					}
					else if (bm.getDownloadingState() != null) {
						
						final BookletManager.State state = bm
								.getDownloadingState();
						if (state.getProgress() == state.getMax()) {
							mDetailsView.setButtonState(3);
						} else {
							mDetailsView.setProgressState(true);
							mDetailsView.setButtonState(false);
							mDetailsView.setButtonState(2);
							mDetailsView.setProgressState(state.getProgress(),
									state.getMax());

						}
					}
					else {
						mDetailsView.setButtonState(1);
					}
				} else {
					bm.setBooklet();
					mDetailsView.setButtonState(false);
				}
			} else {
				
				
				// First display of this booklet: the manager gets the booklet id, the parent path
				// rebuilt from the intent extras, and mBookletManager as its listener.
				final BookletManager bm = new BookletManager(mBookletsList.get(mCurrentItem).getmBookletId(), 
						
						new Validator().prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), false).getPath(),mBookletManager);
				
				// Stored before setBooklet so any callback it triggers can match this manager in
				// the listener's equals check.
				mBookletsManagers[mCurrentItem] = bm;
				mDetailsView.setButtonState(false);
				bm.setBooklet();
			}
		} else {
			mDetailsView.setButtonState(0);
		}

	}
	
	/**
	 * Maps the button's current state to an action: 0 only logs, 1 starts a download, 2 only logs,
	 * 3 opens the reader.
	 */
	DetailsView.DetailsViewManager mDetailsViewmanager =new DetailsView.DetailsViewManager() {
		
		@Override
		public void onButtonCliked(final int state) {
			switch (state) {
			case 0:
				Log.v("MULTISTATEBUTTON", "BUYING");
				Log.v("MULTISTATEBUTTON", "BUY PRESSED");
				break;
			case 3:
				Log.v("MULTISTATEBUTTON", "READ  PRESSED");
				startReader(mBookletsManagers[mCurrentItem].getBooklet());
				break;
			case 1:
				mDetailsView
						.setButtonState(2);
				Log.v("MULTISTATEBUTTON", "DOWNLOAD PRESSED");

				mDetailsView.setProgressState(true);

				// A new task per press; the field is replaced so onDestroy cancels the latest one,
				// and the null parent is not read in download mode.
				mLoadTaskLoadingData = new LoadTaskLoadingData(
						DetailsActivity.this, null,
						MODE_DOWNLOAD);
				mLoadTaskLoadingData.execute(new Object());
				break;

			case 2:
				Log.v("MULTISTATEBUTTON", "DOWNLOADING");
				break;
			default:
				break;
			}
		};
	};
	
	

	@Override
	protected void manageOpeningReader (String id){
		// The manager is not stored in mBookletsManagers, so its listener callbacks change the
		// button only if it equals the current item's manager.
		final BookletManager bm = new BookletManager(id, 
				
				new Validator().prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), false).getPath(),mBookletManager);
		
		
		bm.setBooklet();
	};
	
	
	
	private void startReader(final Booklet booklet) {
		
		// The booklet is published through GeneralBooklet before the reader starts; onDestroy
		// clears it.
		GeneralBooklet.setBooklet(booklet);
		
		
		// Both readers get "transported_id" extended by "/" and the booklet id, e.g. "abc" and
		// booklet "7" give "abc/7".
		if (QuadeRexApp.isDeviceHighApi()){
			Intent specialReader = new Intent(this, ImageMultiDirectionReader.class);
			specialReader.putExtra("transported_id", getIntent().getStringExtra("transported_id")+"/"+ booklet.getmBookletId());
            startActivity(specialReader);
		}
		else {
		
		final Intent intent = new Intent(this, ImageReaderActivity.class);
		intent.putExtra("transported_id", getIntent().getStringExtra("transported_id")+"/"+ booklet.getmBookletId());
		startActivity(intent);
		}
	};
	

	/**
	 * Metoda uzyskująca listę obiektów SimpleListData, wypełniająca listę oraz
	 * obsługująca listeners zdarzeń na liście.
	 * 
	 * @param dataList
	 */
	private void setList(final List<ISimpleListData> dataList) {

		mAdapter = new SimpleListAdapter(dataList, this);
		final ListView list = (ListView) findViewById(R.id.list_booklets);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// A tap on the item already shown does nothing.
				if (mCurrentItem != position) {

					setMainData(position);
				}

			}
		});
	}

	/**
	 * Implementacja wątku wczytującego dane.
	 * 
	 */
	public class LoadTaskLoadingData extends AsyncTask<Object, Object, Object> {

		/**
		 * Weak so the task does not keep the activity; getStartValues checks it before loading.
		 */
		private final WeakReference<BaseActivity> mLoadTaskLoading;
		int mLoadingMode;
		IGetObject mParent;

		public void setLaunchMode(final int launchMode) {
			mLoadingMode = launchMode;
		}

		public LoadTaskLoadingData(final BaseActivity pagesActivity,
				IGetObject object, final int launchMode) {
			mLoadTaskLoading = new WeakReference<BaseActivity>(pagesActivity);
			mLoadingMode = launchMode;
			mParent=object;

		}

		@Override
		protected void onPreExecute() {
			// Wyświetlenie loadera poza trybem pobierania.
			if (mLoadingMode != MODE_DOWNLOAD) {
				showLoadingDialog();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(final Object result) {
			// In start mode result is the list from getStartValues; setMainData(0) runs before the
			// list is built.
			switch (mLoadingMode) {
			case MODE_LOAD_START_VALUES:
				setMainData(0);
				setList((java.util.List<pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData>) result);
				break;
			default:
				break;
			}
// Closes the loader that onPreExecute opened for the same modes.
if (mLoadingMode != MODE_DOWNLOAD) {
	hideLoadingDialog();
}
		}

		@Override
		protected Object doInBackground(final Object... params) {
			// Stays null in download mode, so onPostExecute gets null.
			List<ISimpleListData> dataList = null;
			switch (mLoadingMode) {
			case MODE_LOAD_START_VALUES:
				dataList =   getStartValues();
				break;
			case MODE_DOWNLOAD:
				downloadData();
				break;

			default:
				break;
			}

			return dataList;
		}

		private List<ISimpleListData> getStartValues() {
			final List<ISimpleListData> resultFullList = new ArrayList<ISimpleListData>();
			// Both lists receive the same objects in the same order; each returned object must be
			// a Booklet or the cast throws.
			mBookletsList = new ArrayList<Booklet>();
			// When the activity is gone both lists stay empty and the array gets length zero.
			if (mLoadTaskLoading.get() != null) {
				final SourceManager sp=new SourceManager();
				java.util.List<IGetObject> l=sp.getObjectsList(mParent);
			
				for (final IGetObject booklet : l) {
					mBookletsList.add((Booklet) booklet);
					resultFullList.add((Booklet) booklet);
				}
			}
		
			mBookletsManagers = new BookletManager[mBookletsList.size()];
			return resultFullList;
		}
		
		private void downloadData(){
			// Acts on whatever item is current when the task runs; progress comes back through
			// onDownloadAnotherElement.
			mBookletsManagers[mCurrentItem].completeBooklet();
		}
	}
	
	
    @Override
    protected void onDestroy() {
    	  // Cancels the last started task so its onPostExecute does not touch the destroyed views.
    	  if( mLoadTaskLoadingData != null) {
    		  mLoadTaskLoadingData.cancel(true);
    		  mLoadTaskLoadingData =null;
          }
    	  if (mDetailsView!=null)
    	  {
    		  mDetailsView.destroy();
    	  }
    	  // Clears the booklet that startReader published.
    	  GeneralBooklet.setBooklet(null, false);
    	  super.onDestroy();
    	  Crumb.removeLast();
    }
	
	BookletManager.onBookletManagerStateChanged mBookletManager =new BookletManager.onBookletManagerStateChanged() {

		@Override
		public void onBookletChecked(final boolean check , final BookletManager bm) {
			// Callbacks from managers other than the current item's are ignored.
			if (bm.equals(mBookletsManagers[mCurrentItem])){
				if (mHandler!=null) {
					if (check)
					{
						mHandler
					.sendEmptyMessage(CHANGE_BUTOON_STATE_TO_READ);}
					else {
						mHandler
					.sendEmptyMessage(CHANGE_BUTOON_STATE_TO_DOWNLOAD);
					}
				}
			}
			
		
		}

		@Override
		public void onDownloadAnotherElement(final int whichOne, final int howMany, final BookletManager bm) {

			Log.v("downloading", "w;hich one "+whichOne+" from "+howMany);
			if (bm.equals(mBookletsManagers[mCurrentItem])){
				mDetailsView.setProgressState(whichOne, howMany);
				// Reaching the last element, e.g. 10 of 10, switches the button to reading.
				if (whichOne == howMany&& mHandler!=null){
				mHandler
				.sendEmptyMessage(CHANGE_BUTOON_STATE_TO_READ);
					}
			}
		
		}

		@Override
		public void onStateChanged(final String state) {
		}
	};

}
