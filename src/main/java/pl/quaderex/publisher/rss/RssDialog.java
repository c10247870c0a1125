/*
 * Shows feed items in a dialog and hands the chosen one to a listener, either as an HTML page or
 * as a bare link. onCreate builds the list and adapter and starts an RssManager. Its callbacks
 * arrive off the main thread, store the parsed list in a field and post a message to mHandler,
 * which swaps the adapter's data on the thread that created the dialog. The list from
 * cachedDataLoaded is shown only when it is newer than the one already stored by onDataChanged.
 * onDetachedFromWindow drops the handler, the listener and the adapter, so later callbacks post
 * nothing.
 */
package pl.quaderex.publisher.rss;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.util.StorageManger;

public class RssDialog extends Dialog {

	private RssDialogManager mRssDialogManager = null;
	private ListView mListView = null;
	private RssItemsAdapter mAdapter;
	/**
	 * onDataChanged writes mLocalList and cachedDataLoaded writes mNetList, both on the loader's
	 * background thread; mHandler reads them on the dialog's thread.
	 */
	private List<RssItem> mLocalList = null;
	private List<RssItem> mNetList = null;

	/**
	 * Message codes for mHandler; each one says which stored list goes to the adapter.
	 */
	private final int RELOAD_LOCAL_LIST = 1;
	private final int RELOAD_NET_LIST = 2;
	/**
	 * Gives the path and issue id used to find CSS for item content; while it is null, items are
	 * wrapped with an empty style block.
	 */
	private Title mTitle = null;
	
	private final String style1 =	"h1, h2, h3 {" +
									"text-align: left;" +
									" font-weight: bold;" +
									" line-height: normal;}" +
									" h1 {font-size: 22px;}" +
									" h2 {font-size: 20px;}" +
									" h3 {font-size: 18px;}" +
									" ";
	
	/**
	 * With no manager set, a tap only marks the row as read and hands nothing on.
	 */
	public void setRssDialogManager(RssDialogManager rssDialogManager) {
		this.mRssDialogManager = rssDialogManager;
	}
	
	public RssDialog(Context context) {
		super(context, R.style.dialog_style);
		// ColorDrawable(0) is fully transparent, so only the layout's own views are visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rss);
		FrameLayout fram = (FrameLayout) findViewById(R.id.fl_rss);
		mListView = (ListView)findViewById(R.id.lv_rss);
		mAdapter = new RssItemsAdapter(getContext());
		mListView.setAdapter(mAdapter);
		// Every onCreate starts a new load; the cached list is reported before any network list.
		RssManager rss = new RssManager(mRssHandler);
		rss.prepareData();
	
				
		setListener(fram);
	}

	private void setListener(FrameLayout fram){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (mRssDialogManager!=null) {
					RssItem rss = (RssItem)mAdapter.getItem(arg2);
					mRssDialogManager.onItemCliked(prepareContent(rss));
					if(rss != null) {
						StatsManager.getInstance().sendAction("choose", "rss", rss.getTitle());
					}
				}
				// This runs even without a manager, so the row is still marked and stored as read.
				mAdapter.setClicked(arg2);;
			}
		});
		
		// A tap on the frame around the list closes the dialog.
		fram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private String prepareContent(RssItem rssItem) {
		String css = "";
		if(mTitle != null) {
			String path = StorageManger.getBasePath() + mTitle.getPath();
			File file = new File(path);
			
			// CSS is added only when the title's file exists under the base path; a null parse
			// result leaves css empty.
			if(file.exists()) {
				String loaded = loadCss(new StorageManger().readStringFromFile(mTitle.getPath()), mTitle.getIssueId());
				
				if(loaded != null)
					css = loaded;
			}
		}
		String content = "<html><head><style type='text/css'> " +css + "</style></head><body>" + rssItem.getContent() + "</body></html>";
		
		// An item with no content returns its link alone in place of the page, so the receiver
		// gets either HTML or a link.
		if(rssItem.getContent() == null) {
			content = rssItem.getLink();
		}
		
		return content;
	}
	
	private String loadCss(String content, String id) {
		Parser parser = new Parser();
		return parser.parseTitleForCss(content, id);
	}
	

	/**
	 * The handler is bound to the thread that creates the dialog and moves list updates from the
	 * loader's thread onto it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case RELOAD_LOCAL_LIST:
	            	if(mAdapter != null){
	            		mAdapter.setChilds(mLocalList);
	            	}
	                break;
	            case RELOAD_NET_LIST:
	            	if(mAdapter != null){
	            		mAdapter.setChilds(mNetList);
	            	}
	                break;
	        }
	    }

	};
	
	@Override
	public void onDetachedFromWindow() {
		if(mHandler != null) {
			mHandler.removeMessages(RELOAD_LOCAL_LIST);
			mHandler.removeMessages(RELOAD_NET_LIST);
			// Clearing the field makes the callbacks' null checks skip posting after detach.
			mHandler = null;
		}
		
		super.onDetachedFromWindow();
		mRssDialogManager = null;
		mRssHandler = null;
		if(mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
		if(mListView != null) {
			mListView.setOnItemClickListener(null);
			mListView = null;
		}
	}
	
	public void setTitle(Title title) {
		mTitle = title;
	}
	
	RssManager.RssHandler mRssHandler = new RssManager.RssHandler() {
		
		@Override
		public void onStartDonwloading() {
		}
		
		@Override
		public void onEndDownloading() {
		}
		
		@Override
		public void onDataChanged(List<RssItem> dataList) {
			mLocalList = dataList;
			if(mHandler != null) {
				mHandler.sendEmptyMessage(RELOAD_LOCAL_LIST);
			}
		}
		
		@Override
		public void cachedDataLoaded(List<RssItem> dataList) {
			// Example: a first cached timestamp of 200 against a stored one of 100 shows the
			// cached list, while 100 against 100 does not, because the comparison is strict. A
			// missing or empty stored list lets any non-empty cached list through, which is the
			// usual case because the cache is read before the network.
			mNetList = dataList;
			boolean res = false;
			if(mNetList != null && mNetList.size()>0) {
				RssItem netItem = mNetList.get(0);
				if(mLocalList != null && mLocalList.size()>=1) {
					RssItem localItem = mLocalList.get(0);
					if(netItem.getTimestamp() > localItem.getTimestamp()) {
						res = true;
					}
				} else {
					res = true;
				}
			}
			if(res){
				if(mHandler != null) {
					mHandler.sendEmptyMessage(RELOAD_NET_LIST);
				}
			}
			
		}
	};
	
	/**
	 * Receives the string from prepareContent, which is either a full HTML page or the item's
	 * link.
	 */
	public interface RssDialogManager{
		public void onItemCliked(String elem);
	}
}
