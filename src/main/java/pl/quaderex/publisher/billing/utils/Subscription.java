package pl.quaderex.publisher.billing.utils;

/**
 * A subscription offered for a title: type (7772 monthly, 7776 yearly), description shown on its
 * button, the store purchase id (sku) and its length in days.
 */
public class Subscription {

	private int mType;
	private String mDescription;
	private String mPurchaseId;
	private int mDays;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getPurchaseId() {
		return mPurchaseId;
	}

	public void setPurchaseId(String purchaseId) {
		mPurchaseId = purchaseId;
	}

	public void setDays(int days) {
		mDays = days;
	}
}
