/*
 * Downloads the items of one issue one at a time on a background thread and broadcasts the
 * progress. getInstance records the issue id, the demo flag and the expected item count in static
 * fields. onCreate loads and sorts the item list and starts ProcessThread. The thread and the
 * download listener hand off through wasLastDownloaded and the thread's monitor: the thread takes
 * one item and clears the flag, and each listener callback runs onDownloadManage and sets the flag
 * again. At 100 percent, stopSendService stops the worker, unbinds the service and clears the
 * static state.
 */
package pl.quaderex.publisher.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.customauth.CustomAuthHandler;
import pl.quaderex.publisher.source.DownloadItem;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.util.StorageManger;

public class DownloadService extends Service{

	/**
	 * Shared by every instance and by the worker thread. While it is null, the worker takes no
	 * items and onDownloadManage does nothing.
	 */
	public static String gIssueId = null;
	private static String gLastId = null;
	public static final String FEEDBACK_INTENT_ACTION = "pl.quaderex.publisher.SERVICE_FEEDBACK";
	public static final String FEEDBACK_INTENT_ID= "my_id";
	public static final String FEEDBACK_INTENT_WAS_IT_ALL= "that'all folks";
	public static final String FEEDBACK_KIND_OF_DOWNLOAD= "kind_of_downloading";
	/**
	 * Denominator of the progress percentage. getInstance sets it first, and onCreate may
	 * overwrite it.
	 */
	private static int mNumberOfHighestPriorityItems;
	/**
	 * Cleared by onDestroy, release and breakDownloading, so the next getInstance call builds a
	 * new object.
	 */
	private static DownloadService sInstance = null;
	/**
	 * Selects the free-items queries instead of the high-priority ones, and is sent in each
	 * broadcast under FEEDBACK_KIND_OF_DOWNLOAD.
	 */
	private static boolean isForDemo = false;
	public final String NONE = "none";
	boolean breakDownloading = false;
	
	/**
	 * Both callbacks are empty. The connection exists so onCreate can bind the service to itself
	 * with BIND_AUTO_CREATE, which keeps it created until stopSendService or release unbinds it.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(final ComponentName className,
					final IBinder service) {
			}

			@Override
			public void onServiceDisconnected(final ComponentName className) {
			}
		};

	/**
	 * With a non-null issueId it first stores the id, the demo flag and the expected item count.
	 * With null it only returns the existing instance, or makes one with new.
	 */
	public static DownloadService getInstance(String issueId, boolean isTest){
		synchronized (DownloadService.class) {
			
			if(issueId!=null){
				isForDemo = isTest;
				Log.v("", "DOWNLOADING TEST LAST VALUE "+gIssueId+" new val "+issueId);
				gIssueId = issueId;
				if(isTest){
					// In demo mode the expected count is the number of free elements of the issue.
					mNumberOfHighestPriorityItems = Dao.getInstance(QuadeRexApp.getContext()).countAllElementsOfIssueWhichAreFree(issueId);
				}else{
					mNumberOfHighestPriorityItems = Dao.getInstance(QuadeRexApp.getContext()).countAllElementsOfIssueWithHighPriority(issueId);
				}
				
			}
			if (sInstance != null) {
				return sInstance;
			}

			sInstance = new DownloadService();
		}
		return sInstance;
	}

