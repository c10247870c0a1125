/*
 * Frees storage in two ways. removeOldFiles collects every file under the storage directory and
 * deletes those last modified before the border time set in the settings. removeBooklet deletes a
 * booklet's directory tree and its database records, and removeSkeleton deletes only the records.
 * Both report through an optional SupportCleanManager.
 */
package pl.quaderex.publisher.services;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.util.DateManager;
import pl.quaderex.publisher.util.StorageManger;

public class SupportClean {

	private SupportCleanManager mSupportCleanManager = null;

	public void setOnSupportCleanManager(SupportCleanManager supportCleanManager) {
		mSupportCleanManager = supportCleanManager;
	}

	public void removeOldFiles() {
		SettingsManager sManager = SettingsManager.getInstance(QuadeRexApp.getContext());
		
		String selectedDate = sManager.getRemovesSettings();
		// When the setting is the "never" option, nothing is deleted.
		if(selectedDate.equals(QuadeRexApp.getContext().getString(R.string.option_never))){
			Log.v("ePUB", "SupportClean eding work ");
		}else{
			DateManager manager = new DateManager();
			long borderDate = manager.getBorderTime(selectedDate);
			
			Log.v("ePUB", "clean service start deleting old files");
			setPathsToAllFiles();
			if(mPathList != null && mPathList.size()>0){
				Log.v("ePUB", "mPathList size " + mPathList.size());
				for (String path : mPathList) {
					File file = new File(path);
					long fileDate = file.lastModified();
					Log.v("ePUB", "file time " + fileDate);
					// Both values are milliseconds, and only files strictly older than the border
					// are deleted.
					if(borderDate > fileDate){
						Log.v("ePUB", "deleting file " + file.getAbsolutePath());
						file.delete();
					}
				}
			}
			// The list is dropped after each run; setPathsToAllFiles builds a new one next time.
			mPathList.clear();
			mPathList = null;
		}
		
	}

	private List<String> mPathList;// all path on the sdcard to files

	private void setPathsToAllFiles() {
		mPathList = new ArrayList<String>();
		StorageManger storaeManager = new StorageManger();
		File directory = storaeManager.loadDirectory();
		populateList(directory);
	}

	/**
	 * Recursively adds the absolute path of every file. Empty directories are skipped, and
	 * directory paths themselves are never added.
	 */
	public void populateList(final File file1) {

		File f[] = file1.listFiles();
		if (f != null && f.length > 0) {
			for (int i = 0; i < f.length; i++) {
				if (f[i].isDirectory() && f[i].listFiles().length > 0) {
					Log.v("directory", f[i].getAbsolutePath());
					populateList(f[i]);
				}  else if (f[i].isFile()) {
					Log.v("files", f[i].getAbsolutePath());
					mPathList.add(f[i].getAbsolutePath());
				}				
			}
		}
	}
	
	/**
	 * Keeps at most the first four non-empty directory parts and drops the last part. For example,
	 * "/a/b/c/d/e/f.jpg" gives "/a/b/c/d", and "a/b.jpg" gives "/a".
	 */
	private String checkBasePath(String input){
		String[] pathParts = input.split("/");
		String res = "";
		int depth = 0;
		for(int i = 0;i < pathParts.length-1;i++){
			if(pathParts[i].length()>0 && depth<4){
				depth++;
				res+="/";
				res+=pathParts[i];
			}
		}
		return res;
	}

	public void removeBooklet(Booklet mIssueToRemove) {
		
		if((mIssueToRemove != null) && (mIssueToRemove.getmBookletId()!=null )){
			StatsManager.getInstance().sendAction("delete", "booklet", mIssueToRemove.getmBookletId());
		}

		
		if (mIssueToRemove != null) {
			// The deleted directory is the base path plus at most the first four directories of
			// the booklet's child path.
			File dir = new File(StorageManger.getBasePath()+checkBasePath(mIssueToRemove.getChildPath()));
			
			deleteRecursive(dir);
			
			Dao.getInstance(QuadeRexApp.getContext()).deleteSubIssueWithHisContent(mIssueToRemove);
		}
		// The listener is told the clean finished even when the booklet is null.
		if (mSupportCleanManager != null) {
			mSupportCleanManager.onCleanFinished();
		}
	}
	
	/**
	 * Removes only the database records; files on disk stay in place.
	 */
	public void removeSkeleton(Booklet mIssueToRemove) {
		
		Dao.getInstance(QuadeRexApp.getContext()).deleteSubIssueWithHisContent(mIssueToRemove);
		if (mSupportCleanManager != null) {
 			mSupportCleanManager.onSkeletonRemoved();
		}
		
	}
	
	/**
	 * Children are deleted first, because File.delete does not remove a directory that still has
	 * contents.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	        if (fileOrDirectory.isDirectory())
	            for (File child : fileOrDirectory.listFiles())
	                deleteRecursive(child);

	        Log.v("", "DELETE "+ fileOrDirectory.getAbsolutePath());
	        fileOrDirectory.delete();
	}

	public interface SupportCleanManager {

		public void onCleanFinished();
		
		public void onSkeletonRemoved();

	}
}
