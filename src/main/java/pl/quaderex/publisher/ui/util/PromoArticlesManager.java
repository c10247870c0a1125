/*
 * Looks up the stored booklet for each issue in a list on a background task, keeps those with no
 * sub-issues, then downloads them one at a time. The download supervisor is given the inner
 * callback; when it reports progress 10, the change helper gets the current counter and the next
 * booklet starts, so downloads run in sequence. The booklet list and mIteration are shared by the
 * lookup, the download chain and destroy. Pausing halts the chain at its next step, resume
 * restarts it, and break or destroy drops every reference so the chain stops.
 */
package pl.quaderex.publisher.ui.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;

public class PromoArticlesManager {
	
	PromoArticlesChangedHelper mPromoArticlesChangedHelper = null;
	
	DownloadSupervisor mDownloadSupervisor = null;
	
	List<Booklet> mBooklets = null;
	
	/**
	 * Set by breakOperations; once true, downloadNext starts nothing more.
	 */
	boolean breakOperation = false;
	/**
	 * pauseOperation is the pause request; operationPaused records that downloadNext actually
	 * stopped on it, so resume only restarts a chain that was halted.
	 */
	boolean pauseOperation = false;
	boolean operationPaused = false;
	
	/**
	 * Index of the next booklet to start, incremented after each start, so itemDownloaded receives
	 * the number of downloads started so far, e.g. 1 after the first.
	 */
	private int mIteration = 0;
	
	public PromoArticlesManager (PromoArticlesChangedHelper promoArticlesChanged) {
		mPromoArticlesChangedHelper = promoArticlesChanged;
	}
	
	public void checkPresenceOfArticlesForList (List<IGetObject> list) {
		// Replaced on every call, so a new check drops earlier results; the copy-on-write list
		// lets the background task add while other threads read.
		mBooklets = new CopyOnWriteArrayList<Booklet>();
		
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				for (IGetObject object : list) {
					// Every element must be an Issue, otherwise the cast throws and the task ends.
					Issue issue = (Issue) object;
					Booklet booklet = new Booklet();
					booklet.setIssueId(issue.getIssueId());
					booklet.setmBookletId(issue.getBookletId());
					booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
					
					// Only booklets without sub-issues are queued; the null check skips adding
					// once destroy has cleared the list.
					if ((booklet.getmSubIssuesList() == null || booklet.getmSubIssuesList().size() == 0) && (mBooklets != null)) {
						mBooklets.add(booklet);
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}
			
		}.execute();
	}
	
	/**
	 * Starts the chain with a fresh supervisor; the booklets come from the list filled by
	 * checkPresenceOfArticlesForList, so that task must already have finished.
	 */
	public void downloadElements (List<Booklet> booklets) {
		mDownloadSupervisor = new DownloadSupervisor(downloadHelper);

		downloadNext();
	}
	
	protected void downloadNext () {
		// Nothing happens once broken or destroyed, or when the counter has passed the last
		// booklet, which ends the chain.
		if (!breakOperation && mBooklets != null && mBooklets.size() > mIteration){
			if (!pauseOperation) {
				Booklet booklet = mBooklets.get(mIteration);
				mDownloadSupervisor.downloadIssue(booklet.getIssueId(), booklet.getmBookletId(), false);
				mIteration++;
			} else {
				operationPaused = true;
			}
		}
	}
	
	public void resume () {
		pauseOperation = false;
		if (operationPaused) {
			downloadNext();
			operationPaused = false;
		}
	}
	
	public void pasueOperation () {
		pauseOperation = true;
	}
	
	public void breakOperations () {
		breakOperation = true;
		destroy();
	}
	
	public void destroy () {
		mPromoArticlesChangedHelper = null;
		mDownloadSupervisor = null;
		downloadHelper = null;
		if (mBooklets != null) {
			mBooklets.clear();
			mBooklets = null;
		}
	}
	
	DownloadSupervisor.DownloadHelper downloadHelper = new DownloadSupervisor.DownloadHelper() {
		
		@Override
		public void onBookletDownloadProgressChanged(int loadingProgress,
				String bookletID, String issueID) {
			// Only progress value 10 advances the chain; every other value is ignored.
			if (loadingProgress == 10) {
				if (mPromoArticlesChangedHelper != null) {
					mPromoArticlesChangedHelper.itemDownloaded(mIteration);
				}
				downloadNext();
			}
		}
		
		@Override
		public String getMainObjectPath() {
			return null;
		}

		@Override
		public void checkedStatusOfIssue(DownloadStatus status) {
			
		}
	};
	
	/**
	 * Receives the running counter after each finished download.
	 */
	public interface PromoArticlesChangedHelper {
		public void itemDownloaded (int itemIndex);
	}

}