	@Override
	public void onCreate() {
		Context context = QuadeRexApp.getContext();	
		gLastId = gIssueId;
		// start own downloading :
		
		// 1. get list of Objects to download
		try{
			// The limit stays -1 and is passed to the Dao unchanged, except when the downloading
			// type is 106. In that case only the expected count is recomputed.
			if(isForDemo){
				int howManyPageDownloadWIthSeleton = -1;
				if(QuadeRexApp.getApkVersion().getTypeOfDownloading() == 106){
					mNumberOfHighestPriorityItems = Dao.getInstance(QuadeRexApp.getContext()).countAllElementsOfIssueWhichAreFree(gIssueId);
				}
				mElementsList = Dao.getInstance(QuadeRexApp.getContext()).getListOfAllItemsOfIssueForDemo(gIssueId, howManyPageDownloadWIthSeleton);
			}else{
				int howManyPageDownloadWIthSeleton = -1;
				if(QuadeRexApp.getApkVersion().getTypeOfDownloading() == 106){
					howManyPageDownloadWIthSeleton = QuadeRexApp.getApkVersion().howManyPageDownloadWIthSeleton();
					mNumberOfHighestPriorityItems = howManyPageDownloadWIthSeleton;
				}
				mElementsList = Dao.getInstance(QuadeRexApp.getContext()).getListOfAllItemsOfIssueWithHighestPriority(gIssueId, howManyPageDownloadWIthSeleton);
				if(mElementsList!=null){
					mNumberOfHighestPriorityItems = mElementsList.size();
				}
			}
			// Sorting uses the natural order of DownloadItem, and the worker walks the items in
			// that order up to mSize.
			Collections.sort(mElementsList);
			mSize = mElementsList.size();
		}catch(IllegalArgumentException e){}
		// mProcessThread is static, so a repeated onCreate does not start a second worker while
		// one is held.
		if(mProcessThread==null){
			
			// This single intent is reused for every broadcast sent by sendResponseToActivity, so
			// it must exist before any progress is reported.
			intent = new Intent(FEEDBACK_INTENT_ACTION);
			
			context.bindService(new Intent(context, DownloadService.class),
					mConnection, Context.BIND_AUTO_CREATE);

			mProcessThread = new ProcessThread();
			mProcessThread.start();
			// When no items are expected, the service reports 100 percent as final and tears down
			// at once. That also stops the worker that was just started.
			if(mNumberOfHighestPriorityItems==0){
				sendResponseToActivity(100, true);
				stopSendService();
			}
		}
		Log.i("DownloadService", "onCreate");
	}
	
	
	/**
	 * Resetting lastIteration and sDownloadId lets the custom download action fire again for the
	 * new run. onCreate is called directly only when no worker exists.
	 */
	public void startDownloading(boolean isTest) {
		lastIteration = 0;
		sDownloadId = null;
		isForDemo = isTest;
        if(mProcessThread == null){
            onCreate();
        }
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it kills the process.
		return START_STICKY;
    }
	

	@Override
	public void onDestroy() {
		// The field is checked again inside the lock because breakDownloading can null it at the
		// same time.
		if(mProcessThread!=null){
			synchronized (mProcessThread) {
				if(mProcessThread!=null){
					mProcessThread.stopThread();
				}
				mProcessThread = null;
			}
		}
		Log.i("DownloadService", "zdbsc onDestroy");
		gIssueId = null;
		sInstance = null;
		super.onDestroy();
	}
	
	/**
	 * The order matters here. The BigService hand-off for service-activity type 115 reads gIssueId
	 * before release sets it to null. Unbinding raises IllegalArgumentException when the service
	 * is not bound, so that exception is caught.
	 */
	public void stopSendService(){
		Log.v("DownloadService", "zdbsc sendResponseToActivity no connecion sending info to activity STOOOOOOOOP");
		if(QuadeRexApp.getApkVersion().getServiceActivity()==115){
			Log.v("", "zdbsc starting second service ********************************************** on stop other");
			BigService.getInstance(gIssueId).startDownloading();
			BigService.getInstance(gIssueId).addBookletToDownload(gIssueId);
		}
		Context context = QuadeRexApp.getContext();	
		try{
			context.unbindService(mConnection);
		}catch(IllegalArgumentException e){
		}
		
		stopSelf();
		breakDownloading();
		release();
}
	

	// **************************************
	// Stuff for service connection
	// **************************************

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Lets a client bound in the same process get the service object itself.
	 */
	public class LocalBinder extends Binder {
		public Service getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return mBinder;
	}

	/**
	 * Does work only while sInstance is set. When called from breakDownloading, sInstance has
	 * already been cleared, so the body is skipped there.
	 */
	public void release() {
		Log.i("DownloadService", "zdbsc release");
		if (sInstance != null) {
			Context context = QuadeRexApp.getContext();
			try{
				context.unbindService(mConnection);
			}catch(IllegalArgumentException e){
			}
			stopSelf();
			gIssueId = null;
			sInstance = null;
		}
	}
	
	
	// ************************************
	// stuff for downloading 
	// ************************************
	
