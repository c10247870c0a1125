/*
 * BigService downloads every item of queued booklets, one booklet at a time, on a background
 * thread, and broadcasts progress. getInstance records the first booklet id, which onCreate
 * queues. manageList then loads and sorts that booklet's items from the Dao, and ProcessThread is
 * started. The thread takes the next item only when wasLastDownloaded is true. The download
 * listener sets that flag and calls onDownloadManage, which stores the item state, broadcasts a
 * percent and notifies the thread. When no item is returned, onDownloadManage(null, …) stops the
 * service. The statics sInstance, mProcessThread, sCurrentId and mStartId are shared state,
 * cleared again by onDestroy.
 */
package pl.quaderex.publisher.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.source.DownloadItem;
import pl.quaderex.publisher.util.StorageManger;

public class BigService extends Service {
	public static final String FEEDBACK_INTENT_ACTION = "pl.quaderex.publisher.SERVICE_FEEDBACK";
	public static final String FEEDBACK_INTENT_BIG_SEERVICE_ID = "booklet_id_big_service";
	public static final String FEEDBACK_INTENT_WAS_IT_ALL = "that'all folks";
	private static BigService sInstance = null;
	private static ProcessThread mProcessThread;
	public static String sCurrentId = null;
	
	/**
	 * Per-booklet queue entry; mWasDownloaded marks a booklet whose item list has been fully
	 * walked.
	 */
	private class ContentItem{
		private boolean mWasDownloaded = false;
		private String mItemId = null;
		
		public ContentItem(boolean mWasDownloaded, String mItemId) {
			setWasDownloaded(mWasDownloaded);
			setItemId(mItemId);
		}
		public boolean isWasDownloaded() {
			return mWasDownloaded;
		}
		public void setWasDownloaded(boolean mWasDownloaded) {
			this.mWasDownloaded = mWasDownloaded;
		}
		public String getItemId() {
			return mItemId;
		}
		public void setItemId(String mItemId) {
			this.mItemId = mItemId;
		}
		
	}
	
	public final String NONE = "none";
	private static String mStartId;
	List <DownloadItem> mElementsList = null;
	List <ContentItem > mBookletsStates = null;
	int mSize = 0;
	/**
	 * Index of the next item in mElementsList; it is reset to 0 whenever the booklet changes.
	 */
	int mIterator = 0;
	DownloadManager mDownloadManager = null;
	Intent intent = null;

	public static BigService getInstance(String bookletId){
		synchronized (BigService.class) {
			if (sInstance == null){
				// mStartId is set only when the instance is first created; later booklets must be
				// queued through addBookletToDownload.
				mStartId = bookletId;
				sInstance = new BigService();
			}
			return sInstance;
		}
	}
	
	public synchronized void addBookletToDownload(String newBooklet){
		if (newBooklet != null){
			
			if (mBookletsStates == null){
				// CopyOnWriteArrayList lets the download thread iterate the booklets while other
				// threads add to them.
				mBookletsStates = new CopyOnWriteArrayList<BigService.ContentItem>();
			}
			boolean mContainItem = false;
			for (ContentItem mItem : mBookletsStates){
				if (mItem.getItemId().equals(newBooklet))
				mContainItem = true;
			}
			
			if (!mContainItem)
			mBookletsStates.add(new BigService.ContentItem(false, newBooklet));
		}
	}
		
	@Override
	public void onCreate(){
		Context context = QuadeRexApp.getContext();
			addBookletToDownload(mStartId);
			// A new item list is loaded only when no booklet is active.
			if (sCurrentId == null )manageList();
			if (mElementsList != null)
			mSize = mElementsList.size();
			  // The thread, feedback intent and self-binding are set up once, while no thread
			  // exists; sendResponseToActivity relies on that intent.
			  if (mProcessThread == null){
				  intent =	new Intent(FEEDBACK_INTENT_ACTION);
				  context.bindService(new Intent(context, BigService.class), mConnection, Context.BIND_AUTO_CREATE);
				mProcessThread = new ProcessThread();
			   mProcessThread.start();
			  }
			  Log.i("BigService", "onCreate");
		
	}
	
	private void manageList(){
		// Switches to the first queued booklet not yet downloaded. If none remains, sCurrentId
		// becomes null and mElementsList keeps its previous contents.
		sCurrentId = getDifferentId();
		if (sCurrentId != null){
			mElementsList = (Dao.getInstance(QuadeRexApp.getContext()).getAllItemsForIssue(sCurrentId));
			Log.i("BigService", "List elements :" + mElementsList.size()) ;
			if(mElementsList != null )
				Collections.sort(mElementsList);
			Log.i("BigService", "List elements 2: " + mElementsList.size());
		}
	}
	
	private String getDifferentId(){
		String differentId = null;
		if (mBookletsStates != null && mBookletsStates.size()>0){
			for (ContentItem mItem : mBookletsStates){
				if (!(mItem.isWasDownloaded())){
					differentId = mItem.getItemId();
					Log.v("BigService", "changed issue to "+ mItem.getItemId());
					break;
				}
			}
		}
		return differentId;
	}
	
