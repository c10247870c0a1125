/*
 * Holds one parsed feed entry: the text fields filled by RssXmlHandler, its time both as raw text
 * and as a timestamp, and a clicked flag that marks it as read. As an IDaoObject, it lets the data
 * layer store it under the table name and table id it reports.
 */
package pl.quaderex.publisher.rss;

import pl.quaderex.publisher.dao.IDaoObject;

public class RssItem implements IDaoObject{

	private String mTitle;
	private String mLink;
	private String mAuthor;
	private String mGuid;
	/**
	 * The raw date text as parsed; the adapter shows it only when the timestamp is 0.
	 */
	private String mTime;
	private long mTimestamp;
	private String mImagePath;
	/**
	 * Set from the Dao during parsing or when the row is tapped; it selects the row's text colour.
	 */
	private boolean clicked;
	private String mContent;

	public RssItem() {
	}

	/**
	 * Leaves the raw time null and clicked false, so a timestamp of 0 is shown as the formatted
	 * epoch.
	 */
	public RssItem(String title, String link, String author, String guid,
			long timestamp, String imagePath, String content) {
		super();
		this.mTitle = title;
		this.mLink = link;
		this.mAuthor = author;
		this.mGuid = guid;
		this.mTimestamp = timestamp;
		this.mImagePath = imagePath;
		this.mContent = content;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		this.mGuid = guid;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
	
	@Override
	public String getDataManagerNameTable() {
		return "rss_items";
	}

	/**
	 * Returns null for every item, so no per-item id goes to the data layer.
	 */
	@Override
	public String getObjectId() {
		return null;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	@Override
	public int getDataManagerTableId() {
		return 15;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		this.mTime = time;
	}
}