	List<DownloadItem> mElementsList = null;
	/**
	 * Number of loaded items. It bounds the worker's walk through mElementsList.
	 */
	int mSize = 0;
	/**
	 * Index of the next item to take. Because it advances for every item taken, it also counts the
	 * items handled so far, which onDownloadManage uses for the percentage.
	 */
	int mIterator = 0;
	private static ProcessThread mProcessThread = null;

	/**
	 * stopThread sets mStop and wakes the worker. The extra notify runs while the monitor is held,
	 * so it cannot throw. After that the static reference is dropped.
	 */
	public void breakDownloading(){
		Log.i("DownloadService", "zdbsc breakDownloading");
		if(mProcessThread!=null){
			synchronized (mProcessThread) {
				if(mProcessThread != null && mProcessThread.isAlive()){
					try{
						mProcessThread.stopThread();
						mProcessThread.notify();
						mProcessThread = null;
					}catch(IllegalMonitorStateException e){}
				}
				sInstance = null;
			}
		}
		release();
	}
	
	private class ProcessThread extends Thread{
		public boolean mStop;
		private DownloadItem mDownloadItem;

		@Override
		public void run() {
			// Each pass holds the thread's own monitor while it chooses an item, then downloads
			// outside the lock. This lets listener callbacks take the monitor to call notify.
			while(!mStop){
				mDownloadItem = null;
				synchronized (this) {
					// continue only if last was downloaded
					if(!wasLastDownloaded){
						try {
							wait(100);
						} catch (InterruptedException e) {}
						continue;
					}
					if(gIssueId==null){
						mDownloadItem = null;
					}else if(mIterator < mSize){
						mDownloadItem = mElementsList.get(mIterator);
						// An item with a non-zero priority becomes null. It is still counted in
						// mIterator, and the loop then ends at the break below.
						if(mDownloadItem.getPriority()!=0){
							mDownloadItem = null;
						}
						mIterator++;
						
					}else{
						mDownloadItem = null;
					}
					// Cleared before the download starts, so the next pass waits until a listener
					// callback or downloadObject sets it again.
					wasLastDownloaded = false;
					// wait once for internet connection
					try {
						// Waits at most 30 seconds for a connection. stopThread's notify ends the
						// wait early, and mStop then returns.
						if(!QuadeRexApp.isConnection()){
							wait(30000);
						}
					} catch (InterruptedException e) {}
					if(mStop){
						return;
					}
					// When still offline, the item already taken is not downloaded, because
					// mIterator has moved past it. The flag is set so the next pass can continue.
					if(!QuadeRexApp.isConnection()){
						wasLastDownloaded = true;
						continue;
					}
				}
				// 0 extract from list one by one
				// 1. if exists do not download (set onDownloadFinished)				
				if(mDownloadItem != null){
					downloadObject(mDownloadItem);
				}else{
					break;
				}
				
			}
		}
		
		/**
		 * notify wakes a worker that is blocked in wait(100) or wait(30000), so it sees mStop
		 * without waiting out the timeout.
		 */
		public void stopThread(){
			synchronized (this) {
				mStop = true;
				notify();
			}
		}
	}
	

	/**
	 * Handshake flag between the worker and the callbacks: true means the worker may take the next
	 * item.
	 */
	private boolean wasLastDownloaded = true;
	
	/**
	 * A file that is already at its storage path counts as finished without any network call.
	 * Progress still goes through onDownloadManage, with the network path as the key for the Dao
	 * update.
	 */
	private void downloadObject(DownloadItem downloadObject){
		String destination = downloadObject.getPathToStorage();
		File file = new File(destination);
		if(file.exists()){
			wasLastDownloaded = true;
			if(mProcessThread!=null){
				synchronized (mProcessThread) {
					wasLastDownloaded = true;
					mProcessThread.notify();
				}
			}
			onDownloadManage(downloadObject.getPathToNetowrk());
		}else{
			// With base path /mnt/x, /mnt/x/a/b.jpg becomes veltetor/a/b.jpg; substring(1) drops the
			// leading slash.
			destination = destination.replace(StorageManger.getBasePath(), "/veltetor/").substring(1);
			DownloadManager.getInstance().download(downloadObject.getPathToNetowrk(), -1, -1L, destination , downloadListener);
		}
	}
	
