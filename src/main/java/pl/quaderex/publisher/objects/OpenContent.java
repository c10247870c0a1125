/*
 * Describes what to open, as passed to IOpenObject.openObjectHasBeenSelected: an issue id plus
 * optional booklet, page, article and page number.
 */
package pl.quaderex.publisher.objects;

public class OpenContent {

	private String issueId;
	/**
	 * -1 marks each int field as not given, while issueId starts as null.
	 */
	private int bookletId = -1;
	private int pageid = -1;
	private int areticleId = -1;
	private int pageNo = -1;

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public int getBookletId() {
		return bookletId;
	}

	public void setBookletId(int bookletId) {
		this.bookletId = bookletId;
	}

	public int getPageid() {
		return pageid;
	}

	public void setPageid(int pageid) {
		this.pageid = pageid;
	}

	public int getAreticleId() {
		return areticleId;
	}

	public void setAreticleId(int areticleId) {
		this.areticleId = areticleId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

}
