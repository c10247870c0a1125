/*
 * Loads feed items in an AsyncTask and reports them through RssHandler. It first reports the copy
 * cached in RSS_FILE, then, when a connection exists, a fresh download that also replaces the
 * cache. Each list is parsed with RssXmlHandler, and items the Dao already holds are marked
 * clicked. onStartDonwloading and onEndDownloading wrap the task, while cachedDataLoaded and
 * onDataChanged are called from its background thread.
 */
package pl.quaderex.publisher.rss;

import android.os.AsyncTask;

import java.util.List;

import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.xml.XmlParser;

public class RssManager{

	private  final String RSS_FILE = "RSSC/rss";
	private RssHandler mRssHandler;
	
	public RssManager(RssHandler rssHandler) {
		this.mRssHandler = rssHandler;
	}
	
	/**
	 * Stops later callbacks, since each call checks for null first.
	 */
	public void destroy() {
		this.mRssHandler = null;
	}
	
	public void prepareData() {
		new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected void onPreExecute() {
				if(mRssHandler != null) {
					mRssHandler.onStartDonwloading();
				}
			}

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// The cache is read first, so its callback always comes before the network one.
				getChachedData();
				if(QuadeRexApp.isConnection()){
					getNewData();
				}
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if(mRssHandler != null) {
					mRssHandler.onEndDownloading();
				}
			}
		}.execute();
	}
	
	private void getChachedData() {
		String data = new StorageManger().readStringFromFile(RSS_FILE);
		if(mRssHandler != null) {
			mRssHandler.cachedDataLoaded(parseInformation(data));
		}
	}
	
	private void getNewData() {
		String rssLink = QuadeRexApp.getApkVersion().getRssLink();
		if(rssLink != null) {
			String data = new ApiCommunication().sendGet(rssLink);
			// Only a non-empty response overwrites the cache or is reported; a failed fetch leaves
			// the previous cache.
			if(data != null && data.length() > 0) {
				new StorageManger().saveStringDataToFile(data, RSS_FILE);
			}
			
			if(mRssHandler != null && data != null && data.length() > 0) {
				mRssHandler.onDataChanged(parseInformation(data));
			}
		}
	}
	
	private List<RssItem> parseInformation(String data) {
		RssXmlHandler handler = new RssXmlHandler();
		XmlParser.readXmlFromString(data, handler);
		List<RssItem> result = handler.getParsedList();
		// One Dao lookup per item decides its clicked flag.
		for (RssItem item : result) {
			Dao dao = Dao.getInstance(QuadeRexApp.getContext());
			if(dao.hasRssElement(item)) {
				item.setClicked(true);
			}
		}
		return result;
	}
	
	public interface RssHandler {
		public void onStartDonwloading();
		public void onDataChanged(List<RssItem> dataList);
		public void cachedDataLoaded(List<RssItem> dataList);
		public void onEndDownloading();
	}
}