	/**
	 * Unlike the private overload, this one does not check for an existing file; it always starts
	 * a network download.
	 */
	public void downloadObject(DownloadItem downloadObject, Dao dao){
		// 1. prepare destination
		String destination = downloadObject.getPathToStorage();
		destination = destination.replace(StorageManger.getBasePath(), "/veltetor/").substring(1);
		// 2. download
		DownloadManager.getInstance().download(downloadObject.getPathToNetowrk(), -1, -1L, destination, downloadListener);
	}
	

	/**
	 * Highest mIterator value seen so far, so the custom-action block runs at most once each time
	 * the iterator advances.
	 */
	private static int lastIteration = 0;
	/**
	 * Filled in by the callback once the download action has been sent. While it is null, the
	 * completion action may still be sent, and no error actions are sent.
	 */
	private static String 	sDownloadId = null;
	CustomAuthHandler.CustomActionSendHandler mCustomActionSendHandler = new CustomAuthHandler.CustomActionSendHandler(){
		@Override
		public void  onDownloadActionSend(String downloadId){
			sDownloadId = downloadId;
			Log.v("custom", "DOWNLOAD ID "+downloadId);
		}
	};
	
	/**
	 * Marks the item done in the Dao, then, unless the downloading type is 105, computes and
	 * broadcasts progress. For example, with 10 expected items and mIterator 4, diff is 6 and
	 * percent is 10 + 90 * 4 / 10 = 46. When diff is 0, percent is 100. When diff is negative,
	 * percent stays at 10.
	 */
	protected void onDownloadManage(String finishedObject){
		Dao dao = Dao.getInstance(QuadeRexApp.getContext());
		if(gIssueId!=null){
			dao.updateStateOfItem(gIssueId, finishedObject);
			if(QuadeRexApp.getApkVersion().getTypeOfDownloading() != 105){
				int diff = mNumberOfHighestPriorityItems - mIterator;
				float percent = 10;
				if(diff==0){
					percent = 100;
				}else if(diff>0){
					percent+=90f*((float)(mNumberOfHighestPriorityItems-diff)/mNumberOfHighestPriorityItems);
				}
				if(lastIteration<mIterator){
					lastIteration = mIterator;
					Log.v("custom","iteration "+lastIteration);
					
					boolean customActionPermission = false;
					// The "2" action is sent only once the last expected item has been counted and
					// no download id exists yet. The user must also be logged in and a custom auth
					// address must be set.
					if(mNumberOfHighestPriorityItems==mIterator && sDownloadId==null){
						customActionPermission = true;
						
					}
					if(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() != null){
						if(QuadeRexApp.amIlogged() && customActionPermission){
							Issue currentIssue = Dao.getInstance(QuadeRexApp.getContext()).getIssueById(gIssueId);
							String issueId = gIssueId;
							// The Issue's own id is preferred over the gIssueId key when the Dao
							// finds that issue.
							if(currentIssue!=null){
								issueId = currentIssue.getIssueId();
							}
							Log.v("custom", "DOWNLOAD BASIC ELEMENTS COMPLETED "+issueId+"  "+gIssueId);
							new CustomAuthHandler().sendDonwloadAction(QuadeRexApp.getCustomUser(), issueId, "2", mCustomActionSendHandler);
							
						}	
					}
					
				}
				
				// The broadcast is marked final only when diff is 0, which is the same case that
				// gives 100 percent and triggers teardown.
				sendResponseToActivity((int)percent, (diff==0)?true:false);
				if(percent==100){
					stopSendService();
				}
			}
		}
	}

