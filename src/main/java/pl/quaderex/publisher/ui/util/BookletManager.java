/*
 * Loads a booklet by id and path, checks whether all of its sub issues are already stored locally,
 * and downloads the missing ones. setBooklet starts LoadTaskBooklet, whose background work fetches
 * the booklet through SourceManager and then calls checkBooklet, so onBookletChecked runs on that
 * background thread. completeBooklet needs the loaded booklet. It downloads the style and then
 * each missing sub issue on the calling thread, reporting progress through mState and the
 * listener. cancelDownloading stops the loop before the next item.
 */
package pl.quaderex.publisher.ui.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.BookletHelper;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.source.SourceManager;

/**
 * Manage completing Booklet 
 *
 */
public class BookletManager {

	/** Basic informations about booklet */
	private BookletHelper mBookletHelper;
	/** This task loads the booklet and checks that all issues (pdfs) belonging to it were downloaded before */
	private LoadTaskBooklet mLoadTaskBooklet;
	/**
	 * Written by cancelDownloading and read inside the download loop, possibly from another
	 * thread, hence volatile.
	 */
	private volatile boolean isCancelled = false;
	/** Loaded booklet */
	private Booklet mBooklet;
	private boolean wasChecked = false;
	/**
	 * Only ever set to true; a later check never clears it.
	 */
	private boolean isCompleted = false;
	private State mState;
	private onBookletManagerStateChanged mOnBookletManagerStateChanged;
	
	/** Manage state of downloading booklet*/
	public class State {
		int progress;
		int max;
		
		public State(int progress, int max) {
			this.progress = progress;
			this.max = max;
		}
		
		public void incremetntProgress() {
			this.progress++;
		}
		
		public int getProgress() {
			return progress;
		}
		
		public int getMax () {
			return max;
		}
	}
	
	/** Informations interface about state of checking and downloading the booklet */
	public interface onBookletManagerStateChanged {
		/** The booklet was checked and report about {@link BookletManager} as 2nd argument */
		public void onBookletChecked(boolean isCompleted, BookletManager bookletManager);
		/** Booklet was downloaded another issue of this booklet. 3rd argument is {@link BookletManager} */
		public void onDownloadAnotherElement(int progress, int max,BookletManager bookletManager);
		/** You got a text message */
		public void onStateChanged(String message);
	}
	
	/** Manage state of downloading booklet. Pass booklet id and path. 3rd argument is callback informing about state of downloading */
	public BookletManager(String id, String title, onBookletManagerStateChanged onBookletManagerStateChanged) {
		if(onBookletManagerStateChanged != null) {
			this.mOnBookletManagerStateChanged = onBookletManagerStateChanged; 
		}
		mBookletHelper = new BookletHelper();
		mBookletHelper.setId(id);
		mBookletHelper.setPath(title);
	}
	
	public void destroy() {
		if(mLoadTaskBooklet != null ) {
			mLoadTaskBooklet.cancel(true);
			mLoadTaskBooklet = null;
		}
		mOnBookletManagerStateChanged =null;
		 mBooklet = null;
		 mBookletHelper= null;
	}
	
	public void setBooklet() {
		mLoadTaskBooklet = new LoadTaskBooklet();
		// The task's background work writes mBooklet, so getBooklet and completeBooklet see null
		// until it has finished.
		mLoadTaskBooklet.execute(new Object());
	}
	
	 public class LoadTaskBooklet extends AsyncTask<Object, Object, Object> {
	        @Override
	        protected void onPreExecute() {

	        }

	        @Override
	        protected void onCancelled() {
	        	super.onCancelled();
	        }
	        
	        @Override
	        protected void onPostExecute(Object result) {
	           
	        }

	        @Override
	        protected Object doInBackground(Object... params) {
	        	SourceManager source = new SourceManager();
				Booklet booklet = source.getBooklet(mBookletHelper);
				// This calls AsyncTask.isCancelled(), which becomes true after destroy() cancels
				// the task; it does not read the volatile field.
				if(isCancelled()) {
					return null;
				}
				mBooklet = booklet;
				checkBooklet();
	            return null;
	        }
	    }
	
	 
	 public Booklet getBooklet() {
		 return mBooklet;
	 }
	
