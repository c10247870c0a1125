/*
 * Holds a booklet's CSS content for the "styles" table, keyed by booklet id, and builds the CSS
 * link for that booklet.
 */
package pl.quaderex.publisher.objects;

import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;

public class Style implements IDaoObject{
		public Style(String mBookletId, String mContentStyle) {
		super();
		this.mBookletId = mBookletId;
		this.mContentStyle = mContentStyle;
	}

	public Style() {
	}
	private String mBookletId;
	private String mContentStyle;
	
	public String getBookletId() {
		return mBookletId;
	}
	public void setBookletId(String mBookletId) {
		this.mBookletId = mBookletId;
	}
	public String getContentStyle() {
		return mContentStyle;
	}
	public void setContentStyle(String mContentStyle) {
		this.mContentStyle = mContentStyle;
	}

	@Override
	public String getDataManagerNameTable() {
		return "styles";
	}

	@Override
	public int getDataManagerTableId() {
		return 6;
	}

	/**
	 * The booklet id serves as the object id and also forms getLink, so a null id makes the link
	 * end in "null.css".
	 */
	@Override
	public String getObjectId() {
		return mBookletId;
	}
	
	/**
	 * @return link to the booklet's css file: main short link + "css/" + booklet id + ".css"
	 */
	public String getLink(){
		return QuadeRexApp.getApkVersion().getMainLinkShort()+"css/"+getObjectId()+".css";
	}
}