	/**
	 * Progress is stored under the FEEDBACK_INTENT_ACTION string as its extra key. At 100 percent,
	 * a saved status of 1 for the issue is changed to 2 before the broadcast. A
	 * NullPointerException from the context or the saver cancels the broadcast silently.
	 */
	public  void sendResponseToActivity(int progress, boolean wasLast) {
		Log.v("DownloadService", "zdbsc "+progress+"  "+wasLast);
		Log.v("","DOWNLOADING TEST VALUE "+gIssueId+" percent "+progress);
		intent.putExtra(FEEDBACK_INTENT_ACTION, progress);
		intent.putExtra(FEEDBACK_INTENT_WAS_IT_ALL, wasLast);
		intent.putExtra(FEEDBACK_INTENT_ID, gIssueId);
		intent.putExtra(FEEDBACK_KIND_OF_DOWNLOAD, isForDemo);
		try{
			if((progress==100) && (gIssueId!=null) && StatusSaver.getStatusSaver().getSavedStatus(gIssueId) != null ){
				if(StatusSaver.getStatusSaver().getSavedStatus(gIssueId).getStatus() == 1){
					StatusSaver.getStatusSaver().changeSaverStatus(gIssueId, 2);
				}
				
			}
			QuadeRexApp.getContext().sendBroadcast(intent);
		}catch(NullPointerException e){}
		
	}

	

	/**
	 * Static, so any caller can check whether a worker reference is currently held, with no
	 * instance needed.
	 */
	public static boolean isSomethingDownloading(){
		if(mProcessThread!=null){
			return true;
		}
		return false;

	}
	
	Intent intent = null;
	
	
	DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {

		// Stores the name from onDownloadStart, because onDownloadError receives no file name and
		// still needs a key for onDownloadManage.
		private String lastUrl;

		@Override
		public void onDownloadStart(String fileName, int size) {
			Log.v("DownloadService","zdbsc  onDownloadStart  "+fileName);
			lastUrl = fileName;
		}

		@Override
		public void onDownloadProgress(String fileName, int percent) {

		}

		@Override
		public void onDownloadFinished(String fileName, int size) {
			Log.v("DownloadService","zdbsc  onDownloadFinished  "+fileName);
			// Counted before the worker may take the next item, which moves mIterator on.
			onDownloadManage(fileName);
			wasLastDownloaded = true;
			ProcessThread thread = mProcessThread;
			if(thread!=null){
				synchronized (thread) {
					thread.notify();
				}
			}
		}

		@Override
		public void onDownloadError(int exeption) {	
			// Error -8 while online is handled like a finished download. Error -8 while offline
			// only releases the worker, with no progress update. Any other code updates progress
			// without calling notify, so the worker sees the flag on its next wait(100) check.
			if(exeption == -8){
				if(QuadeRexApp.isConnection()){
					onDownloadManage(lastUrl);
					wasLastDownloaded = true;
					ProcessThread thread = mProcessThread;
					if(thread!=null){
						synchronized (thread) {
							thread.notify();
						}
					}
				}else{
					wasLastDownloaded = true;
		
				}
			}

			if (exeption != -8) {
				wasLastDownloaded = true;
				onDownloadManage(lastUrl);
			}
			// The error is reported only when a custom auth address is set and a download id
			// exists.
			if(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() != null){
				if(QuadeRexApp.amIlogged() && sDownloadId!=null){
					CustomAuthHandler auth = new CustomAuthHandler();
					auth.sendErrorAction(QuadeRexApp.getCustomUser(), gIssueId, "4", sDownloadId, String.valueOf(exeption));
				}	
			}
		}


		@Override
		public void onDownloadCanceled(String actualURL) {
			
		}
	};
	
	/**
	 * The fixed id 15 makes repeated calls replace the same notification instead of adding new
	 * ones. A NullPointerException while building it is swallowed.
	 */
	void showNotification() {
		try{
            NotificationManager mNotifyMgr =
            		(NotificationManager) QuadeRexApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder mBuilder =
                    new Notification.Builder(this)
            		.setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setTicker(getString(R.string.notyfication_downloaded));
            mBuilder.setNumber(7);
            mBuilder.setContentTitle(getString(R.string.app_name))
            		.setContentText(getString(R.string.notyfication_downloaded));
            mNotifyMgr.notify(15, mBuilder.getNotification());
		}catch(NullPointerException e){}
    }

	
}
