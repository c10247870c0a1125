/*
 * Holds one publisher's profile and serves it to the list, page and dialog code through IGetObject
 * and ItemInformation. The id is the hub. getObjectId, getChildPath and getDataForNextActivity all
 * return it, and it forms both the local logo path and the network logo link. Each page-agent call
 * builds a new view: a PublisherPageView for a single page, or a QuadruplePageView with the
 * publisher double-item layout for a double page. For the information dialog, getValue1 to
 * getValue3 supply the legal name, address and phone, paired in order with the label resources
 * from getDesc1 to getDesc3.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.pages.PublisherPageView;
import pl.quaderex.publisher.pages.QuadruplePageView;

public class Publisher implements IGetObject,ItemInformation{
	/**
	 * Defaults to "0", so a publisher built with the empty constructor still yields a non-null id,
	 * child path and logo link.
	 */
	private String mPublisherId = "0";
	private String mLegalName;
	private String mBrandName;
	private String mAddress;
	private String mCity;
	private String mZip;
	private int mCountryId;
	private int mLanguageId;
	private String mDescription;
	private String mTel;
	private String mEmail;
	private String mFacebook;
	private String mTwitter;
	private String mWeb;
	private boolean mActive;
	
	private String mLogo;
	private boolean mTest = false;
	
	public Publisher(){}

	/**
	 * Sets each field from the argument of the same name, with isTest going to mTest.
	 */
	public Publisher(String mPublisherId, String mLegalName,
			String mBrandName, String mAddress, String mCity, String mZip,
			int mCountryId, int mLanguageId, String mDescription, String mTel,
			String mEmail, String mFacebook, String mTwitter, String mWeb,
			boolean mActive, String mLogo,String cover, boolean isTest) {
		super();
		this.mPublisherId = mPublisherId;
		this.mLegalName = mLegalName;
		this.mBrandName = mBrandName;
		this.mAddress = mAddress;
		this.mCity = mCity;
		this.mZip = mZip;
		this.mCountryId = mCountryId;
		this.mLanguageId = mLanguageId;
		this.mDescription = mDescription;
		this.mTel = mTel;
		this.mEmail = mEmail;
		this.mFacebook = mFacebook;
		this.mTwitter = mTwitter;
		this.mWeb = mWeb;
		this.mActive = mActive;
		this.mLogo = mLogo;
		this.mTest = isTest;
	}

	public String getPublisherId() {
		return mPublisherId;
	}
	public void setPublisherId(String mPublisherId) {
		this.mPublisherId = mPublisherId;
	}
	public String getLegalName() {
		return mLegalName;
	}
	public void setLegalName(String mLegalName) {
		this.mLegalName = mLegalName;
	}
	public String getBrandName() {
		return mBrandName;
	}
	public void setBrandName(String mBrandName) {
		this.mBrandName = mBrandName;
	}
	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public String getZip() {
		return mZip;
	}
	public void setZip(String mZip) {
		this.mZip = mZip;
	}
	public int getCountryId() {
		return mCountryId;
	}
	public void setCountryId(int mCountryId) {
		this.mCountryId = mCountryId;
	}
	public int getLanguageId() {
		return mLanguageId;
	}
	public void setLanguageId(int mLanguageId) {
		this.mLanguageId = mLanguageId;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public String getTel() {
		return mTel;
	}
	public void setTel(String mTel) {
		this.mTel = mTel;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public String getFacebook() {
		return mFacebook;
	}
	public void setFacebook(String mFacebook) {
		this.mFacebook = mFacebook;
	}
	public String getTwitter() {
		return mTwitter;
	}
	public void setTwitter(String mTwitter) {
		this.mTwitter = mTwitter;
	}
	public String getWeb() {
		return mWeb;
	}
	public void setWeb(String mWeb) {
		this.mWeb = mWeb;
	}
	public boolean isActive() {
		return mActive;
	}
	public void setActive(boolean mActive) {
		this.mActive = mActive;
	}
	public String getLogo() {
		return mLogo;
	}
	public void setLogo(String mLogo) {
		this.mLogo = mLogo;
	}
	
	/*==============IGetObject===========================*/
	@Override
	public String getObjectId() {
		return mPublisherId;
	}

	@Override
	public String getApiLink() {
		return "";
	}
	
	/**
	 * Fixed list path shared by every publisher; a single publisher's entry under it is addressed
	 * by getChildPath, which is its id.
	 */
	private final String PATH = "allpublishers";
	
	@Override
	public String getPath() {
		Log.v("PUBLISHER_PATH",PATH);
		return PATH;
	}

	@Override
	public String getChildPath() {
		Log.v("PUBLISHER_CHILD_PATH",getObjectId());
		return getObjectId();
	}

	@Override
	public void setPath(String path) {
		
	}
	@Override
	public IPageView getPageAgent(Context c,WeakReference<BaseActivity> parrent) {
		return new PublisherPageView(c,parrent);
	}

	@Override
	public String getScrumb() {
		// The breadcrumb and the page title both use the legal name, while the brand name serves
		// only as the subtitle.
		return mLegalName;
	}
	
	@Override
	public IPageView getDoublePageAgent(Context c,WeakReference<BaseActivity> parrent) {
		return new QuadruplePageView(c, parrent, R.layout.double_item_publisher);
		
	}
	
	//============STRONA===================================
	@Override
	public String getTitleForPage() {
		return mLegalName;
	}

	@Override
	public String getSubTitleForPage() {
		return mBrandName;
	}

	@Override
	public String getStoragePathForImagePage() {
		// Joins the id and the logo file name, e.g. id "12" and logo "a.png" give "12/a.png"; by
		// string concatenation a null logo gives "12/null".
		return getChildPath()+"/"+getLogo();
	}

	@Override
	public String getNetPathForImagePage() {
		// The link is built from the id alone, e.g. id "12" gives Constant.MAIN followed by
		// "logo/12/200"; mLogo plays no part in it.
		return Constant.MAIN+"logo/"+getObjectId()+"/200";
	}

	@Override
	public String getDataForNextActivity() {
		return getChildPath();
	}

	//============/STRONA===================================
	@Override
	public String getCoverId() {
		// A publisher reports no cover, publish date or purchase id here, and is never limited to
		// logged-in users.
		return null;
	}

	@Override
	public String getValue1() {
		return mLegalName;
	}

	@Override
	public String getValue2() {
		return mAddress;
	}

	@Override
	public String getValue3() {
		return mTel;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_information_details;
	}

	@Override
	public int getDesc1() {
		return R.string.dd_pub_desc1;
	}

	@Override
	public int getDesc2() {
		return R.string.dd_pub_desc2;
	}

	@Override
	public int getDesc3() {
		return R.string.dd_pub_desc3;
	}

	@Override
	public boolean isTest() {
		// The flag comes from the constructor or from setTest and is false by default.
		return mTest;
	}	

	public void setTest(boolean isTest) {
		this.mTest = isTest;
	}
	
	@Override
	public String getPublishDate() {
		return null;
	}

	@Override
	public boolean isAvalibleOnlForLogged() {
		return false;
	}

	@Override
	public String getPurchaseId() {
		return null;
	}
}