	public void startDownloading(){
		if (mProcessThread == null) onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// START_STICKY asks the system to recreate the service after it kills the process.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy(){
		if (mProcessThread != null){
			mProcessThread.stopThread();
			mProcessThread = null;
		}
		Log.i("BigService", "onDestroy");
		sCurrentId = null;
		sInstance = null;
		if (mDownloadManager != null){
			DownloadManager.releaseInstance();
			mDownloadManager = null;
		}
		super.onDestroy();
	}
	
	 public void stopSendService(){
			Log.v("BigService", "sendResponseToActivity no connecion sending info to activity STOOOOOOOOP");
		Context context = QuadeRexApp.getContext();
		try {
			// IllegalArgumentException is ignored for the case where the connection is not bound.
			context.unbindService(mConnection);
			}catch(IllegalArgumentException iae){
		}
		// Order: stop the service, stop the thread (breakDownloading itself calls onDestroy), then
		// onDestroy again to clear the statics and the DownloadManager.
		stopSelf();
		breakDownloading();
		onDestroy();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
	
	/**
     * Class for clients to access. Because we know this service always runs in
     * the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
		public Service getService() {
            return BigService.this;
        }
    }

    /**
     * Callbacks are empty; the connection exists only so that the service can bind and unbind
     * itself.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
    
    /**
     * Binder returned to local clients.
     */
    private final IBinder mBinder = new LocalBinder();
    
    /**
     * Unbinds and clears the statics but leaves the download thread running.
     */
    public void release(){
    	if (BigService.sInstance != null){
    		    Context context = QuadeRexApp.getContext();
    			try {
    			context.unbindService(mConnection);
    			}catch(IllegalArgumentException iae){
    			}
    			stopSelf();
    			sCurrentId = null;
    			sInstance = null;
    	}
    }
    
	public void breakDownloading(){
		try{
		if (mProcessThread != null){
			// The flag is set and the thread woken under its monitor, so a wait in run returns at
			// once and sees mStop.
			synchronized(mProcessThread){
				mProcessThread.stopThread();
				mProcessThread.notify();
				mProcessThread = null;
				sInstance = null;
			}
		}
		}catch (NullPointerException npe){
		}onDestroy();
	}

    private  class ProcessThread extends Thread{
		public boolean mStop;
		private DownloadItem mDownloadItem;
		
		
		@Override
		public void run(){
			// wasLastDownloaded gates the loop. When it is false, the previous item is still in
			// progress, so the thread polls every 500 ms. When it is true, the next item is taken.
			while(!mStop){
				mDownloadItem = null;
				synchronized(this){
					if (wasLastDownloaded){
						if(sCurrentId == null){
							mDownloadItem = null;
						}else{		 
							mDownloadItem = getElementToDownload();
						}
						wasLastDownloaded = false;
						try{
						if (!QuadeRexApp.isConnection()){
							// Waits up to 30 s for a connection; stopThread or onDownloadManage
							// can wake it earlier.
							this.wait(30000);
						}	
						}catch (InterruptedException ie){}
						
						if (mStop){
							  break; 
						}else{
							// BigService responds only on connection
							if (!QuadeRexApp.isConnection()){
									// keep the item for the next pass
									if (mDownloadItem != null) mIterator--;
									// Offline after the wait: the iterator is stepped back so the
									// same item is fetched again on the next pass.
									wasLastDownloaded = true;
									continue;	
							}
						}
					}else{
						try{
							this.wait(500);
						}catch(InterruptedException ie){}
						continue;
					}
				}
				if( mDownloadItem!= null) {
				downloadObject(mDownloadItem);
				} else {
					  // No item means nothing is left to fetch, so onDownloadManage with a null
					  // url stops the service and the loop ends.
					  onDownloadManage(null, sCurrentId);
					  break;
				}
			}
			
		}
		
		public void stopThread(){
			synchronized (this){
				mStop = true;
				this.notify();
			}
		}
	}

	/**
	 * An existing file counts as done without network access. Otherwise the base path is replaced
	 * with "/veltetor/" and the leading '/' is removed, so DownloadManager receives a path starting
	 * with "veltetor/".
	 */
	private void downloadObject(DownloadItem downloadObject) {
		String localPath = downloadObject.getPathToStorage();
		File file = new File(localPath);
		if(file.exists()){
			// No listener callback follows for an existing file, so the flag is set here to
			// release the next item.
			wasLastDownloaded = true;
			onDownloadManage(downloadObject.getPathToNetowrk(), sCurrentId);
		}else{
			localPath = localPath.replace(StorageManger.getBasePath(), "/veltetor/");
	        localPath = localPath.substring(1);
			if (mDownloadManager == null){
				// Created lazily and reused for every item; onDestroy releases it.
				mDownloadManager = new DownloadManager();
			}
			mDownloadManager.download(downloadObject.getPathToNetowrk(),-1, -1, localPath, downloadListener);
		}
	}
	
	private DownloadItem getElementToDownload(){
		DownloadItem donwloadObject = null;
		if (mElementsList == null){
			donwloadObject = null;
		}else{
			// Returns the item at mIterator and advances. For example, with 3 items and mIterator
			// 3, nothing is returned here, so the booklet switch below runs.
			if (mIterator < mElementsList.size()){
			donwloadObject = mElementsList.get(mIterator);
			mIterator++;
			}
			if (donwloadObject == null) {
				// current booklet finished, switch to the next one
				for (ContentItem mItem : mBookletsStates){
					if (mItem.getItemId().equals(sCurrentId)){
						mItem.setWasDownloaded(true);
						Log.v("BigService", "downlaoded booklet "+mItem.getItemId());
						sendResponseToActivity(100, true);
					}
				}
				// Takes the next booklet, returns its first item and leaves mIterator at 1, so the
				// following call returns its second item.
				manageList();
				mIterator = 0;
				if (mElementsList != null){
					if (mElementsList.size()> mIterator) donwloadObject = mElementsList.get(mIterator);
				}
				mIterator++;
			}
		}
		return donwloadObject;
	}
	


	/**
	 * Same path handling as the private overload, but it uses the shared DownloadManager instance
	 * and does not set wasLastDownloaded for an existing file.
	 */
	public void downloadObject(DownloadItem downloadObject, Dao dao) {
    	String localPath = downloadObject.getPathToStorage();
    	File file = new File(localPath);
    	if(file.exists()){
    		onDownloadManage(downloadObject.getPathToNetowrk(), sCurrentId);
    		}else{
    			localPath = localPath.replace(StorageManger.getBasePath(), "/veltetor/");
    	        localPath = localPath.substring(1);
    	        DownloadManager.getInstance().download(downloadObject.getPathToNetowrk(),-1, -1, localPath, downloadListener);
    		}
    }
		
	 DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {

	        @Override
	        public void onDownloadStart(String url, int fileSize) {
	        	Log.v("BigService", "zdbsc  onDownloadStart  " + url);
	        	lastUrl = url;
	        }

	        @Override
	        public void onDownloadProgress(String url, int procent) {

	        }

	        @Override
	        public void onDownloadFinished(String url, int fileSize) {
	        	// The flag is set before onDownloadManage notifies the thread, so the woken thread
	        	// takes the next item.
	        	wasLastDownloaded = true;
	        	Log.v("BigService", "zdbsc  onDownloadFinished  " + url);
	        	onDownloadManage(url, sCurrentId);
	        }

	        @Override
	        public void onDownloadError(int error) {
	            // Every error sets wasLastDownloaded, so the next item is taken; the failed one is
	            // not recorded as downloaded.
           	wasLastDownloaded = true;
	    }

	        @Override
	        public void onDownloadCanceled(String url) {
	        	
	        }
	    };
	    
	    protected void onDownloadManage(String url, String currentid) {
			String localUrl = url;
			// A null url stops the service before the Dao is still updated with that null url.
			if (localUrl == null) stopSendService();
			try{
				Dao.getInstance(QuadeRexApp.getContext()).updateStateOfItem(currentid, localUrl);
			}catch (IllegalArgumentException iae){
				Log.e("onDownloadManager - error", iae.toString());
			}
			if (sCurrentId != null){
			int sizeOfList = Dao.getInstance(QuadeRexApp.getContext()).countAllElementsOfIssue(currentid);
			int sizeOfUnloaded= Dao.getInstance(QuadeRexApp.getContext()).getNumberOfUnDownlodedItems(currentid);
			// Percent done. For example, 10 items with 3 not downloaded gives (10-3)/10 = 0.7,
			// which becomes 70. An issue with 0 items gives NaN, which the int cast turns into 0.
			// Reaching 100 marks the booklet complete.
			float setSize = ((float)sizeOfList-sizeOfUnloaded)/sizeOfList;
			int mSetSize = (int) (setSize*100.0F);
			sendResponseToActivity(mSetSize, mSetSize == 100);
			}
	        if (mProcessThread != null){
	        	try{
	        	synchronized(mProcessThread){
	        		// Checked again inside the lock because another thread can clear the field in
	        		// between; a remaining NullPointerException is caught.
	        		if (mProcessThread != null)
	        		mProcessThread.notify();
	        	}
	        	}catch(NullPointerException npe){}
	        }
		}
	    /**
	     * Starts true so that the first loop pass takes an item immediately.
	     */
	    private boolean wasLastDownloaded = true;
	    
	    private String lastUrl;
	    
	    public boolean isSomethingDownloading(){
	    	return mProcessThread != null;
	    }

		public void sendResponseToActivity(int percent, boolean that_all_folks) {
			try{
				Log.v("BigService", "zdbsc "+ percent +"  "+that_all_folks);
				// The percent is stored under the action string as its key. If onCreate never
				// created the intent, the NullPointerException is swallowed and nothing is sent.
				intent.putExtra(FEEDBACK_INTENT_ACTION, percent);
				intent.putExtra(FEEDBACK_INTENT_WAS_IT_ALL, that_all_folks);
				intent.putExtra(FEEDBACK_INTENT_BIG_SEERVICE_ID, sCurrentId);
				QuadeRexApp.getContext().sendBroadcast(intent);
			}catch(NullPointerException npe){
				
			}
		}
}
