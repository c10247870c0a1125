/*
 * Feeds RssItem rows to a ListView, reusing row views through a holder and colouring read rows
 * differently. Each row's image is loaded from local storage. A missing image starts a download
 * while the row shows no image; when the download finishes, a message on mHandler refreshes the
 * list, getView runs again and finds the file. setClicked marks a row as read and stores it
 * through the Dao. The list given to setChilds is kept by reference.
 */
package pl.quaderex.publisher.rss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.StorageManger;

public class RssItemsAdapter extends BaseAdapter{

	private Context mContext = null;
	private List<RssItem> mChilds = null;
	private int currentDownloadedItem = 0;
	
	public RssItemsAdapter(Context context) {
		super();
		mContext = context;
		mChilds = new ArrayList<RssItem>();
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		// Only a null convertView inflates a new row; a recycled view is reused with the holder
		// kept in its tag.
		ItemHolder holder;
		View view = convertView;
		if (view == null) {
			view = createItemView(view);
			holder = createItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		updateItemView(holder, arg0);
		return view;
	}

	/**
	 * Keeps the caller's list object; null is allowed, and getCount then returns 0.
	 */
	public void setChilds(List<RssItem> listOfContent) {
		this.mChilds = listOfContent;
		notifyDataSetChanged();
	}

	private void updateItemView(ItemHolder holder, int position) {
		RssItem rssData = mChilds.get(position);
		setColor(holder, rssData);
		holder.textView1.setText(rssData.getTitle());
		holder.textView2.setText(rssData.getAuthor());
		// The raw time text is used only when the timestamp is 0 and text exists; otherwise the
		// timestamp is formatted, and 0 with no text prints the epoch in the local time zone.
		if(rssData.getTimestamp() == 0 && rssData.getTime() != null) {
		    holder.textView3.setText(rssData.getTime());
		} else {
			holder.textView3.setText(new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(rssData.getTimestamp())));
		}
		if(holder.image != null) {
			// The image is decoded synchronously each time the row is bound.
			holder.image.setImageBitmap(setImage(rssData.getImagePath()));
		}
	}

	private void setColor(ItemHolder holder, RssItem rssData) {
		// Read rows get opaque blue title and author. Unread rows use the app's colour, where -1
		// falls back to opaque white. The date is always opaque black.
		int color1 = 0xff0000ff, color2 = 0xff000000;
		if(!rssData.isClicked()){
			color1 = QuadeRexApp.getApkVersion().getCustomColorForRssText();
			if(color1 == -1)
				color1 = 0xffffffff;
			}
		holder.textView1.setTextColor(color1);
		holder.textView2.setTextColor(color1);
		holder.textView3.setTextColor(color2);
	}

	private ItemHolder createItemHolder(View view) {
		ItemHolder holder = new ItemHolder();
		if (view != null) {
			holder.textView1 = (TextView) view.findViewById(R.id.tv_rss_1);
			holder.textView2 = (TextView) view.findViewById(R.id.tv_rss_2);
			holder.textView3 = (TextView) view.findViewById(R.id.tv_rss_3);
			// The layout without an image may have no imv_rss, which leaves image null;
			// updateItemView then skips it.
			holder.image = (ImageView) view.findViewById(R.id.imv_rss);
		}

		return holder;
	}

	private View createItemView(View convertView) {
		LayoutInflater vi = LayoutInflater.from(mContext);
		View v;
		if(QuadeRexApp.getApkVersion().hasSupportRssWithImage()) {
			v = vi.inflate(R.layout.rss_item_with_image, null);
		} else {
			v = vi.inflate(R.layout.rss_item, null);
		}
		return v;
	}

	@Override
	public int getCount() {
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mChilds.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ItemHolder {
		TextView textView1, textView2, textView3;
		ImageView image;
	}

	/**
	 * Clears the same list object that was passed to setChilds, so its holder sees it emptied.
	 */
	public void destroy() {
		mContext = null;
		if (mChilds != null) {
			mChilds.clear();
			mChilds = null;
		}
	}
	
	private final int RELOAD_IMAGE = 456;
	
	/**
	 * Example: "a/b/pic.jpg" becomes "pic.jpg", which is looked up as the base path plus
	 * "RSSC/pic.jpg". An existing file is decoded, with null returned on OutOfMemoryError.
	 * Otherwise, with a connection, the file is downloaded to "veltetor/RSSC/pic.jpg" and null is
	 * returned for now.
	 */
	private Bitmap setImage(String fullPath) {
		String pathImage =  getValueFromPath(fullPath);
		if(pathImage == null)
			return null;
		String shortPath =  "RSSC/" + pathImage;
		File image = new File(StorageManger.getBasePath() + shortPath);
		if(image.exists()) {
			try {
				String imageFilePath = image.getAbsolutePath();
				Bitmap myBitmap = BitmapFactory.decodeFile(imageFilePath);
				return myBitmap;
			} catch (OutOfMemoryError e) {}
		} else {
			if(QuadeRexApp.isConnection()) {
				String destination = "/veltetor/" + shortPath;
			    // The literal starts with "/", so the slash is always stripped and the destination
			    // is relative.
			    if(((destination.charAt(0) + "").equals("/"))) {
			    	destination = destination.substring(1);
			    }
				DownloadManager.getInstance().download(fullPath, -1, -1, destination, mDownloadListener);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the last segment: "a/" gives "a" because String.split drops trailing empty strings,
	 * and "/" splits to an empty array, which gives null.
	 */
	private String getValueFromPath(String fullPath) {
		if(fullPath != null) {
			String[] table = fullPath.split("/");
			if(table != null && table.length > 0){
				return table[table.length - 1];
			}
		}
		return null;
	}
	
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {
 		
 		@Override
 		public void onDownloadStart(final String source, final int totalSize) {
 			Log.v("downloading", source);
 		}
 		
 		@Override
 		@SuppressLint("HandlerLeak")
 		public void onDownloadFinished(final String source, final int totalSize) {
 			// Posting moves the refresh onto the adapter's handler thread, whatever thread calls
 			// this listener.
 			if(mHandler != null) {
 				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
 			}
 		}
 		
 		@Override
 		public void onDownloadProgress(final String source, final int progress) {
 		}
 		
 		@Override
 		public void onDownloadError(int expectedSize) {
 		}

 		@Override
 		public void onDownloadCanceled(final String source) {
 		}
 	};
 	
 	
 	/**
     * handler for reloading views
     */
    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELOAD_IMAGE:
                	reloadImage();
                    break;
                
            }
        }
    };
    
    /**
     * A full refresh rebinds the visible rows, so setImage finds the newly saved files.
     */
    protected void reloadImage() {
        	notifyDataSetChanged();
	}

    public void setClicked(int position) {
    	// Out-of-range positions and null items are ignored.
    	if(mChilds != null && mChilds.size()>position && mChilds.get(position)!= null) {
    		mChilds.get(position).setClicked(true);
    		// Storing the item lets RssManager's hasRssElement check mark it clicked on later
    		// loads.
    		Dao.getInstance(mContext).insertIfNotExist(mChilds.get(position));
    		notifyDataSetChanged();
    	}
    }
}
