/*
 * Stores a page bookmark as a page id, a page number and a booklet id for the "simple_bookmark"
 * table; getObjectId returns the booklet id, not the page id.
 */
package pl.quaderex.publisher.objects;

import pl.quaderex.publisher.dao.IDaoObject;

public class SimpleBookmark  implements IDaoObject {

	private String mPageId;
	private int mPageNo;
	private String mBookletId;
	
	public SimpleBookmark(String pageId,int pageNo,String bookletId) {
		super();
		mPageId = pageId;
		mPageNo = pageNo;
		mBookletId = bookletId;
	}

	public String getPageId() {
		return mPageId;
	}

	public void setPageId(String mPageId) {
		this.mPageId = mPageId;
	}

	public int getPageNo() {
		return mPageNo;
	}

	public void setPageNo(int mPageNo) {
		this.mPageNo = mPageNo;
	}

	public String getBookletId() {
		return mBookletId;
	}

	public void setBookletId(String mBookletId) {
		this.mBookletId = mBookletId;
	}

	@Override
	public String getDataManagerNameTable() {
		return "simple_bookmark";
	}

	@Override
	public int getDataManagerTableId() {
		return 16;
	}

	@Override
	public String getObjectId() {
		return mBookletId;
	}
}
