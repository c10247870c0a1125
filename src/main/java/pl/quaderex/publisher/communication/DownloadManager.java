/*
 * Downloads files on one low-priority background thread and then copies each into place under the
 * main storage environment. The class is a reference-counted singleton: each getInstance must be
 * paired with releaseInstance, and the last release stops the worker thread. download() creates a
 * temp file in the "temp" directory and queues a DownloadItem. The worker polls items one at a
 * time, fetches the URL into the temp file, then copies it to the destination, reporting progress
 * 0–90 while fetching and 90–100 while copying. cancel() aborts the item in progress; a cancelled
 * item also discards every item still queued.
 */
package pl.quaderex.publisher.communication;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Queue;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.StorageManger;

public class DownloadManager {

	private static final String TAG = "DownloadManager";
	/**
	 * Number of getInstance calls not yet matched by releaseInstance.
	 */
	private static int sInstanceCount = 0;
	private static DownloadManager sInstance = null;

	/**
	 * Creates the manager lazily and counts every call, so each caller must call releaseInstance
	 * exactly once.
	 */
	public static DownloadManager getInstance() {
		synchronized (DownloadManager.class) {
			if (sInstance == null) {
				sInstance = new DownloadManager();
			}
			sInstanceCount++;
		}
		return sInstance;
	}

	/**
	 * At zero the worker is stopped and the instance dropped, so a later getInstance builds a new
	 * manager with a new thread. Example: two getInstance calls and one release leave the count at
	 * 1 and the thread running.
	 */
	public static void releaseInstance() {
		synchronized (DownloadManager.class) {
			sInstanceCount--;
			if (sInstanceCount <= 0) {
				sInstanceCount = 0;
				if (sInstance != null) {
					sInstance.release();
				}
				sInstance = null;
			}
		}
	}

	/**
	 * OK is 0 and CANCELED is 1; every error code is negative and reaches the listener through
	 * onDownloadError.
	 */
	public static class Result {
		public static final int OK = 0;
		public static final int CANCELED = 1;
		public static final int ERROR_UNKNOWN = -1;
		public static final int ERROR_OUTPUT_FILE_OPEN = -2;
		public static final int ERROR_TMP_FILE_READ = -3;
		public static final int ERROR_TMP_FILE_WRITE = -4;
		public static final int ERROR_TMP_FILE_OPEN = -5;
		public static final int ERROR_URL_READ = -6;
		public static final int ERROR_INPUT_FILE_OPEN = -7;
		public static final int ERROR_URL_OPEN = -8;
		public static final int ERROR_FILE_SIZE = -9;
	}

	/**
	 * All callbacks are invoked from the worker thread, not from the thread that called
	 * download().
	 */
	public interface DownloadListener {
		void onDownloadStart(String url, int size);

		void onDownloadProgress(String url, int progress);

		void onDownloadError(int result);

		void onDownloadFinished(String url, int size);

		void onDownloadCanceled(String url);
	}

	private final DownloadThread mDownloadThread = new DownloadThread();

	private final File mTempDir;

	/**
	 * A plain file named "temp" is deleted and replaced by a directory; a failed mkdirs is only
	 * logged. The worker starts at once and waits until something is queued.
	 */
	public DownloadManager() {
		boolean doCreateTmp = false;
		this.mTempDir = new File(StorageManger.getMainEvironment(), "temp");
		if (mTempDir.exists()) {
			if (mTempDir.isDirectory() == false) {
				mTempDir.delete();
				doCreateTmp = true;
			}
		} else {
			doCreateTmp = true;
		}
		if (doCreateTmp) {
			boolean isCreated = mTempDir.mkdirs();
			Log.d(TAG, "create \"temp\" directory: success=" + isCreated);
		}

		mDownloadThread.setPriority(Thread.MIN_PRIORITY);
		mDownloadThread.start();
	}

	private void release() {
		mDownloadThread.stopThread();
	}

