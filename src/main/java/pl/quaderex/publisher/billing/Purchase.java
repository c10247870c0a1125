package pl.quaderex.publisher.billing;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * An in-app purchase or subscription handed back by the billing helper. Stored in table
 * "purchases" (table id 13), keyed by the sku like the table's id column.
 */
public class Purchase implements IDaoObject {

	/** "inapp" or "subs" */
	private String mItemType;
	private String mOrderId;
	private String mSku;
	/** Milliseconds; PurchaseManager copies it between purchases directly. */
	long mPurchaseTime;
	private int mPurchaseState;
	/** What launchPurchaseFlow was given; the billing helper sets it directly. */
	String mDeveloperPayload;
	/** Null until the purchase is synchronised with the server for this user. */
	private String mUserId;

	public Purchase() {
	}

	public Purchase(String orderId, String sku, long purchaseTime) {
		mOrderId = orderId;
		mSku = sku;
		mPurchaseTime = purchaseTime;
	}

	public String getItemType() {
		return mItemType;
	}

	public void setItemType(String itemType) {
		mItemType = itemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public void setSku(String sku) {
		mSku = sku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	@Override
	public int getDataManagerTableId() {
		return 13;
	}

	@Override
	public String getDataManagerNameTable() {
		return "purchases";
	}

	@Override
	public String getObjectId() {
		return mSku;
	}
}