	 /**
	  * The booklet counts as complete when the database holds exactly as many pdfs for it as it
	  * has sub issues, and at least one. Example: 3 sub issues with 3 stored gives true, while 2
	  * stored leaves the flag as it was.
	  */
	 public void checkBooklet() {
		int howManyDownloadedItemsIGotOfThisBooklet= Dao.getInstance(QuadeRexApp.getContext())
				.getNumberOfPdfsBelongsToBooklet(mBooklet);
		if(mBooklet != null && mBooklet.getmSubIssuesList() != null
				&& howManyDownloadedItemsIGotOfThisBooklet == mBooklet.getmSubIssuesList().size()
				&& mBooklet.getmSubIssuesList().size() > 0) {
			isCompleted = true;
		}
		if(mOnBookletManagerStateChanged != null) {
			mOnBookletManagerStateChanged.onBookletChecked(isCompleted, this);
		}
		wasChecked = true;
	}
	 
	/**
	 * Resets the cancel flag so a new run can follow a cancelled one, then sizes the progress
	 * state to the number of missing sub issues.
	 */
	public void completeBooklet() {
		isCancelled = false;
		if(mBooklet != null) {
			List<SubIssue> listElementsToDownload = getListPdfsToDownload(null, mBooklet.getmSubIssuesList());
			mState = new State(0, listElementsToDownload.size());
			downloadElements(listElementsToDownload);
		}
	}
	
 	/**
 	 * Example: with three missing items the listener gets (1,3), (2,3) and (3,3). With a single
 	 * item it first gets (1,2), so a half-full bar shows while that download runs, and then (1,1).
 	 */
 	private void downloadElements(List<SubIssue> listToDownload) {
 		downloadStyle();
		SourceManager source = new SourceManager();
		for(SubIssue item : listToDownload) {
			if(isCancelled) {
				break;
			}
			if(listToDownload != null && listToDownload.size() == 1 
					&& mOnBookletManagerStateChanged != null) {
				mOnBookletManagerStateChanged.onDownloadAnotherElement(1,2,this);
			}
			// Each sub issue is stored under the booklet's child path.
			item.setPath(mBooklet.getChildPath());
			source.getReadingSource(item);
			mState.incremetntProgress();
			if(mOnBookletManagerStateChanged != null) {
				mOnBookletManagerStateChanged.onDownloadAnotherElement(mState.getProgress(),mState.getMax(),this);
			}
		}
	}
 	
 	/**
 	 * Fetches the booklet's style with a blocking GET and stores it unless the database already
 	 * holds it; this runs before the items even when the list is empty.
 	 */
 	private void downloadStyle() {
		ApiCommunication api = new ApiCommunication();
		Style style = new Style();
		style.setBookletId(mBooklet.getIssueId());
		style.setContentStyle(api.sendGet(style.getLink()));
		Dao.getInstance(QuadeRexApp.getContext()).insertIfNotExist(style);
		
	}

	public State getDownloadingState() {
		return mState;
	}
 	
 	public void cancelDownloading() {
 		isCancelled = true;
 	}

	public boolean isCompleted() {
		return this.isCompleted;
	}
	
	public boolean isChecked() {
		return wasChecked;
	}

	/**
	 * Returns, in booklet order, each sub issue for which the database reports no stored object;
	 * the list is empty for a null input.
	 */
	private List<SubIssue> getListPdfsToDownload(List<SubIssue> downloadedItems, List<SubIssue> booketPdfIds) {
		List<SubIssue> returnedObjects= new ArrayList<SubIssue>();
		if(booketPdfIds != null ) {
			Dao dao = Dao.getInstance(QuadeRexApp.getContext());
			for(int i = 0; i< booketPdfIds.size(); i++) {
				if(!dao.isObjectExist(booketPdfIds.get(i))) {
					returnedObjects.add(booketPdfIds.get(i));
				}
			}
			return returnedObjects;
			
		} else {
			return returnedObjects;
		}
	}
}
