/*
 * Describes a link target that is either a web address or a page number, plus an extra int kept in
 * mRaw.
 */
package pl.quaderex.publisher.objects;

public class Linker {
	private boolean isWebLink;
	private String mWebLink;
	private int mPageLink;
	private int mRaw;

	/**
	 * Leaves isWebLink false and the web link null, so this builds a page link.
	 */
	public Linker(int pageLink, int raw) {
		super();
		mPageLink = pageLink;
		mRaw = raw;
	}

	public Linker(boolean isitwebLink, String webLink, int pageLink, int raw) {
		super();
		this.isWebLink = isitwebLink;
		this.mWebLink = webLink;
		this.mPageLink = pageLink;
		this.mRaw = raw;
	}

	public boolean isWebLink() {
		return isWebLink;
	}

	/**
	 * Overloaded with setWebLink(String): this form changes only the flag, the String form only
	 * the address.
	 */
	public void setWebLink(boolean isWebLink) {
		this.isWebLink = isWebLink;
	}

	public String getWebLink() {
		return mWebLink;
	}

	public void setWebLink(String webLink) {
		this.mWebLink = webLink;
	}

	public int getPageLink() {
		return mPageLink;
	}

	public void setPageLink(int pageLink) {
		this.mPageLink = pageLink;
	}

	public int getRaw() {
		return mRaw;
	}

	public void setRaw(int mRaw) {
		this.mRaw = mRaw;
	}

}
