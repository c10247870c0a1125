/*
 * Decides asynchronously whether a locally stored booklet must be refreshed before reading, by
 * comparing its stored modification date with the one fetched again from the source. The fetch
 * runs on the AsyncTask background thread and the decision on the UI thread. There exactly one of
 * the two RefreshManagerChanged callbacks fires, unless destroy has cleared the listener.
 */
package pl.quaderex.publisher.objects;

import android.os.AsyncTask;
import android.util.Log;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.util.DateManager;

public class RefreshManager {
	
	private RefreshManagerChanged mRefreshManagerChanged;

	public RefreshManager(RefreshManagerChanged mRefreshManagerChanged) {
		super();
		this.mRefreshManagerChanged = mRefreshManagerChanged;
	}
	private boolean demo =  false;
	public RefreshManager(RefreshManagerChanged mRefreshManagerChanged,boolean demo) {
		super();
		this.demo = demo;
		this.mRefreshManagerChanged = mRefreshManagerChanged;
	}
	
	public void checkMyStatus(final Booklet booklet){
		checkMyStatus(booklet, null);
	}
	/**
	 * sprawdza czy w lokalnej bazie danych jest uaktualniona wersja czasopisma;
	 * jesli nie, wywoluje onRefreshNeeded, w przeciwnym razie onReadCanStart
	 * @param booklet
	 */
	public void checkMyStatus(final Booklet booklet,final OnBookletNewDate onBookletDateListener){
		
		new AsyncTask<Void, Void, Boolean>(){

			String databaseDate;
			String netDate;
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				// Both dates are kept in fields so onPostExecute can read them; the return value
				// is unused, and netDate stays null when the fetch returns nothing.
				databaseDate = booklet.getModified();
				SourceManager saource = new SourceManager();
				Booklet book = saource.getBookletForRefresh(booklet);
				if(book != null){
					netDate = book.getModified();
				}
				
				return null;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				if(databaseDate!=null  && netDate!=null){
					
					if(compareTimestamps(databaseDate, netDate)){
						if(mRefreshManagerChanged != null){
							mRefreshManagerChanged.onReadCanStart();
						}
						Log.v("","RefreshManager dates equals "+databaseDate+" "+netDate);
						
					}else{
						Log.v("","RefreshManager refreshneeded"+databaseDate+" "+netDate);
						if(mRefreshManagerChanged!=null){
							mRefreshManagerChanged.onRefreshNeeded();
						}
					}
				}else{
					// Reached when either date is missing. Only a missing local date with a
					// present network date, on application types 1 or 4, asks for a refresh; a
					// failed fetch and every other case let reading start.
					int apkType = QuadeRexApp.getApkVersion().getApplicationType();
					boolean isVidartClient = apkType==1 || apkType==4;
	
					if(databaseDate==null && netDate != null && isVidartClient){
						if(mRefreshManagerChanged != null){
							mRefreshManagerChanged.onRefreshNeeded();
						}
					}else{
						if(mRefreshManagerChanged != null){
							mRefreshManagerChanged.onReadCanStart();
						}
					}
				}
			}
			
		}.execute();
		
	}
	
	/**
	 * @param databaseDate
	 * @param netDate
	 * @return true jesli jest ok
	 */
	private boolean compareTimestamps(String databaseDate, String netDate) {
		boolean result = false;
		// Strings longer than 20 characters are cut to their first 16 and parsed, so later
		// characters are ignored and a network time not after the local one counts as current;
		// shorter strings must match exactly.
		if (databaseDate.length() > 20 && netDate.length() > 20) {
			databaseDate = databaseDate.substring(0, 16);
			netDate = netDate.substring(0, 16);
			long dateDatabase = new DateManager().getTimestampFromtDateWithHour(databaseDate);
			long dateNetwork = new DateManager().getTimestampFromtDateWithHour(netDate);
			if (dateNetwork <= dateDatabase) {
				result = true;
			}
		}else{
			if(databaseDate.equals(netDate)){
				result = true;
			}
		}
		
		return result;
	}
	
	public interface RefreshManagerChanged{
		public void onRefreshNeeded();
		public void onReadCanStart();
	}

	public void destroy() {
		mRefreshManagerChanged = null;
	}
	public interface OnBookletNewDate {
		public void onBookletNewDate(String newIssueNubmer);
	}
	
}