	/**
	 * Returns as soon as the item is queued. Only spaces in the URL are escaped as %20. The temp
	 * file is created here on the caller's thread; if that fails, the item is still queued with a
	 * null temp file. Example: dstPath "a/b.pdf" becomes the main environment path + "/a/b.pdf".
	 */
	public void download(String srcUrl, int srcSize, long srcTimestamp,
			String dstPath, DownloadListener downloadListener) {
		if (srcUrl == null || dstPath == null) {
			throw new IllegalArgumentException();
		}

		srcUrl = srcUrl.replace(" ", "%20");

		String filePath = "/";
		filePath = StorageManger.getMainEvironment() + filePath + dstPath;
		File dstFile = new File(filePath);

		File tmpPath = null;
		try {
			tmpPath = File.createTempFile("quaderex", ".tmp", getTempDir());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		DownloadItem downloadItem = new DownloadItem(srcUrl, srcSize,
				srcTimestamp, dstFile, tmpPath, downloadListener);
		mDownloadThread.queueItem(downloadItem);
	}

	/**
	 * Deletes only regular files; null, missing paths and directories give false.
	 */
	public boolean delete(String srcPath) {
		if (srcPath != null) {
			File file = new File(srcPath);
			if (file.isFile()) {
				return file.delete();
			}
		}
		return false;
	}

	/**
	 * Copies synchronously on the caller's thread, with no progress reports and no cancellation;
	 * exceptions reach the caller.
	 */
	public void copyFile(String srcPath, String dstPath) throws Exception {
		if (srcPath == null || dstPath == null) {
			throw new IllegalArgumentException();
		}

		copy(srcPath, dstPath);
	}

	/**
	 * Affects only the item in progress: the flag is reset when the next item is polled, so a
	 * cancel while idle is lost.
	 */
	public void cancel() {
		mDownloadThread.cancel();
	}

	public File getTempDir() {
		return mTempDir;
	}

	private static void copy(String srcPath, String dstPath) throws Exception {
		File srcFile = new File(srcPath);
		File dstFile = new File(dstPath);
		InputStream inputStream = null;
		OutputStream outputStream = null;

		// copy the file
		try {
			// Missing parent directories are created; the mkdirs result is not checked.
			File outputDir = dstFile.getParentFile();
			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}
			inputStream = new BufferedInputStream(new FileInputStream(srcFile),
					8192);
			outputStream = new BufferedOutputStream(
					new FileOutputStream(dstFile), 8192);
			byte[] buffer = new byte[8192];
			int fileSize;
			while ((fileSize = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, fileSize);
			}
		} finally {
			// The output is closed first so its buffer is flushed; close errors are ignored.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * tmpFile is null when temp file creation failed in download(); the listener is still
	 * notified in that case.
	 */
	protected void onDownloadError(DownloadItem downloadItem, int result) {
		// usuwa tymczasowy plik
		try {
			if (downloadItem.tmpFile != null)
				downloadItem.tmpFile.delete();

			// The listener receives only the result code, not the URL.
			DownloadListener listener = downloadItem.mDownloadListener;
			if (listener != null)
				listener.onDownloadError(result);

		} catch (NullPointerException e) {
			Log.e("", e.toString());
		}
	}

	protected void onDownloadStart(DownloadItem downloadItem) {
		DownloadListener listener = downloadItem.mDownloadListener;
		if (listener != null)
			listener.onDownloadStart(downloadItem.srcUrl, downloadItem.srcSize);
	}

	protected void onDownloadProgress(DownloadItem downloadItem, int progress) {
		DownloadListener listener = downloadItem.mDownloadListener;
		if (listener != null)
			listener.onDownloadProgress(downloadItem.srcUrl, progress);
	}

	protected void onDownloadFinished(DownloadItem downloadItem, int size) {
		// The source timestamp is applied only when positive, and only after the copy has written
		// the destination.
		if (downloadItem.srcTimestamp > 0L) {
			downloadItem.dstFile.setLastModified(downloadItem.srcTimestamp);
		}

		downloadItem.tmpFile.delete();

		DownloadListener listener = downloadItem.mDownloadListener;
		if (listener != null)
			listener.onDownloadFinished(downloadItem.srcUrl, size);
	}

	/**
	 * On this path the partial destination file has already been deleted in
	 * download(DownloadItem).
	 */
	protected void onDownloadCancelled(DownloadItem downloadItem) {
		downloadItem.tmpFile.delete();

		DownloadListener listener = downloadItem.mDownloadListener;
		if (listener != null)
			listener.onDownloadCanceled(downloadItem.srcUrl);
	}

	/**
	 * Immutable record of one queued request, passed unchanged through every stage.
	 */
	private static class DownloadItem {
		public final String srcUrl;
		public final int srcSize;
		public final long srcTimestamp;
		public final File dstFile;
		public final File tmpFile;
		public final DownloadListener mDownloadListener;

		public DownloadItem(String srcUrl, int srcSize, long srcTimestamp,
				File dstFile, File tmpFile, DownloadListener downloadListener) {

			this.srcUrl = srcUrl;
			this.srcSize = srcSize;
			this.srcTimestamp = srcTimestamp;
			this.dstFile = dstFile;
			this.tmpFile = tmpFile;
			this.mDownloadListener = downloadListener;
		}
	}

	private class DownloadThread extends Thread {

		/**
		 * Accessed only inside synchronized(this), which also serves as the wait/notify monitor.
		 */
		protected final Queue<DownloadItem> mDownloadQueue = new LinkedList<DownloadItem>();
		/**
		 * Volatile because the transfer loops read it without holding the lock.
		 */
		private volatile boolean mCancelItem;

		private boolean mStop;
		/**
		 * Written by downloadFile and read by run to report the finished size.
		 */
		private int mLastDownloadedSize;

		@Override
		public void run() {
			DownloadItem downloadItem;
			while (!mStop) {
				// Waits at most once when the queue is empty and wakes on the notify from
				// queueItem or stopThread.
				synchronized (this) {
					if (mDownloadQueue.size() <= 0) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}

					if (mStop) {
						break;
					}

					downloadItem = mDownloadQueue.poll();
					// Clears any cancel left from the previous item, so each item starts
					// uncancelled.
					mCancelItem = false;
				}
				// Runs outside the lock so queueItem and cancel callers are not blocked during a
				// transfer.
				onDownloadStart(downloadItem);
				final int result = download(downloadItem);
				if (result == Result.OK) { // DownloadManager.Result
					onDownloadFinished(downloadItem, mLastDownloadedSize);
				} else if (result == Result.CANCELED) { // DownloadManager.Result
					// A cancel drops all pending items and deletes their temp files before the
					// listener hears of it.
					clearQueue();
					onDownloadCancelled(downloadItem);
				} else {
					onDownloadError(downloadItem, result);
				}
			}
			// On stop, pending items are discarded without any listener callback.
			clearQueue();
		}

		private void clearQueue() {
			synchronized (this) {
				for (DownloadItem pending : mDownloadQueue) {
					if (pending.tmpFile != null) {
						pending.tmpFile.delete();
					}
				}
				mDownloadQueue.clear();
			}
		}

		/**
		 * Also sets the cancel flag so a running transfer leaves its loop after the current chunk.
		 */
		public void stopThread() {
			synchronized (this) {
				mCancelItem = true;
				mStop = true;
				notify();
			}
		}

		public void cancel() {
			synchronized (this) {
				mCancelItem = true;
			}
		}

		public void queueItem(DownloadItem downloadItem) {
			synchronized (this) {
				mDownloadQueue.add(downloadItem);
				notify();
			}
		}

		private int download(DownloadItem downloadItem) {

			if (downloadItem != null) {
				int ret = Result.OK;
				int retry = 3;
				// retry only when the downloaded size does not match
				while (--retry >= 0) {
					ret = downloadFile(downloadItem);
					if (ret == Result.OK || ret != Result.ERROR_FILE_SIZE) {
						break;
					}
				}

				if (ret == Result.OK) {
					// The destination is written only after a successful fetch; a cancelled copy
					// deletes the partial destination.
					ret = copyFile(downloadItem);
					if (ret == Result.CANCELED) {
						// usuwa pobrany plik
						downloadItem.dstFile.delete();
					}
				}
				return ret;
			}
			return Result.ERROR_UNKNOWN;
		}

		/**
		 * Both timeouts are in milliseconds.
		 */
		private static final int CONECTION_TIME_OUT = 15000;
		private static final int READ_TIME_OUT = 20000;

		private int downloadFile(DownloadItem downloadItem) {

			final String srcUrl = downloadItem.srcUrl;
			final int srcSize = downloadItem.srcSize;
			final File dstFile = downloadItem.tmpFile;

			// Each stage sets its own code before rethrowing, so the outer catch keeps it; any
			// other exception, such as a malformed URL, becomes ERROR_UNKNOWN.
			int result = Result.OK;
			InputStream inputStream = null;
			OutputStream outputStream = null;

			mLastDownloadedSize = 0;
			try {
				try {
					outputStream = new BufferedOutputStream(
							new FileOutputStream(dstFile), 8192);
				} catch (IOException e) {
					result = Result.ERROR_TMP_FILE_OPEN;
					throw e;
				}

				URL url = new URL(srcUrl);
				URLConnection urlConnection = null;
				try {
					urlConnection = url.openConnection();

					// Basic credentials: the fixed "user:password" bytes in Base64 without line
					// breaks.
					String encoded = "";
					try {
						encoded = Base64
								.encodeToString(
										("DOWNLOAD_USER:DOWNLOAD_PASSWORD").getBytes("UTF-8"),
										Base64.NO_WRAP);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// The download account goes only to the app's own content server.
					if (url.getHost().equals(new URL(QuadeRexApp.getApkVersion().getMainContentLink()).getHost()))
						urlConnection.setRequestProperty("Authorization", "Basic " + encoded);
					// Timeouts are set before getInputStream, which opens the connection.
					urlConnection.setConnectTimeout(CONECTION_TIME_OUT);
					urlConnection.setReadTimeout(READ_TIME_OUT);
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream(), 1024);
				} catch (IOException e) {
					result = Result.ERROR_URL_OPEN;
					throw e;
				}

				byte[] buffer = new byte[BUFFER_SIZE];
				int fileSize = 0;
				int downloaded = 0;
				int bytes;
				int progress = -1;
				// The known size drives progress; otherwise available() gives only the bytes
				// readable without blocking, not the total length.
				if (srcSize >= 0) {
					fileSize = srcSize;
				} else {
					fileSize = inputStream.available();
				}
				do {
					try {
						bytes = inputStream.read(buffer);
					} catch (IOException e) {
						result = Result.ERROR_URL_READ;
						throw e;
					}
					if (bytes <= 0) break;
					downloaded += bytes;

					try {
						outputStream.write(buffer, 0, bytes);
						// Scales progress into 0–90 and caps it at 90; example: fileSize 2000,
						// downloaded 1000 gives 45. A callback fires only when the integer
						// changes.
						int current = Math.min(90, (int) (90 * (float) downloaded / fileSize));
						if (current != progress) {
							progress = current;
							// update progress bar
							publishProgress(downloadItem, progress);
						}
					} catch (IOException e) {
						result = Result.ERROR_TMP_FILE_WRITE;
						throw e;
					}
				} while (!mCancelItem);

				mLastDownloadedSize = downloaded;
				// The size check applies only when a size was given; a partial read caused by a
				// cancel is overridden below.
				if (downloadItem.srcSize >= 0 && downloaded != downloadItem.srcSize) {
					Log.e(TAG, "incorrect file size: " + downloadItem.srcUrl);
					result = Result.ERROR_FILE_SIZE;
				}
			} catch (Exception e) {

				Log.e(TAG, e.toString());
				if (result == Result.OK) {
					result = Result.ERROR_UNKNOWN;
				}

			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e2) {}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e2) {}
				}
			}
			// Cancellation overrides any other outcome, including errors.
			if (mCancelItem) {
				result = Result.CANCELED;
			}

