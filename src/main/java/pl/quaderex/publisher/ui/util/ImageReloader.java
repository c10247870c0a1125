/*
 * Holds three mutable int values, a page, a raw value and a download kind, set by the constructor
 * and readable or replaceable through getters and setters.
 */
package pl.quaderex.publisher.ui.util;

/**
 * Wrapper of image object
 */
public class ImageReloader {
	private int mPage = 0;
	private int mRaw = 0;
	/**
	 * What kind of download we need
	 */
	private int mKindOfDownload = 0;
	
	public ImageReloader(final int page, final int raw, final int kindOfDownload) {
		mPage = page;
		mRaw = raw;
		mKindOfDownload = kindOfDownload;
	}
	public int getPage() {
		return mPage;
	}
	public void setPage(int page) {
		this.mPage = page;
	}
	public int getRaw() {
		return mRaw;
	}
	public void setRaw(int raw) {
		this.mRaw = raw;
	}
	public int getKindOfDownload() {
		return mKindOfDownload;
	}
	public void setKindOfDownload(int kindOfDownload) {
		this.mKindOfDownload = kindOfDownload;
	}
	

}
