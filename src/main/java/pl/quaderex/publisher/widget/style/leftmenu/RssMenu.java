/*
 * A side-panel view that lists RSS items and opens a tapped item as an HTML page. prepareData
 * starts an RssManager load, and its results arrive through mRssHandler. mRssHandler stores each
 * list and posts a message to mHandler, which hands the chosen list to the adapter. A click wraps
 * the item's content in CSS read from the current Title's stored file and passes it to
 * RssDialogManager. setTitle and setRssDialogManager must be called before a click for those to
 * take effect, and onDetachedFromWindow releases the handlers, adapter and listener.
 */
package pl.quaderex.publisher.widget.style.leftmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.rss.RssItem;
import pl.quaderex.publisher.rss.RssItemsAdapter;
import pl.quaderex.publisher.rss.RssManager;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.util.StorageManger;

public class RssMenu extends FrameLayout {

	private RssDialogManager mRssDialogManager = null;

	private RssItemsAdapter mAdapter;
	private ListView mListView = null;

	private List<RssItem> mLocalList = null;
	private List<RssItem> mNetList = null;

	/**
	 * Message codes for mHandler, telling it which stored list to push into the adapter.
	 */
	private final int RELOAD_LOCAL_LIST = 1;
	private final int RELOAD_NET_LIST = 2;

	private Title mTitle = null;

	private final String style1 = "h1, h2, h3 {text-align: left; font-weight: bold; line-height: normal;} h1 {font-size: 22px;} h2 {font-size: 20px;} h3 {font-size: 18px;} ";

	public RssMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RssMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RssMenu(Context context) {
		super(context);
		init();
	}

	public void setRssDialogManager(RssDialogManager rssDialogManager) {
		this.mRssDialogManager = rssDialogManager;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_rss_menu,
				this);
		mListView = (ListView) findViewById(R.id.lv_rss);
		mAdapter = new RssItemsAdapter(getContext());
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Skips the load once a non-empty cached list has arrived, so repeated calls do not refetch.
	 * The click listener is attached only on the loading path.
	 */
	public void prepareData() {

		if (mNetList == null || mNetList.size() == 0) {

			Log.v("", "LOADING RSS DATA");

			RssManager rss = new RssManager(mRssHandler);
			rss.prepareData();

			setListener();

		}
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mRssDialogManager != null) {

					RssItem rss = (RssItem) mAdapter.getItem(position);

					mRssDialogManager.onItemCliked(prepareContent(rss));
					
					if(rss != null) {
						StatsManager.getInstance().sendAction("choose", "rss", rss.getTitle());
					}

				}

				mAdapter.setClicked(position);

			}
		});
	}

	private String prepareContent(RssItem rssItem) {
		String css = "";

		if (mTitle != null) {

			// Existence is checked on the full base-plus-relative path, while readStringFromFile
			// is given only the relative path.
			String path = StorageManger.getBasePath() + mTitle.getPath();
			File file = new File(path);
			if (file.exists()) {

				StorageManger tools = new StorageManger();
				String xmlStructure = tools.readStringFromFile(mTitle.getPath());
				String loaded = loadCss(xmlStructure, mTitle.getIssueId());
				
				// If the parser finds no CSS for this issue, the page keeps the empty style block
				// rather than failing.
				if (loaded != null)
					css = loaded;
			}
		}
		String content = "<html><head><style type='text/css'> " + css
				+ "</style></head><body>" + rssItem.getContent()
				+ "</body></html>";

		// With no content, the whole HTML wrapper is discarded and the item's link is passed on
		// instead, so the receiver must accept either form.
		if (rssItem.getContent() == null)
			content = rssItem.getLink();

		return content;
	}

	private String loadCss(String content, String id) {
		Parser parser = new Parser();
		return parser.parseTitleForCss(content, id);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_LOCAL_LIST:
				if (mAdapter != null) {
					mAdapter.setChilds(mLocalList);
				}
				break;
			case RELOAD_NET_LIST:
				if (mAdapter != null) {
					mAdapter.setChilds(mNetList);
				}
				break;
			}
		}
	};

	/**
	 * Receives RssManager's results: local data always replaces the list, and cached data only
	 * does so when it is newer.
	 */
	RssManager.RssHandler mRssHandler = new RssManager.RssHandler() {

		@Override
		public void onStartDonwloading() {
		}

		@Override
		public void onEndDownloading() {
		}

		@Override
		public void onDataChanged(List<RssItem> dataList) {
			// Each call replaces the shown list, whatever its timestamps.
			mLocalList = dataList;
			if (mHandler != null)
				mHandler.sendEmptyMessage(RELOAD_LOCAL_LIST);
		}

		@Override
		public void cachedDataLoaded(List<RssItem> dataList) {

			mNetList = dataList;

			boolean shouldReload = false;

			// Show the cached list when it is newer than the local one
			if (mNetList != null && mNetList.size() > 0) {

				RssItem netItem = mNetList.get(0);
				if (mLocalList != null && mLocalList.size() >= 1) {
					RssItem localItem = mLocalList.get(0);
					// Only the first items are compared: a cached timestamp of 200 against a local
					// 150 reloads, while equal values keep the local list.
					if (netItem.getTimestamp() > localItem.getTimestamp()) {
						shouldReload = true;
					}
				} else {
					// With no local items yet, any non-empty cached list is shown.
					shouldReload = true;
				}
			}

			if (shouldReload && mHandler != null)
				mHandler.sendEmptyMessage(RELOAD_NET_LIST);
		}

	};

	@Override
	public void onDetachedFromWindow() {
		// Queued reloads are dropped and the handler is nulled, so callbacks arriving after detach
		// see a null handler and post nothing.
		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_LOCAL_LIST);
			mHandler.removeMessages(RELOAD_NET_LIST);
			mHandler = null;
		}
		super.onDetachedFromWindow();

		mRssDialogManager = null;
		mRssHandler = null;

		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}

		if (mListView != null) {
			mListView.setOnItemClickListener(null);
			mListView = null;
		}

	}

	public void setTitle(Title title) {
		mTitle = title;
	}

	/**
	 * Receives either a full HTML document or a bare item link.
	 */
	public interface RssDialogManager {
		public void onItemCliked(String content);
	}
}