			return result;
		}

		/**
		 * Copies the temp file to the destination with progress in 90–100; example: dstFileSize
		 * 2000 and 1000 bytes copied gives 95. retval stays ERROR_UNKNOWN for exceptions outside
		 * the two open steps.
		 */
		private int copyFile(DownloadItem downloadItem) {

			final File srcFile = downloadItem.tmpFile;
			final File dstFile = downloadItem.dstFile;
			final int fileSize = downloadItem.srcSize;

			int retval = Result.ERROR_UNKNOWN;
			InputStream inputStream = null;
			OutputStream outputStream = null;

			File outputDir = dstFile.getParentFile();
			if (!outputDir.exists()) {
				outputDir.mkdirs();
			}
			// copy the file
			try {
				try {
					inputStream = new BufferedInputStream(
							new FileInputStream(srcFile), 8192);
				} catch (IOException e) {
					retval = Result.ERROR_TMP_FILE_OPEN;
					throw e;
				}

				try {
					outputStream = new BufferedOutputStream(
							new FileOutputStream(dstFile), 8192);
				} catch (IOException e) {
					retval = Result.ERROR_OUTPUT_FILE_OPEN;
					throw e;
				}
				byte[] buffer = new byte[8192];
				int bytes;
				int fileSizeRead = 0;
				int progress = -1;
				int dstFileSize;
				if (fileSize >= 0) {
					dstFileSize = fileSize;
				} else {
					dstFileSize = inputStream.available();
				}
				// Cancellation is checked before each read, so a cancel stops the copy part-way.
				while (!mCancelItem && (bytes = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, bytes);
					fileSizeRead += bytes;
					int current = 90 + (int) (10 * (float) fileSizeRead / dstFileSize);
					if (current != progress) {
						progress = current;
						// update progress bar
						publishProgress(downloadItem, progress);
					}
				}

				// A copy cut short by cancel returns CANCELED rather than OK.
				retval = mCancelItem ? Result.CANCELED : Result.OK;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}

			return retval;
		}

		/**
		 * Reaches the listener on this worker thread.
		 */
		private void publishProgress(DownloadItem downloadItem, int progress) {
			onDownloadProgress(downloadItem, progress);
		}

		/**
		 * The network read buffer is 1 KB; file copies use 8 KB.
		 */
		private static final int BUFFER_SIZE = 1024;
	}
}
